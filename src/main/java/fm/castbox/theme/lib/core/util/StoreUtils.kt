package fm.castbox.theme.lib.core.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object StoreUtils {

    /** Opens the store page of [appId], which may carry query parameters such as a referrer. */
    fun openAppPage(context: Context, appId: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId"))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
