/*
 * One small Runnable per command, so callers can pass player commands around and run them later;
 * the seek actions carry their offset.
 */
package fm.castbox.theme.lib.core.player

// Each action sends its command to the host through the player when Player.execute runs it.

class PlayAction(private val player: Player) : Runnable {
    override fun run() = player.send(Player.PLAY)
}

class PauseAction(private val player: Player) : Runnable {
    override fun run() = player.send(Player.PAUSE)
}

class SeekForward(private val player: Player, private val millis: Long) : Runnable {
    /**
     * The offset goes out as arg1, positive for forward.
     */
    override fun run() = player.send(Player.SEEK, millis.toInt())
}

class SeekBack(private val player: Player, private val millis: Long) : Runnable {
    /**
     * Same SEEK command with the offset negated, so the host moves back.
     */
    override fun run() = player.send(Player.SEEK, -millis.toInt())
}

class ThemeSettingAction(private val player: Player) : Runnable {
    override fun run() = player.send(Player.THEME_SETTING)
}
