/*
 * Base fragment that inflates the subclass's layout. When the hosting activity's intent carries
 * the player binder, it connects a Player and hands it over through bindPlayerListener once the
 * host first answers.
 */
package fm.castbox.theme.lib.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.trello.rxlifecycle2.components.support.RxFragment
import fm.castbox.theme.lib.core.player.Player

abstract class BaseFragment : RxFragment() {

    /** The host's player, set once the host has answered; null when the screen was not opened by the host. */
    var player: Player? = null

    abstract fun fragmentLayoutId(): Int

    open fun bindPlayerListener() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(fragmentLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing link anywhere from activity to binder returns early and leaves player null, as
        // when the screen opens without the host's extra.
        val host = activity?.intent?.extras?.getBinder(Player.EXTRA_PLAYER) ?: return
        Player(host) {
            player = it
            bindPlayerListener()
        }
    }
}
