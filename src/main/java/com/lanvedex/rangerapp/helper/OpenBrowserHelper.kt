/*
 * Opens URLs in a Custom Tab after checking that some activity resolves as the default handler for
 * web links; otherwise it shows a localized toast. Chrome is pinned as the tab provider when it is
 * installed and enabled. Both check methods query PackageManager through the app instance, using
 * the flag-object overloads from API 33 and int flags below that, and turn any exception into
 * false.
 */
package com.lanvedex.rangerapp.helper

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase

object OpenBrowserHelper {

    /**
     * uri must be non-null whenever a browser resolves, or the !! below throws.
     */
    fun openURLInBrowser(uri: Uri?) {
        if (hasDefaultBrowser()) {
            val intent = CustomTabsIntent.Builder().build()
            // The package is set only when Chrome is present and enabled; otherwise the system
            // picks the Custom Tabs provider.
            if (isPackageInstalled("com.android.chrome")) {
                intent.intent.setPackage("com.android.chrome")
            }
            // Launched from the app instance's current activity.
            intent.launchUrl(ApplicationBase.getAppInstance().activity, uri!!)
        } else {
            Toast.makeText(
                ApplicationBase.getAppInstance(),
                GTMapViewer.getInstance().getLocalization("no_default_browser"),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * True only if the package is found and its applicationInfo reports enabled; a missing package
     * or a null name throws, and the catch returns false.
     */
    fun isPackageInstalled(packageName: String?): Boolean {
        return try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ApplicationBase.getAppInstance().packageManager.getPackageInfo(
                    packageName!!,
                    PackageManager.PackageInfoFlags.of(0)
                ).applicationInfo?.enabled == true
            } else {
                ApplicationBase.getAppInstance().packageManager.getPackageInfo(packageName!!, 0).applicationInfo?.enabled == true
            }
        } catch (e: Exception) {
            false
        }
    }

    fun hasDefaultBrowser(): Boolean {
        try {
            var browserPackageName: String
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // resolveActivity returns null when nothing matches; the !! then throws and the
                // catch returns false.
                browserPackageName = ApplicationBase.getAppInstance().packageManager.resolveActivity(
                    browserIntent,
                    PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
                )!!.activityInfo.packageName
            } else {
                browserPackageName = ApplicationBase.getAppInstance().packageManager.resolveActivity(
                    browserIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )!!.activityInfo.packageName
            }
            // Any resolved package with a non-empty name counts as a default browser.
            return browserPackageName.isNotEmpty()
        } catch (ignored: Exception) {
            return false
        }
    }
}
