/*
 * Lets the user apply this theme through the app named by castboxPackage, or open its store page
 * to install or update it. The options menu shows or hides the launcher icon of MainActivity.
 * onResume refreshes isInstalled and needsUpdate and sets the button text. onClick reads those
 * same flags to choose between the apply broadcast and the store page. The menu callbacks need
 * launcherComponent, which is assigned in onCreate.
 */
package fm.castbox.theme.car.playback.easy.drive.mode

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import fm.castbox.theme.lib.core.BaseActivity
import fm.castbox.theme.lib.core.util.PackageUtils
import fm.castbox.theme.lib.core.util.StoreUtils

class PreviewActivity : BaseActivity(), View.OnClickListener {

    /**
     * Written only in onResume and read by onClick, so a click acts on the state found at the last
     * resume.
     */
    private var isInstalled: Boolean = false
    private var needsUpdate: Boolean = false

    /**
     * Assigned in onCreate; menu callbacks that ran before it would throw on the uninitialized
     * property.
     */
    private lateinit var launcherComponent: ComponentName

    companion object {

        /**
         * Appended after the target package in the store query that onClick builds.
         */
        private var referrerSuffix = "&referrer=utm_source%3Dthemes%26utm_campaign%3D"

        var castboxPackage = "fm.castbox.audiobook.radio.podcast"

        /**
         * The following is the minimum version of Castbox required by the theme
         */
        private const val minVersionCode = 171225000
    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_theme_preview
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launcherComponent = ComponentName(this, MainActivity::class.java)
        findViewById<TextView>(R.id.action_button).setOnClickListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Only the DEFAULT state counts as shown. An explicit ENABLED state therefore offers
        // show_app_icon.
        val isLauncherEnabled = packageManager.getComponentEnabledSetting(launcherComponent) ==
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
        menuInflater.inflate(R.menu.menu_preview, menu)
        if (isLauncherEnabled) {
            menu.findItem(R.id.show_app_icon).isVisible = false
            menu.findItem(R.id.hide_app_icon).isVisible = true
        } else {
            menu.findItem(R.id.show_app_icon).isVisible = true
            menu.findItem(R.id.hide_app_icon).isVisible = false
        }
        return true
    }

    /**
     * Every item is reported as handled, including ids not matched here. The new visibility
     * reaches the menu through onPrepareOptionsMenu the next time it is prepared.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.hide_app_icon -> {
                // DONT_KILL_APP keeps this process running while the component state changes.
                packageManager.setComponentEnabledSetting(launcherComponent,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            }

            R.id.show_app_icon -> {
                packageManager.setComponentEnabledSetting(launcherComponent,
                        PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP)
            }
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val isLauncherEnabled = packageManager.getComponentEnabledSetting(launcherComponent) ==
                PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
        if (isLauncherEnabled) {
            menu.findItem(R.id.show_app_icon).isVisible = false
            menu.findItem(R.id.hide_app_icon).isVisible = true
        } else {
            menu.findItem(R.id.show_app_icon).isVisible = true
            menu.findItem(R.id.hide_app_icon).isVisible = false
        }
        return true
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.action_button -> {
                // Example: when the target is installed with a version code below minVersionCode,
                // needsUpdate is true, so the store page opens instead of applying.
                if (isInstalled && !needsUpdate) {
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                    // After one second, sends this theme's package name and title to the target
                    // app, then closes the preview.
                    findViewById<ProgressBar>(R.id.progress_bar).postDelayed({
                        val intent = Intent()
                        val bundle = Bundle()
                        bundle.putString("theme_package", packageName)
                        bundle.putString("theme_package_title", getString(R.string.preview_summery))
                        intent.action = "fm.castbox.audiobook.radio.podcast.action.THEME_APPLY"
                        intent.putExtras(bundle)
                        // An explicit component delivers the broadcast only to that receiver class
                        // in castboxPackage.
                        intent.component = ComponentName(castboxPackage, "fm.castbox.locker.manager.ThemeApplyReceiver")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        sendBroadcast(intent)
                        finish()
                    }, 1000)
                } else {
                    // The id sent to the store is castboxPackage followed by referrerSuffix and
                    // this theme's own package name.
                    StoreUtils.openAppPage(this, "$castboxPackage$referrerSuffix$packageName")
                }
            }
        }
    }

    public override fun onResume() {
        super.onResume()

        isInstalled = PackageUtils.isInstalled(this, castboxPackage)
        // The short-circuit queries the version code only when the package is installed, so
        // needsUpdate is false otherwise.
        needsUpdate = isInstalled && PackageUtils.getVersionCode(this, castboxPackage) < minVersionCode

        if (needsUpdate) {
            findViewById<TextView>(R.id.theme_summary).setText(R.string.preview_update_castbox_summery)
            findViewById<TextView>(R.id.action_button).setText(R.string.preview_btn_update)
        } else if (isInstalled) {
            findViewById<TextView>(R.id.theme_summary).setText(R.string.preview_summery)
            findViewById<TextView>(R.id.action_button).setText(R.string.preview_btn_apply)
        } else {
            findViewById<TextView>(R.id.theme_summary).setText(R.string.preview_castbox_summery)
            findViewById<TextView>(R.id.action_button).setText(R.string.preview_btn_install)
        }

        // Hides the spinner left visible by an apply click, for example after returning from the
        // store page.
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
    }
}
