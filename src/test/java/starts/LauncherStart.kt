/*
 * Starts MainActivity as the launcher would and steps the main looper 100 ms at a time until it
 * finishes itself. Each change of the progress text is printed once. The activity it started next
 * is then built from that same intent as PreviewActivity. That activity's summary and button texts
 * are printed.
 */
package starts

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import fm.castbox.theme.car.playback.easy.drive.mode.MainActivity
import fm.castbox.theme.car.playback.easy.drive.mode.PreviewActivity
import fm.castbox.theme.car.playback.easy.drive.mode.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Start from the launcher: runs the app under Robolectric and prints what its screens show. */
@RunWith(RobolectricTestRunner::class)
class LauncherStart {

    @Test
    fun start() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val loading = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        var shown = ""
        // The loop ends only when MainActivity finishes; nothing else bounds it.
        while (!loading.isFinishing) {
            val text = loading.findViewById<TextView>(R.id.progress_text).text.toString()
            if (text != shown) println("loading:$text").also { shown = text }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // The !! fails if the started intent has no component.
        val next = shadowOf(loading).nextStartedActivity
        println("loading screen finished, opened ${next.component!!.shortClassName}")
        // The intent is used as it was started, so its extras reach PreviewActivity unchanged.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, next).setup().get()
        println("preview summary: " + preview.findViewById<TextView>(R.id.theme_summary).text)
        println("preview button:  " + preview.findViewById<TextView>(R.id.action_button).text)
    }
}
