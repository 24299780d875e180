package hostapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import fm.castbox.theme.lib.core.player.Player;
import fm.castbox.theme.lib.core.widget.PlaybackWidget;

/**
 * Stand-in for the podcast app's player (the host), which is not part of this project. It holds a
 * queue of episodes, the state, position and duration, answers the theme's Player through a
 * Messenger (register, play, pause, seek clamped to 0..duration, theme setting) and reports every
 * change to each registered Player.
 */
public final class HostPlayer implements Handler.Callback {
    public final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this));
    private final ArrayList<Messenger> clients = new ArrayList<>();
    private final ArrayList<Bundle> queue = new ArrayList<>();
    private int current = -1;
    private int state;
    private long position = PlaybackWidget.noTime();
    private long duration;
    public int themeSettingRequests;

    public HostPlayer(Bundle... episodes) {
        queue.addAll(Arrays.asList(episodes));
    }

    public static Bundle episode(String coverUrl, String coverUrlBig, boolean radio, long duration) {
        Bundle episode = new Bundle();
        episode.putString("coverUrl", coverUrl);
        episode.putString("coverUrlBig", coverUrlBig);
        episode.putBoolean("radio", radio);
        episode.putLong("duration", duration);
        return episode;
    }

    /** The intent with which the host opens the theme's lock-screen player. */
    public Intent open(Context context, String activityClass) {
        Bundle extras = new Bundle();
        extras.putBinder(Player.EXTRA_PLAYER, messenger.getBinder());
        return new Intent("theme_open").setClassName(context, activityClass).putExtras(extras);
    }

    public long position() {
        return position;
    }

    /** Makes the queue's episode at index the current one, from its start (a radio has no time). */
    public void select(int index) {
        current = index;
        Bundle episode = queue.get(index);
        duration = episode.getLong("duration");
        report(Player.EPISODE);
        setPosition(episode.getBoolean("radio") ? PlaybackWidget.noTime() : 0);
    }

    public void setState(int state) {
        this.state = state;
        report(Player.STATE);
    }

    public void setPosition(long position) {
        this.position = position;
        report(Player.PROGRESS);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Player.REGISTER:
                clients.add(msg.replyTo);
                for (int what = Player.STATE; what <= Player.QUEUE; what++) {
                    send(msg.replyTo, what);
                }
                break;
            case Player.PLAY:
                setState(1);
                break;
            case Player.PAUSE:
                setState(2);
                break;
            case Player.SEEK:
                setPosition(Math.max(0, Math.min(duration, position + msg.arg1)));
                break;
            case Player.THEME_SETTING:
                themeSettingRequests++;
                break;
            default:
                return false;
        }
        return true;
    }

    private void report(int what) {
        for (Iterator<Messenger> it = clients.iterator(); it.hasNext(); ) {
            if (!send(it.next(), what)) {
                it.remove();
            }
        }
    }

    private boolean send(Messenger client, int what) {
        Message msg = Message.obtain(null, what, state, 0);
        Bundle data = msg.getData();
        data.putBundle("episode", current < 0 ? null : queue.get(current));
        data.putLong("position", position);
        data.putLong("duration", duration);
        data.putParcelableArrayList("queue", queue);
        try {
            client.send(msg);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }
}
