package fm.castbox.theme.lib.core.util;

public final class ClickThrottle {
    private static int intervalMillis = 300;
    public static final ClickThrottle instance = new ClickThrottle();
    private static long lastClickTime = 0;

    private ClickThrottle() {
    }

    // Returns true only if more than intervalMillis have passed since the last accepted call.
    public static boolean tryAcquire() {
        boolean result = false;
        long time = System.currentTimeMillis();

        // Strictly greater, so a call exactly 300 ms after the last accepted one is rejected.
        // Rejected calls never move the window.
        if (time - lastClickTime > intervalMillis) {
            result = true;
            lastClickTime = time;
        }

        return result;
    }
}
