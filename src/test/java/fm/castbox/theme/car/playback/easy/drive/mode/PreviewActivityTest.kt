/*
 * Robolectric tests of the preview screen, driven by whether the host package is installed and at
 * what version code. Installs go through Robolectric's package manager, and each case builds a
 * fresh activity. The asserted texts, store link, delayed broadcast and menu items all follow from
 * that install state.
 */
package fm.castbox.theme.car.playback.easy.drive.mode

import android.content.ComponentName
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenu
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PreviewActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Suppress("DEPRECATION")
    private fun installHost(version: Int) {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = PreviewActivity.castboxPackage
            versionCode = version
            applicationInfo = ApplicationInfo().apply { packageName = PreviewActivity.castboxPackage }
        })
    }

    private fun start(): ActivityController<PreviewActivity> = Robolectric.buildActivity(PreviewActivity::class.java).setup()

    private fun texts(activity: PreviewActivity) = listOf(R.id.theme_summary, R.id.action_button).map {
        activity.findViewById<TextView>(it).text.toString()
    }

    @Test
    fun stateFollowsTheHostInstallAndVersion() {
        // Checked in order, and installs accumulate: no host, then one version below 171225000,
        // then 171225000 itself, the first value treated as current.
        val expected = listOf(
                null to listOf(R.string.preview_castbox_summery, R.string.preview_btn_install),
                171224999 to listOf(R.string.preview_update_castbox_summery, R.string.preview_btn_update),
                171225000 to listOf(R.string.preview_summery, R.string.preview_btn_apply))
        for ((version, strings) in expected) {
            version?.let { installHost(it) }
            // Each pass builds a new activity against the install state so far.
            val activity = start().get()
            assertEquals(strings.map { app.getString(it) }, texts(activity))
            assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar).visibility)
        }
    }

    @Test
    fun buttonOpensTheStorePageUnlessTheHostIsUpToDate() {
        for (version in listOf(null, 171224999)) {
            version?.let { installHost(it) }
            val activity = start().get()
            activity.findViewById<View>(R.id.action_button).performClick()
            // The referrer value is percent-encoded and decodes to utm_source=themes&utm_campaign=
            // plus this app's package, so it stays a single parameter of the market URL.
            assertEquals("market://details?id=fm.castbox.audiobook.radio.podcast" +
                    "&referrer=utm_source%3Dthemes%26utm_campaign%3D" + app.packageName,
                    shadowOf(activity).nextStartedActivity.dataString)
        }
    }

    @Test
    fun buttonAppliesTheThemeAfterOneSecond() {
        installHost(171225000)
        val activity = start().get()
        activity.findViewById<View>(R.id.action_button).performClick()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress_bar).visibility)
        // At 999 ms of looper time nothing is sent; the single extra millisecond below triggers
        // it, pinning the delay to exactly 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999))
        assertTrue(shadowOf(app).broadcastIntents.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        // single() also requires that exactly one broadcast went out.
        val broadcast = shadowOf(app).broadcastIntents.single()
        assertEquals("fm.castbox.audiobook.radio.podcast.action.THEME_APPLY", broadcast.action)
        assertEquals(ComponentName(PreviewActivity.castboxPackage, "fm.castbox.locker.manager.ThemeApplyReceiver"), broadcast.component)
        assertEquals(app.packageName, broadcast.getStringExtra("theme_package"))
        assertEquals(app.getString(R.string.preview_summery), broadcast.getStringExtra("theme_package_title"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun menuHidesAndShowsTheLauncherIcon() {
        val activity = start().get()
        val launcher = ComponentName(app, MainActivity::class.java)
        val menu = RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }
        assertTrue(menu.findItem(R.id.hide_app_icon).isVisible)
        assertFalse(menu.findItem(R.id.show_app_icon).isVisible)

        activity.onOptionsItemSelected(menu.findItem(R.id.hide_app_icon))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.packageManager.getComponentEnabledSetting(launcher))
        // A new activity's menu reflects the now-disabled launcher component, so the visible item
        // follows the component state when the menu is built.
        val reopened = RoboMenu(activity).also { start().get().onCreateOptionsMenu(it) }
        assertTrue(reopened.findItem(R.id.show_app_icon).isVisible)
        assertFalse(reopened.findItem(R.id.hide_app_icon).isVisible)

        // Selecting show on the first menu restores the default state, not an explicit enabled
        // one.
        activity.onOptionsItemSelected(menu.findItem(R.id.show_app_icon))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, app.packageManager.getComponentEnabledSetting(launcher))
    }
}
