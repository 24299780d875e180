/*
 * Base for activities whose content view comes from the subclass's layout id and whose screens are
 * fragments swapped into R.id.container.
 */
package fm.castbox.theme.lib.core

import android.app.Activity
import android.app.Fragment
import android.os.Bundle

import fm.castbox.theme.lib.R

abstract class BaseActivity : Activity() {

    abstract fun contentLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(contentLayoutId())
    }

    /**
     * Needs a public no-argument constructor; replaces the container's current fragment, and
     * commit applies the swap asynchronously rather than on return.
     */
    fun showFragment(fragmentClass: Class<out Fragment>) {
        fragmentManager.beginTransaction()
                .replace(R.id.container, fragmentClass.newInstance())
                .commit()
    }
}
