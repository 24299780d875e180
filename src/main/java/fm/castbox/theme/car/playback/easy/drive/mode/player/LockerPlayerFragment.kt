/*
 * Draws lock-screen playback controls and turns their clicks into Player.execute commands.
 * bindPlayerListener registers playerListener, whose callbacks update the play button, cover, seek
 * controls and remaining-time bar as the player reports state, episode and progress. The listener
 * also keeps the latest state in playbackState, and onClick reads it to decide whether a cover tap
 * pauses, plays or shows a no-episode toast. Close finishes the host activity, and so does theme
 * setting once it has sent its broadcast.
 */
package fm.castbox.theme.car.playback.easy.drive.mode.player

import a.a.a_2
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import fm.castbox.theme.car.playback.easy.drive.mode.PreviewActivity
import fm.castbox.theme.car.playback.easy.drive.mode.R
import fm.castbox.theme.lib.core.BaseFragment
import fm.castbox.theme.lib.core.util.ClickThrottle
import fm.castbox.theme.lib.core.util.TimeFormatter
import fm.castbox.theme.lib.core.model.Episode
import fm.castbox.theme.lib.core.player.PauseAction
import fm.castbox.theme.lib.core.player.PlayAction
import fm.castbox.theme.lib.core.player.Player
import fm.castbox.theme.lib.core.player.SeekBack
import fm.castbox.theme.lib.core.player.SeekForward
import fm.castbox.theme.lib.core.player.ThemeSettingAction
import fm.castbox.theme.lib.core.widget.PlayPauseButton
import fm.castbox.theme.lib.core.widget.PlaybackWidget

class LockerPlayerFragment : BaseFragment(), View.OnClickListener {

  /**
   * Starts at 0, so a cover tap shows the no-episode toast until the listener reports a state.
   */
  private var playbackState: Int = 0
  private var duration: Long = 0


  override fun fragmentLayoutId(): Int {
    return R.layout.fragment_locker_player
  }

  override fun bindPlayerListener() {
    val activity = activity
    // No listener is added while the host activity is finishing; a null activity still registers.
    if (activity != null && activity.isFinishing) return
    player?.addListener(playerListener)
    // The red-hot marker reflects isPlaying only at bind time, and nothing else here changes it.
    view?.findViewById<ImageView>(R.id.theme_redhot)?.visibility =
      if (player?.isPlaying == true) View.VISIBLE else View.GONE
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<PlayPauseButton>(R.id.play_btn).setPlaying(false)
    view.findViewById<RelativeLayout>(R.id.thumb_layout).setOnClickListener(this)
    view.findViewById<ImageView>(R.id.close).setOnClickListener(this)
    view.findViewById<ImageView>(R.id.fast_rewind).setOnClickListener(this)
    view.findViewById<ImageView>(R.id.fast_forward).setOnClickListener(this)
    view.findViewById<ImageView>(R.id.theme_setting).setOnClickListener(this)
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onClick(v: View) {
    // Close finishes before the null-player and throttle checks, so it works with no player; no
    // branch below matches it.
    if (v.id == R.id.close){
      activity?.finish()
    }
    if (player == null) {
      return
    }
    // The remaining actions run only when ClickThrottle.tryAcquire grants the click.
    if (!ClickThrottle.tryAcquire()) {
      return
    }

    when (v.id) {
      // Forward skips 30 * 1000 = 30000, three times rewind's 10 * 1000 = 10000.
      R.id.fast_forward -> player?.let { Player.execute(SeekForward(it, 30L * 1000)) }
      R.id.fast_rewind -> player?.let { Player.execute(SeekBack(it, 10L * 1000)) }
      R.id.theme_setting -> {
        player?.let { Player.execute(ThemeSettingAction(it)) }
        // The explicit component targets a receiver in PreviewActivity.castboxPackage, and the
        // activity finishes right after sending.
        val intent = Intent().apply {
          action = "fm.castbox.audiobook.radio.podcast.action.THEME_SETTING"
          component = ComponentName(
            PreviewActivity.castboxPackage,
            "fm.castbox.locker.manager.ThemeApplyReceiver"
          )
        }
        activity?.sendBroadcast(intent)
        activity?.finish()
      }
      R.id.thumb_layout -> {
        // states 0 and 4 have no episode to play, 1 and 3 count as playing
        if (playbackState == 4 || playbackState == 0) {
          Toast.makeText(requireContext(), R.string.locker_player_no_episode, Toast.LENGTH_SHORT)
            .show()
        } else if (playbackState == 1 || playbackState == 3) {
          player?.let { Player.execute(PauseAction(it)) }
        } else {
          // Every other state value, such as 2, starts playback.
          player?.let { Player.execute(PlayAction(it)) }
        }
      }
    }
  }

  private val playerListener = object : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
      val last = playbackState
      // The button is redrawn only when the state changes, but the state is stored every time.
      if (last != state) {
        requireView().findViewById<PlayPauseButton>(R.id.play_btn)
          .setPlaying(state == 1 || state == 3)
      }
      playbackState = state
    }

    override fun onEpisodeChanged(episode: Episode?) {
      if (episode == null) {
        return
      }

      // Prefers coverUrlBig and falls back to coverUrl when it is empty; if both are empty,
      // nothing loads and the previous cover stays.
      val imgUrl = if (TextUtils.isEmpty(episode.coverUrlBig)) {
        episode.coverUrl
      } else {
        episode.coverUrlBig
      }
      a_2.a("load img url=%s, bigUrl=%s", episode.coverUrl, episode.coverUrlBig)
      if (!TextUtils.isEmpty(imgUrl)) {
        // The cast selects the Glide.with overload for a platform Fragment, so the load follows
        // this fragment's lifecycle.
        Glide.with(this@LockerPlayerFragment as android.app.Fragment).load(imgUrl).asBitmap().centerCrop()
          .into(requireView().findViewById<ImageView>(R.id.thumb))
      }
      // Radio episodes hide the bar, both seek buttons and the divider with INVISIBLE, which keeps
      // their layout space.
      requireView().findViewById<ProgressBar>(R.id.episode_time_bar).visibility =
        if (episode.radio) View.INVISIBLE else View.VISIBLE
      requireView().findViewById<ImageView>(R.id.fast_rewind).visibility =
        if (episode.radio) View.INVISIBLE else View.VISIBLE
      requireView().findViewById<ImageView>(R.id.fast_forward).visibility =
        if (episode.radio) View.INVISIBLE else View.VISIBLE
      requireView().findViewById<View>(R.id.dividerLine).visibility =
        if (episode.radio) View.INVISIBLE else View.VISIBLE

    }

    override fun onProgress(position: Long, duration: Long) {
      var pos = position
      // Clamping keeps the bar and label in range: position 95000 with duration 90000 becomes
      // 90000, giving "- " plus the format of 0.
      if (position > duration) {
        pos = duration
      }
      this@LockerPlayerFragment.duration = duration
      requireView().findViewById<TextView>(R.id.episode_position).text =
        if (pos == PlaybackWidget.noTime()) {
          "--:--:--"
        } else {
          "- " + TimeFormatter.format(duration - pos)
        }
      requireView().findViewById<ProgressBar>(R.id.episode_time_bar).max = duration.toInt()
      requireView().findViewById<ProgressBar>(R.id.episode_time_bar).progress = pos.toInt()
    }

    override fun onQueueChanged(queue: MutableList<Episode>) {
    }

    // Reports a player host only while the fragment is attached to an activity and added.
    override fun hasPlayer(): Boolean {
      return activity != null && this@LockerPlayerFragment.isAdded
    }

  }

}
