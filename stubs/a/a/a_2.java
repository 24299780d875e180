package a.a;

import android.util.Log;

/**
 * Stand-in for the obfuscated logging library: formats the message and writes it to the log.
 */
public final class a_2 {
    private static final String TAG = "Theme";

    private a_2() {
    }

    public static void a(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
