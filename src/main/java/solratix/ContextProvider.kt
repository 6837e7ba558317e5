package solratix

import android.content.Context

/**
 * Gives the SDK's parts the application context.
 */
class ContextProvider(context: Context) {
    val context: Context = context.applicationContext ?: context
}
