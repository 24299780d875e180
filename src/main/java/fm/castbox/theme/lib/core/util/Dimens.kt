/*
 * Converts dp to pixels with the system display density, rounding half up: 3 dp at density 1.5
 * gives 4.5 + 0.5, so 5.
 */
package fm.castbox.theme.lib.core.util

import android.content.res.Resources

object Dimens {

    fun dp(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
