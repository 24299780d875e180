/*
 * Shows LoadingFragment when the activity is created. It also logs the search query of any media
 * play-from-search intent, whether that intent started the activity or arrived later through
 * onNewIntent.
 */
package fm.castbox.theme.car.playback.easy.drive.mode

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.util.Log

import fm.castbox.theme.lib.core.BaseActivity

class MainActivity : BaseActivity() {

    override fun contentLayoutId(): Int {
        return R.layout.activity_common
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(LoadingFragment::class.java)
        handleVoiceSearchIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        handleVoiceSearchIntent(intent)
    }

    companion object {

        private val TAG = "MainActivity"

        /**
         * A null intent makes the action comparison false, so nothing is logged. Only the query is
         * read, and it is null when the extra is absent.
         */
        private fun handleVoiceSearchIntent(intent: Intent?) {
            if (intent?.action == android.provider.MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH) {
                val query = intent?.extras?.getString(SearchManager.QUERY)
                Log.d(TAG, "Starting from voice search query=$query")
            }
        }
    }
}
