package solratix

import android.content.Context

/**
 * The host application as the SDK sees it: its context, and its package name, which serves as
 * the application id that a licence names.
 */
class ApplicationSetting(context: Context) {
    val context: Context = context.applicationContext ?: context

    val appId: String = AppPackageName(context).getPackageName()

    fun applicationName(): String = appId
}
