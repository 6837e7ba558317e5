/*
 * Small view and LiveData helpers, plus a mapping from a percentage onto the 25 to 200 assist
 * range in Const.
 */
package com.lanvedex.rangerapp.utils

import android.graphics.ColorFilter
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback

/**
 * constraints: type of [Triple]'s are the same
 */
fun <T> Triple<T, T, T>.getElementFromPosition(position: Int): T {
    // Positions are one-based, and any value other than 1 or 2, including 0 or 3, yields third.
    return when(position) {
        1 -> this.first
        2 -> this.second
        else -> this.third
    }
}

fun LottieAnimationView.changeLayersColor(color: Int) {
    val filter = SimpleColorFilter(color)
    val keyPath = KeyPath("**")
    val callback = LottieValueCallback<ColorFilter>(filter)
    addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback)
}

fun <T> MutableLiveData<T>.notifyObserver() {
    // Reassigning the same value makes observers fire again, for example after a held object was
    // changed in place.
    this.value = this.value
}

fun separateNewLineText(localizedText: String): String {
    // Splits on the two-character sequence backslash n, not a real newline. Exactly two parts are
    // rejoined with the system line separator; otherwise only the first part is returned.
    val tmpArray = localizedText.split("\\n")
    return if(tmpArray.size == 2) tmpArray[0] + System.getProperty("line.separator") + tmpArray[1] else tmpArray[0]
}

fun changeTextColors(color: Int, vararg textView: TextView) {
    textView.forEach {
        it.setTextColor(color)
    }
}

/**
 * Uses integer math: 0 gives 25, 100 gives 200, and 50 gives 8750/100 = 87 plus 25 = 112.
 */
fun scaleAssistFromPercent(value: Int): Int = value * 175 / 100 + 25
