/*
 * Helpers for the viewer: integer distance conversion through the GTMapViewer singleton, square
 * center-cropping of bitmaps, JPEG save and load in the app's private files directory, and toasts
 * showing localized text.
 */
package com.lanvedex.mapviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import java.io.File

/**
 * Passes the value as a Double with unit codes 1 then 3; toInt truncates toward zero, so a round
 * trip can lose a unit.
 */
fun Int.convertToImperial(): Int {
    return (GTMapViewer.getInstance().convertDistance(this.toDouble(), 1, 3)).toInt()
}

fun Int.convertToMetric(): Int {
    return (GTMapViewer.getInstance().convertDistance(this.toDouble(), 3, 1)).toInt()
}

/**
 * Keeps the largest centered square: for 400x300 the x offset is 200-150=50 and the side is 300;
 * taller images crop vertically the same way.
 */
fun Bitmap.cropCenter(): Bitmap {
    return if (this.width >= this.height) {
        Bitmap.createBitmap(
            this,
            this.width / 2 - this.height / 2,
            0,
            this.height,
            this.height
        )
    } else {
        Bitmap.createBitmap(
            this,
            0,
            this.height / 2 - this.width / 2,
            this.width,
            this.width
        )
    }
}

/**
 * Saves a quality-100 JPEG to an app-private file named key, replacing any existing one; any
 * exception is printed and returns false.
 */
fun writeImgToStorage(context: Context, img: Bitmap, key: String): Boolean {
    try {
        context.openFileOutput(key, Context.MODE_PRIVATE).use { stream ->
            img.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
    return true
}

/**
 * Returns null when decoding yields nothing or throws.
 */
fun readImgFromStorage(filesDir: File, key: String): Bitmap? {
    var img: Bitmap? = null
    try {
        val imgFile = File(filesDir, key)
        img = BitmapFactory.decodeFile(imgFile.absolutePath)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return img
}

fun showShortToast(locText: String, context: Context) {
    Toast.makeText(context, GTMapViewer.getLocalizedText(locText), Toast.LENGTH_SHORT).show()
}

fun showLongToast(locText: String, context: Context) {
    Toast.makeText(context, GTMapViewer.getLocalizedText(locText), Toast.LENGTH_LONG).show()
}
