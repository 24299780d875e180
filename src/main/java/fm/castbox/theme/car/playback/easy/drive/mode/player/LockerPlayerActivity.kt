/*
 * Shows LockerPlayerFragment in a window flagged to appear over the lock screen and dismiss the
 * keyguard, and hides navigation in sticky immersive mode whenever the window gains focus. Any
 * intent, including the launching one, closes the activity unless its action is "theme_open".
 */
package fm.castbox.theme.car.playback.easy.drive.mode.player

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import fm.castbox.theme.car.playback.easy.drive.mode.R
import fm.castbox.theme.lib.core.BaseActivity

class LockerPlayerActivity : BaseActivity() {

  override fun contentLayoutId(): Int =
    R.layout.activity_common

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // The fragment is requested again after every configuration change.
    showFragment(LockerPlayerFragment::class.java)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
    super.onCreate(savedInstanceState)
    showFragment(LockerPlayerFragment::class.java)
    // The launching intent gets the same action check as later intents, so a plain launch finishes
    // at once.
    onNewIntent(intent)
  }

  override fun onNewIntent(intent: Intent?) {
    if (intent == null || !TextUtils.equals(intent.action, "theme_open")) {
      finish()
    }
  }

  override fun onWindowFocusChanged(hasFocus: Boolean) {
    super.onWindowFocusChanged(hasFocus)
    if (hasFocus) {
      window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
  }
}
