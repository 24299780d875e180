/*
 * Looks up packages by name: isInstalled turns NameNotFoundException into false, while
 * getVersionCode lets it throw, so check isInstalled first.
 */
package fm.castbox.theme.lib.core.util

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {

    fun isInstalled(context: Context, packageName: String): Boolean {
        return try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Suppressed because the versionCode field is deprecated on newer platform levels.
     */
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context, packageName: String): Int {
        return context.packageManager.getPackageInfo(packageName, 0).versionCode
    }
}
