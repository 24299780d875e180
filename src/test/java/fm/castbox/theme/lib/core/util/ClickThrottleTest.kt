/*
 * Pins down ClickThrottle's window. With the last click exactly 300 ms back the call is refused,
 * and one millisecond later it is accepted. That acceptance restarts the window, so an immediate
 * retry is refused.
 */
package fm.castbox.theme.lib.core.util

import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ClickThrottleTest {

    @Test
    fun acceptsOnlyMoreThan300msAfterTheLastAcceptedCall() {
        // the app's packages run on Robolectric's clock, so the window is set against SystemClock
        ClickThrottle::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }
                .setLong(null, SystemClock.uptimeMillis() - 300)
        val answers = arrayListOf(ClickThrottle.tryAcquire())
        // Moves uptime to 301 ms past the stored click.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        answers.add(ClickThrottle.tryAcquire())
        answers.add(ClickThrottle.tryAcquire())
        assertEquals(listOf(false, true, false), answers)
    }
}
