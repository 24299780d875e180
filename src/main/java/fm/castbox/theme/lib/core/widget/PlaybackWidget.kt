/*
 * Holds the -1 marker for a missing playback position, callable as a static from Java.
 */
package fm.castbox.theme.lib.core.widget

object PlaybackWidget {

    /** The position the host reports while it has no time to show. */
    @JvmStatic
    fun noTime(): Long = -1L
}
