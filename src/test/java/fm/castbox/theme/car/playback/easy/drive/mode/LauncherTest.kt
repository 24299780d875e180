/*
 * Robolectric tests of the launcher activity: its loading counter, its hand-off to the preview,
 * and its logging of voice-search queries.
 */
package fm.castbox.theme.car.playback.easy.drive.mode

import android.app.SearchManager
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun loadingCountsForTwoSecondsThenOpensPreview() {
        val start = SystemClock.uptimeMillis()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val texts = ArrayList<String>()
        // Samples the label every 100 ms of looper time. It stops once the activity finishes, or
        // after 3000 ms on the same clock that idleFor advances.
        while (!activity.isFinishing && SystemClock.uptimeMillis() - start < 3000) {
            texts.add(activity.findViewById<TextView>(R.id.progress_text).text.toString())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(activity.isFinishing)
        assertTrue(SystemClock.uptimeMillis() - start >= 2000)
        assertEquals("   0%", texts.first())
        // Each reading is two spaces, then a space-padded two-digit number and a percent sign, as
        // in '   0%' or '  42%'.
        assertTrue(texts.joinToString(), texts.all { it.matches(Regex(" {2}[ \\d]\\d%")) })
        val percents = texts.map { it.trim().removeSuffix("%").toInt() }
        // Equals its sorted, distinct copy only if every sample rose above the one before, so the
        // counter must change between any two samples.
        assertEquals(percents.sorted().distinct(), percents)
        assertEquals(PreviewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun voiceSearchQueryIsLoggedAtStartAndOnNewIntent() {
        fun search(query: String) = Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH).putExtra(SearchManager.QUERY, query)
        val controller = Robolectric.buildActivity(MainActivity::class.java, search("news")).setup()
        controller.newIntent(search("jazz"))
        // Carries a query but the wrong action, so no log line is expected for it.
        controller.newIntent(Intent(Intent.ACTION_MAIN).putExtra(SearchManager.QUERY, "ignored"))
        assertEquals(listOf("Starting from voice search query=news", "Starting from voice search query=jazz"),
                ShadowLog.getLogsForTag("MainActivity").map { it.msg })
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
