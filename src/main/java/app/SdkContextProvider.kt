package app

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import app.ble.BleRegistry

/**
 * Started by Android with the application, before any activity: hands the application context to
 * the SDK's holders ([DefaultDependencies] and [BleRegistry]), which read it on first use. It
 * serves no data.
 */
class SdkContextProvider : ContentProvider() {
    override fun onCreate(): Boolean {
        val appContext = context!!.applicationContext
        DefaultDependencies.context = appContext
        BleRegistry.context = appContext
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
