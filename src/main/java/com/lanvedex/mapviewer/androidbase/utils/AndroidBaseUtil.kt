/*
 * Version-aware extension helpers read Parcelable and Serializable values from a Bundle or Intent,
 * and further helpers step through enums with wrap-around. On API 33 (TIRAMISU) and above the
 * typed getters are used. Below that, the deprecated untyped getters are called and their result
 * is cast to T.
 */
package com.lanvedex.mapviewer.androidbase.utils

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable

import java.io.Serializable

@Suppress("UNCHECKED_CAST")
fun <T> Bundle.extensionGetParcelable(key: String, clazz: Class<T>): T? = when {
    Build.VERSION.SDK_INT >= 33 -> getParcelable(key, clazz)
    else -> @Suppress("DEPRECATION")
    // The cast is unchecked, so a value of the wrong type only fails later, where it is used.
    getParcelable<Parcelable>(key) as T?
}

@Suppress("UNCHECKED_CAST")
fun <T : Serializable> Bundle.extensionGetSerializable(key: String, clazz: Class<T>): T? =
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            this.getSerializable(key, clazz)
        }

        else -> @Suppress("DEPRECATION")
        this.getSerializable(key) as? T
    }

@Suppress("UNCHECKED_CAST")
fun <T> Intent.extensionGetParcelable(key: String, clazz: Class<T>): T? = when {
    Build.VERSION.SDK_INT >= 33 -> getParcelableExtra(key, clazz)
    else -> @Suppress("DEPRECATION")
    getParcelableExtra<Parcelable>(key) as T?
}

@Suppress("UNCHECKED_CAST")
fun <T : Serializable> Intent.extensionGetSerializable(key: String, clazz: Class<T>): T? =
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
            this.getSerializableExtra(key, clazz)
        }

        else -> @Suppress("DEPRECATION")
        this.getSerializableExtra(key) as? T
    }

/**
 * floorMod wraps around: for the first constant, ordinal - 1 = -1 maps to the last index, size -
 * 1.
 */
inline fun <reified T : Enum<T>> Enum<T>.prev(
    values: Array<T> = enumValues()
): T = values[Math.floorMod(this.ordinal - 1, values.size)]

/**
 * For the last constant, ordinal + 1 = size wraps to index 0.
 */
inline fun <reified T : Enum<T>> Enum<T>.next(
    values: Array<T> = enumValues()
): T = values[Math.floorMod(this.ordinal + 1, values.size)]
