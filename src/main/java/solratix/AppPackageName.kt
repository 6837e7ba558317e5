/*
 * Returns the package name, read through the given Context's application context.
 */
package solratix

import android.content.Context

class AppPackageName(private val context: Context) : PackageNameProvider {
    override fun getPackageName(): String {
        return context.applicationContext.packageName
    }
}
