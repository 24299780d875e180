/*
 * Robolectric tests of the lock-screen player activity against the HostPlayer object, reached
 * through the intent that host.open builds. Each test opens the activity, changes the host's
 * state, episode or position, and runs the main looper so the messages between Player and host are
 * delivered. It then checks views, toasts, broadcasts or the host's own counters. Clicks pass
 * through ClickThrottle, which needs more than 300 ms of looper time between accepted clicks.
 */
package fm.castbox.theme.car.playback.easy.drive.mode.player

import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import fm.castbox.theme.car.playback.easy.drive.mode.R
import fm.castbox.theme.lib.core.util.ClickThrottle
import fm.castbox.theme.lib.core.widget.PlayPauseButton
import fm.castbox.theme.lib.core.widget.PlaybackWidget
import hostapp.HostPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LockerPlayerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * One episode with no cover URLs and not radio; the progress test reads 120000 back as the
     * bar's maximum.
     */
    private val host = HostPlayer(HostPlayer.episode(null, null, false, 120000))

    @Before
    fun acceptTheFirstClick() {
        // The field is static, so it outlives a single test; setting it far in the past lets each
        // test's first click pass whatever time earlier tests left behind.
        ClickThrottle::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, Long.MIN_VALUE / 2)
    }

    private fun open(intent: Intent = host.open(app, LockerPlayerActivity::class.java.name)): ActivityController<LockerPlayerActivity> =
            Robolectric.buildActivity(LockerPlayerActivity::class.java, intent).setup()

    /**
     * Advances the main looper by the given time and runs what falls due; 0 runs only work that is
     * already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun LockerPlayerActivity.view(id: Int): View = fragmentManager.findFragmentById(R.id.container).view!!.findViewById(id)

    /**
     * Idles afterwards, so the commands the click sends and the host's answers are handled before
     * the next assertion.
     */
    private fun LockerPlayerActivity.click(id: Int) = view(id).performClick().also { idle() }

    @Test
    fun themeOpenShowsThePlayerAndAnyOtherActionFinishes() {
        // This intent has no player binder, so the screen opens without a player.
        val controller = open(Intent("theme_open"))
        assertFalse(controller.get().isFinishing)
        assertTrue(controller.get().fragmentManager.findFragmentById(R.id.container) is LockerPlayerFragment)
        controller.newIntent(Intent("theme_open"))
        assertFalse(controller.get().isFinishing)
        controller.newIntent(Intent("other"))
        assertTrue(controller.get().isFinishing)
        // An intent with no action, or with another action, finishes the activity even at launch.
        assertTrue(open(Intent()).get().isFinishing)
        assertTrue(open(Intent("other")).get().isFinishing)
    }

    @Test
    fun windowFlagsFocusAndConfigurationChange() {
        host.select(0)
        val controller = open()
        val activity = controller.get()
        val flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        assertEquals(flags, activity.window.attributes.flags and flags)
        controller.windowFocusChanged(true)
        // Compared exactly, so no other system UI flag may be set after focus.
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, activity.window.decorView.systemUiVisibility)

        val before = activity.fragmentManager.findFragmentById(R.id.container)
        controller.configurationChange(Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        idle()
        // The configuration change swaps in a new fragment instance once the looper runs.
        assertNotSame(before, activity.fragmentManager.findFragmentById(R.id.container))
        assertTrue(activity.fragmentManager.findFragmentById(R.id.container) is LockerPlayerFragment)
        // the replaced fragment's listener is dropped: the next update reaches only the new one
        host.setState(1)
        idle()
        assertEquals("Pause", activity.view(R.id.play_btn).contentDescription)
    }

    @Test
    fun redHotShowsWhenTheHostPlaysAtBind() {
        host.select(0)
        host.setState(1)
        // Each open builds a new activity, and the badge follows the state the host had when the
        // player was bound.
        assertEquals(View.VISIBLE, open().get().view(R.id.theme_redhot).visibility)
        host.setState(2)
        assertEquals(View.GONE, open().get().view(R.id.theme_redhot).visibility)
    }

    @Test
    fun playButtonFollowsTheHostState() {
        host.select(0)
        host.setState(2)
        val activity = open().get()
        assertEquals("Play", activity.view(R.id.play_btn).contentDescription)
        // 3 is preparing, which the player counts as playing, so the button shows Pause.
        host.setState(3)
        idle()
        assertEquals("Pause", activity.view(R.id.play_btn).contentDescription)
    }

    private fun awaitCover(activity: LockerPlayerActivity): Boolean {
        repeat(100) {
            // Each round both sleeps in real time and advances the looper, letting work off the
            // main thread finish and its posted result land; it gives up after 100 rounds, about
            // two seconds.
            if ((activity.view(R.id.thumb) as ImageView).drawable is BitmapDrawable) return true
            Thread.sleep(20)
            idle(20)
        }
        return false
    }

    @Test
    fun episodeLoadsItsCoverAndRadioHidesTheTimeControls() {
        val covers = listOf("loading_2.png", "cover.png").map { File("src/main/res/drawable/$it").absoluteFile.toURI().toString() }
        // Shadows the field with a host holding two episodes; the second is radio, with an empty
        // coverUrl and its picture in coverUrlBig.
        val host = HostPlayer(HostPlayer.episode(covers[0], null, false, 120000), HostPlayer.episode("", covers[1], true, 0))
        val activity = open(host.open(app, LockerPlayerActivity::class.java.name)).get()
        val timeControls = listOf(R.id.episode_time_bar, R.id.fast_rewind, R.id.fast_forward, R.id.dividerLine)
        // The radio episode hides the time controls as INVISIBLE, not GONE, so they keep their
        // space.
        for ((index, visibility) in listOf(0 to View.VISIBLE, 1 to View.INVISIBLE)) {
            host.select(index)
            idle()
            assertTrue(awaitCover(activity))
            assertEquals(timeControls.map { visibility }, timeControls.map { activity.view(it).visibility })
        }
    }

    @Test
    fun progressShowsTheRemainingTime() {
        host.select(0)
        val activity = open().get()
        // Shows the time remaining of the 120000 ms length: 55000 leaves 65000, shown as 00:01:05;
        // 125000 is past the end and clamps to zero; the no-time marker shows dashes.
        for ((position, text) in listOf(55000L to "- 00:01:05", 125000L to "- 00:00:00", PlaybackWidget.noTime() to "--:--:--")) {
            host.setPosition(position)
            idle()
            assertEquals(text, (activity.view(R.id.episode_position) as TextView).text.toString())
        }
        host.setPosition(125000)
        idle()
        val bar = activity.view(R.id.episode_time_bar) as ProgressBar
        // The bar's maximum is the length, and its progress is clamped to it.
        assertEquals(120000 to 120000, bar.max to bar.progress)
    }

    @Test
    fun coverClickSaysNoEpisodeOrPlaysAndPausesThrottled() {
        val activity = open().get()
        // With no episode selected, a cover click at state 0 or 4 only toasts; 301 ms between
        // clicks clears the throttle.
        for (state in listOf(0, 4)) {
            host.setState(state)
            idle(301)
            activity.click(R.id.thumb_layout)
            assertEquals(app.getString(R.string.locker_player_no_episode), ShadowToast.getTextOfLatestToast())
        }
        assertEquals(2, ShadowToast.shownToastCount())
        host.select(0)
        host.setState(2)
        idle(301)
        activity.click(R.id.thumb_layout)
        assertEquals("Pause", activity.view(R.id.play_btn).contentDescription)
        // This click comes within 300 ms of the last accepted one, so it is dropped and the state
        // stays Pause.
        activity.click(R.id.thumb_layout)
        assertEquals("Pause", activity.view(R.id.play_btn).contentDescription)
        idle(301)
        activity.click(R.id.thumb_layout)
        assertEquals("Play", activity.view(R.id.play_btn).contentDescription)
    }

    @Test
    fun seekButtonsMoveTheHostPosition() {
        host.select(0)
        val activity = open().get()
        activity.click(R.id.fast_forward)
        assertEquals(30000, host.position())
        idle(301)
        activity.click(R.id.fast_rewind)
        // Forward reached 30000, and rewind then took 10000 off it.
        assertEquals(20000, host.position())
    }

    @Test
    fun themeSettingTellsTheHostBroadcastsAndFinishes() {
        val activity = open().get()
        // One click asks the host for theme settings, broadcasts to the host's receiver, and
        // finishes the activity.
        activity.click(R.id.theme_setting)
        assertEquals(1, host.themeSettingRequests)
        val broadcast = shadowOf(app).broadcastIntents.single()
        assertEquals("fm.castbox.audiobook.radio.podcast.action.THEME_SETTING", broadcast.action)
        assertEquals(ComponentName("fm.castbox.audiobook.radio.podcast", "fm.castbox.locker.manager.ThemeApplyReceiver"), broadcast.component)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closeFinishesWithoutAPlayer() {
        val activity = open(Intent("theme_open")).get()
        // Close works without a player, since this intent carries no binder.
        activity.click(R.id.close)
        assertTrue(activity.isFinishing)
    }

    /**
     * Uses getDeclaredField on the runtime class, so it finds only fields declared there, not
     * inherited ones.
     */
    private fun field(owner: Any, name: String): Any? = owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

    @Test
    fun playPauseButtonReadsItsAttributesAndAnimates() {
        val button = open(Intent("theme_open")).get().view(R.id.play_btn) as PlayPauseButton
        val background = field(button, "paint") as Paint
        val icon = field(button, "drawable")!!
        // These are the attributes from the layout: the fill color, FILL_AND_STROKE, and a 4 dp
        // stroke in pixels.
        assertEquals(listOf(Color.parseColor("#1E88E5"), Paint.Style.FILL_AND_STROKE, 4 * app.resources.displayMetrics.density),
                listOf(background.color, background.style, background.strokeWidth))
        assertEquals(Color.WHITE, (field(icon, "paint") as Paint).color)
        val plain = field(PlayPauseButton(app), "paint") as Paint
        // Built in code without attributes, the button falls back to STROKE with the dp3
        // dimension.
        assertEquals(Paint.Style.STROKE to app.resources.getDimension(R.dimen.dp3), plain.style to plain.strokeWidth)

        assertEquals(1f, field(icon, "progress"))
        button.setPlaying(true)
        assertEquals("Pause", button.contentDescription)
        // The label changes at once, but the icon's progress moves only as the looper runs, going
        // from 1 to 0 within 300 ms.
        assertEquals(1f, field(icon, "progress"))
        idle(300)
        assertEquals(0f, field(icon, "progress"))
    }
}
