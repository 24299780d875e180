/*
 * Talks to the host over two Messengers. Commands go out with replyTo set, and answers arrive on a
 * main-looper Handler that updates the cached fields and fans each change out to listeners.
 * Registration is sent from the constructor, and the first recognized answer triggers onConnected
 * after listeners have been updated. A listener added later is replayed the cached state, episode,
 * progress and queue at once, so it does not wait for the next host message.
 */
package fm.castbox.theme.lib.core.player

import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger

import fm.castbox.theme.lib.core.model.Episode
import fm.castbox.theme.lib.core.widget.PlaybackWidget

/**
 * The host app's player, reached through the Messenger whose binder the host puts into the intent
 * under [EXTRA_PLAYER]. It registers with the host, keeps the last state, episode, progress and
 * queue the host reported, and calls [onConnected] once at the host's first answer.
 */
class Player(host: IBinder, private val onConnected: (Player) -> Unit) {

    interface Listener {
        fun onPlaybackStateChanged(state: Int)

        fun onEpisodeChanged(episode: Episode?)

        fun onProgress(position: Long, duration: Long)

        fun onQueueChanged(queue: MutableList<Episode>)

        fun hasPlayer(): Boolean
    }

    companion object {
        const val EXTRA_PLAYER = "player"

        // commands to the host; SEEK carries the signed offset in ms as arg1
        const val REGISTER = 1
        const val PLAY = 2
        const val PAUSE = 3
        const val SEEK = 4
        const val THEME_SETTING = 5

        // the host's answers: STATE carries the state as arg1, the others their values in the data
        const val STATE = 11
        const val EPISODE = 12
        const val PROGRESS = 13
        const val QUEUE = 14

        fun execute(action: Runnable) = action.run()

        private fun episode(data: Bundle?) = data?.let {
            Episode(it.getString("coverUrl"), it.getString("coverUrlBig"), it.getBoolean("radio"))
        }
    }

    private val host = Messenger(host)
    /**
     * Replies are handled on the main looper, so receive always runs on the main thread.
     */
    private val replies = Messenger(Handler(Looper.getMainLooper()) { receive(it); true })
    private val listeners = ArrayList<Listener>()
    private var connected = false

    /** 0 none, 1 playing, 2 paused, 3 preparing, 4 stopped */
    private var state = 0
    private var episode: Episode? = null
    /**
     * Starts at the no-time marker until the host reports progress.
     */
    private var position = PlaybackWidget.noTime()
    private var duration = 0L
    private var queue = ArrayList<Episode>()

    /**
     * Preparing (3) counts as playing along with 1, so a play button flips to pause before
     * playback starts.
     */
    val isPlaying: Boolean
        get() = state == 1 || state == 3

    init {
        send(REGISTER)
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
        // Walks 11 through 14, which relies on STATE, EPISODE, PROGRESS and QUEUE staying
        // consecutive and in that order.
        for (what in STATE..QUEUE) {
            update(listener, what)
        }
    }

    internal fun send(what: Int, arg: Int = 0) {
        // Setting replyTo on every message tells the host where to answer.
        host.send(Message.obtain(null, what, arg, 0).apply { replyTo = replies })
    }

    @Suppress("DEPRECATION")
    private fun receive(msg: Message) {
        // Codes other than the four answers return at once, so they neither notify listeners nor
        // count as the connecting answer.
        when (msg.what) {
            STATE -> state = msg.arg1
            // A missing episode bundle clears the cached episode to null.
            EPISODE -> episode = episode(msg.data.getBundle("episode"))
            PROGRESS -> {
                position = msg.data.getLong("position")
                duration = msg.data.getLong("duration")
            }
            // The queue list and each of its entries must be present; a null there throws from !!.
            QUEUE -> queue = msg.data.getParcelableArrayList<Bundle>("queue")!!.mapTo(ArrayList()) { episode(it)!! }
            else -> return
        }
        // Drops listeners that report no player before notifying, so a replaced screen stops
        // receiving updates.
        listeners.removeAll { !it.hasPlayer() }
        for (listener in listeners) {
            update(listener, msg.what)
        }
        if (!connected) {
            connected = true
            onConnected(this)
        }
    }

    private fun update(listener: Listener, what: Int) {
        when (what) {
            STATE -> listener.onPlaybackStateChanged(state)
            EPISODE -> listener.onEpisodeChanged(episode)
            PROGRESS -> listener.onProgress(position, duration)
            QUEUE -> listener.onQueueChanged(queue)
        }
    }
}
