/*
 * Turns a millisecond count into an hh:mm:ss string.
 */
package fm.castbox.theme.lib.core.util

object TimeFormatter {

    /** Formats milliseconds as hh:mm:ss, e.g. 65000 as 00:01:05. */
    fun format(millis: Long): String {
        val seconds = millis / 1000
        // Hours never wrap: 3725000 ms is 3725 s, shown as 01:02:05.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }
}
