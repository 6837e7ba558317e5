/*
 * Footer bar that adds a long-pressable recording button and a recording hint. It listens to the
 * global recording state only while attached to a window, registering on attach and removing
 * itself on detach. When the state changes to 1, or when the hint text or its OK label is tapped,
 * promptHint uses a stored flag to decide whether to show or hide the hint, and reports that
 * choice through promptGradient.
 */
package com.lanvedex.rangerapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.lanvedex.mapviewer.androidbase.handler.GlobalSharedPreferences
import com.lanvedex.mapviewer.androidbase.interfaces.RecordingStateListener
import com.lanvedex.mapviewer.helper.RecordingStateHelper
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.helper.utils.alphaAppear
import com.lanvedex.rangerapp.helper.utils.alphaDisappear
import com.lanvedex.rangerapp.helper.utils.setOnClickListenerToViews

class FooterMenu : BaseFooterMenu, View.OnLongClickListener, RecordingStateListener, View.OnClickListener {

    private lateinit var ridingButton: MenuButtonRecordState
    private lateinit var hintText: RangerTextView
    private lateinit var hintOk: RangerTextView
    /**
     * Called when the riding button is long-pressed; even when this is null, the long press is
     * still consumed.
     */
    var onRidingLongClicked: (() -> Unit)? = null

    /**
     * Receives true when the hint appears and false when it is hidden.
     */
    var promptGradient: ((Boolean) -> Unit)? = null


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initView() {
        super.initView()
        ridingButton = findViewById(R.id.mb_riding)
        ridingButton.setOnLongClickListener(this)

        hintText = findViewById(R.id.tv_footer_hint)
        hintOk = findViewById(R.id.tv_footer_ok)

        setOnClickListenerToViews(this,hintText,hintOk)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        RecordingStateHelper.getInstance().addRecordingStateListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RecordingStateHelper.getInstance().removeRecordingStateListener(this)
    }

    fun hideFooterMenu() {
        visibility = GONE
    }

    fun showFooterMenu() {
        visibility = VISIBLE
    }




    /**
     * The flag is written true on every call, so only the first call without longClicked shows the
     * hint. For example, recording starts while the flag is false, so the hint fades in and
     * promptGradient gets true; tapping OK then finds the flag true, so the hint fades out and
     * promptGradient gets false.
     */
    fun promptHint(longClicked:Boolean = false) {
        val isShown = GlobalSharedPreferences.getInstance().getBoolean("KEY_RECORDING_HINT_SHOWN")
        if (isShown || longClicked) {
            alphaDisappear(hintText, hintOk)
            promptGradient?.invoke(false)
        } else if (!isShown) {
            alphaAppear(hintText, hintOk)
            promptGradient?.invoke(true)
        }
        GlobalSharedPreferences.getInstance().putBoolean("KEY_RECORDING_HINT_SHOWN",true)
    }

    override fun onLongClick(v: View?): Boolean {
        if (v == ridingButton) {
            onRidingLongClicked?.invoke()
        }
        return true
    }


    override fun onRecordingStateChanged(newRecordingState: Int) {
        if (newRecordingState == 1) {
            promptHint()
        }
    }

    override fun onClick(v: View) {
       when(v){
           hintOk-> promptHint()
           hintText-> promptHint()
       }
    }


}
