package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's FragmentActivity: Glide's request code names it, so it must
 * load; the app itself uses framework activities only.
 */
public class FragmentActivity extends Activity {
}
