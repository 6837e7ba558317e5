/*
 * Top-level view helpers: bulk visibility, selection and listener setters over varargs, fade and
 * slide animations, snackbars, connectivity checks and data-binding adapters. The fades keep
 * visibility and alpha in step: alphaAppear makes hidden views VISIBLE from alpha 0, and
 * alphaDisappear sets GONE only when its fade ends. Snackbar and bound texts are passed as keys
 * and turned into display text by GTMapViewer.
 */
package com.lanvedex.rangerapp.helper.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.google.android.material.snackbar.Snackbar
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.showShortToast

fun showToast(localization: String, context: Context) {
    showShortToast(localization, context)
}

/**
 * Null entries are skipped; false means GONE rather than INVISIBLE, so the view also gives up its
 * layout space.
 */
fun changeViewVisibility(isVisible: Boolean, vararg views: View?) {
    views.forEach { view ->
        view?.apply {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }
}

fun changeViewSelection(isSelected: Boolean, vararg views: View?) {
    views.forEach { view ->
        view?.apply {
            setSelected(isSelected)
        }
    }
}

fun setOnClickListenerToViews(listener: View.OnClickListener?, vararg views: View) {
    views.forEach { view ->
        view.setOnClickListener(listener)
    }
}

fun setOnTouchListenerToViews(listener: View.OnTouchListener, vararg views: View) {
    views.forEach { view ->
        view.setOnTouchListener(listener)
    }
}


/**
 * Returns the larger of the declared and the measured width; MATCH_PARENT (-1) and WRAP_CONTENT
 * (-2) always lose, e.g. WRAP_CONTENT before layout gives 0. layoutParams must be non-null.
 */
fun getViewWidth(v: View): Int {
    return v.layoutParams.width.coerceAtLeast(v.width)

}

fun getViewHeight(v: View): Int {
    return v.layoutParams.height.coerceAtLeast(v.height)

}

fun alphaEffect(visible: Boolean, views: Array<View>, duration: Long = RangerConst.DEFAULT_ALPHA_DURATION) {
    if (visible) alphaAppear(*views, duration = duration)
    else alphaDisappear(*views, duration = duration)
}

/**
 * Only views that are not VISIBLE, or still partly transparent, fade in. Hidden views start at
 * alpha 0 so the fade starts from transparent.
 */
fun alphaAppear(vararg views: View, duration: Long = RangerConst.DEFAULT_ALPHA_DURATION) {
    views.forEach { view: View ->
        if (view.visibility != View.VISIBLE || view.alpha < 1f) {
            // Cancelling drops a running fade-out together with its end action, so it cannot set
            // GONE after this fade-in.
            view.animate().cancel()
            if (view.visibility != View.VISIBLE) view.alpha = 0f
            view.visibility = View.VISIBLE
            view.animate()
                .alpha(1f).setDuration(duration)
                .start()
        }
    }
}

fun alphaDisappear(vararg views: View, duration: Long = RangerConst.DEFAULT_ALPHA_DURATION) {
    views.forEach { view: View ->
        if (view.visibility == View.VISIBLE) {
            view.alpha = 1f
            view.animate().alpha(0f)
                .setDuration(duration).withEndAction { view.visibility = View.GONE }
                .start()
        }
    }
}

fun translationXAnim(translation: Float, vararg views: View) {
    // ViewPropertyAnimator starts by itself on the next frame with its default duration, so no
    // start() call is needed.
    views.forEach { it.animate().translationX(translation) }
}

fun showSnackBar(view: View, localization: String, marginView: View? = null) {
    val snackbar = Snackbar
        .make(view, GTMapViewer.getLocalizedText(localization), Snackbar.LENGTH_LONG)
        .setDuration(RangerConst.SNACK_BAR_DURATION)
        .setTextMaxLines(6)
    // A bottom margin equal to the other view's height lifts the snackbar above it; the cast needs
    // the snackbar view's params to be FrameLayout.LayoutParams.
    marginView?.let { myMarginView ->
        val params = snackbar.view.layoutParams as FrameLayout.LayoutParams
        params.setMargins(0, 0, 0, getViewHeight(myMarginView))
        snackbar.view.layoutParams = params
    }
    snackbar.show()
}

/**
 * True only when the current turn instruction text equals the localized arrival string exactly.
 */
fun isArrivedAtDestinationTurnInstruction(): Boolean =
    GTMapViewer.getInstance()
        .getLocalization("map_navigation_arrived_at_destination") == GTMapViewer.getInstance().currentTurnInstruction.turnInstruction


fun isInternetConnected(context: Context): Boolean {
    val connectivityManager = context.getSystemService(
        Context.CONNECTIVITY_SERVICE
    ) as ConnectivityManager
    // No active network or no capabilities counts as offline.
    val activeNetwork = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
}

/**
 * requireAll defaults to true, so the adapter runs only when all three attributes are set.
 */
@BindingAdapter("imageCondition", "imagePositive", "imageNegative")
fun ImageView.setImageResCondition(condition: Boolean, imagePositive: Drawable, imageNegative: Drawable) {
        setImageDrawable(if (condition) imagePositive else imageNegative)
}

@BindingAdapter("imageLevel")
fun ImageView.setImageLevel(level: Int) {
    Log.d("ASSIST_LEVEL_IMAGE", "set level $level")
    // A member function beats an extension with the same signature, so this calls ImageView's own
    // setImageLevel, not this adapter again.
    setImageLevel(level)
}
@BindingAdapter("textCondition", "textPositive","textNegative")
fun TextView.setTextCondition(condition: Boolean, textPositive: String, textNegative: String) {
    // Both attribute values are keys and are localized before display.
    this.setText(GTMapViewer.getLocalizedText(if (condition) textPositive else textNegative))
}

fun checkInternetConnectionType(context: Context): Int {
    var result = -1 // Returns the transport type of the active network, or -1 if there is none
    val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork ?: return result
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return result
    // Checked in order, so a network with both Wi-Fi and cellular reports 1; codes are Wi-Fi 1,
    // cellular 0, Bluetooth 2, Ethernet 3.
    result = when {
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> 1
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> 0
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> 3
        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) -> 2
        else -> -1
    }
    return result
}
/**
 * Walks the whole subtree depth-first and turns off parent-hierarchy animation on every
 * LayoutTransition it finds; plain views end the recursion.
 */
fun setAnimateParentHierarchy(view: View) {
    if (view is ViewGroup) {
        view.layoutTransition?.setAnimateParentHierarchy(false)
        val childCount: Int = view.childCount
        for (i in 0 until childCount) {
            setAnimateParentHierarchy(view.getChildAt(i))
        }
    }
}
