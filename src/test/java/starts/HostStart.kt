/*
 * Runs the theme's lock-screen player under Robolectric, driven by a HostPlayer that holds one
 * timed episode and one radio entry. The host's state is set before the activity exists, so the
 * player receives it by registering through the Messenger that open() puts in the intent. The
 * screen is the view of the fragment in R.id.container, and print() idles the main looper before
 * reading it. Every later host call reports to the registered player, so each print shows how the
 * screen follows the host.
 */
package starts

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import fm.castbox.theme.car.playback.easy.drive.mode.R
import fm.castbox.theme.car.playback.easy.drive.mode.player.LockerPlayerActivity
import hostapp.HostPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * Start as the host app: the host's player stand-in, holding an episode and a radio, opens the
 * lock-screen player with "theme_open" and its player; prints what the player screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class HostStart {

    /**
     * Builds a file URI to a drawable in the source tree, relative to the working directory; the
     * test must run from the module root or the cover cannot load.
     */
    private fun cover(name: String) = File("src/main/res/drawable/$name").absoluteFile.toURI().toString()

    private fun print(what: String, screen: View) {
        // 50 rounds of real 20 ms sleeps let work on other threads finish, such as image loads,
        // and idling the looper runs what they post back.
        repeat(50) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        // Keeps only the labels of views that are VISIBLE now; GONE and INVISIBLE views are both
        // left out.
        val visible = listOf(R.id.fast_rewind to "rewind", R.id.fast_forward to "forward", R.id.episode_time_bar to "time bar",
                R.id.theme_redhot to "red-hot dot").filter { screen.findViewById<View>(it.first).visibility == View.VISIBLE }
        println("$what:")
        println("  button: " + screen.findViewById<View>(R.id.play_btn).contentDescription)
        println("  time:   " + screen.findViewById<TextView>(R.id.episode_position).text)
        println("  shown:  " + visible.joinToString { it.second })
        // Only a BitmapDrawable counts as loaded, so a placeholder of any other drawable type
        // prints "no image".
        println("  cover:  " + if (screen.findViewById<ImageView>(R.id.thumb).drawable is BitmapDrawable) "image loaded" else "no image")
    }

    @Test
    fun start() {
        // 1 800 000 ms is 30:00, with a big cover; the radio has no big cover and zero duration.
        val host = HostPlayer(HostPlayer.episode(cover("cover.png"), cover("loading_1.png"), false, 1800000),
                HostPlayer.episode(cover("loading_2.png"), null, true, 0))
        // select() resets the position to 0, so setPosition(600000), which is 10:00, must follow
        // it; state 1 is what HostPlayer sets on PLAY.
        host.select(0)
        host.setState(1)
        host.setPosition(600000)
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(LockerPlayerActivity::class.java, host.open(app, LockerPlayerActivity::class.java.name)).setup().get()
        // The !! fails the test if the fragment has no view.
        val screen = activity.fragmentManager.findFragmentById(R.id.container).view!!
        print("episode playing at 10:00 of 30:00", screen)
        screen.findViewById<View>(R.id.fast_forward).performClick()
        print("after +30 s", screen)
        // Switching to the radio sets duration 0 and position to noTime; state 2 is what
        // HostPlayer sets on PAUSE.
        host.select(1)
        host.setState(2)
        print("radio, paused", screen)
    }
}
