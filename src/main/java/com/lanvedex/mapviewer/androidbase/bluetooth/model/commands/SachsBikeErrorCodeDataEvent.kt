/*
 * Wraps error codes in a type-29 data event, writing the int array after the base fields and
 * reading it back in that same order.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.model.commands

import android.os.Parcel

class SachsBikeErrorCodeDataEvent(val errorCodes: IntArray) :
    DataEvent(29) {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeIntArray(errorCodes)
    }

    override fun readFromParcel(p: Parcel) {
        super.readFromParcel(p)
        // Fills the existing array in place, so its length must match the written one.
        p.readIntArray(errorCodes)
    }

}
