/*
 * Hosts one computer view, chosen by a settings key from the ComputerView styled attributes. It
 * rebuilds its single child only when the special view type for that computer id changes. While
 * attached, it is registered with ComputerUpdateHelper, whose onChange callback re-reads the id
 * and calls addComputerView. Subclasses swap in their own view classes and background through the
 * open hooks, and a long press opens a dialog for choosing the computer for this key.
 */
package com.lanvedex.rangerapp.view.computer

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.FrameLayout
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper
import com.lanvedex.mapviewer.interfaces.Changeable
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.RangerApplicationBase
import com.lanvedex.rangerapp.dialog.ComputerListDialog
import com.lanvedex.rangerapp.helper.ComputerHelper
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.view.computer.custom.ComputerViewTurnInstruction
import java.util.Locale

open class ComputerViewHolder : FrameLayout, Changeable {

    protected var mSettingsKey: String? = null
    private var mSpecialViewType = -1

    /**
     * Kept for the holder's whole life, because each rebuild of the type 0 view passes it to the
     * new view's constructor.
     */
    private val mTypedArray: TypedArray

    @JvmOverloads
    constructor(context: Context,
                attrs: AttributeSet? = null,
                defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {

        mTypedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.ComputerView, 0, 0)

        // In the layout editor, the key, the child view and the long-press handler are all
        // skipped.
        if (!isInEditMode) {
            mSettingsKey = mTypedArray.getString(R.styleable.ComputerView_comp_settings_key)
            // A key containing %d gets the current profile index, e.g. "key_%d" becomes "key_2";
            // the English locale keeps the digits ASCII.
            if (mSettingsKey != null && mSettingsKey!!.contains("%d")) {
                mSettingsKey = String.format(Locale.ENGLISH, mSettingsKey!!, SettingsHelper.getProfileIdx())
            }

            addComputerView(ComputerHelper.getComputerIdFromSettingsKey(mSettingsKey))

            setOnLongClickListener {
                if (mSettingsKey != null) {
                    showListDialog()
                }
                true
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ComputerUpdateHelper.addChangeables(this)
    }

    override fun onDetachedFromWindow() {
        ComputerUpdateHelper.removeChangeable(this)
        super.onDetachedFromWindow()
    }

    fun addComputerView(computerInt: Int) {
        val specialViewType = GTMapViewer.getInstance().specialComputerFromComputerId(computerInt)
        // Because mSpecialViewType starts at -1, the first call builds a child; later calls with
        // the same type keep the existing child.
        if (mSpecialViewType != specialViewType) {
            mSpecialViewType = specialViewType
            removeAllViews()
            // Any type other than 0 or 9 leaves the holder empty after removeAllViews.
            when (specialViewType) {
                // Built by reflection so subclasses can supply their own class, which needs a
                // public (Context, TypedArray) constructor or getConstructor throws.
                0 ->
                    (getComputerViewClass().getConstructor(Context::class.java, TypedArray::class.java).newInstance(context, mTypedArray) as ComputerView).let { view ->
                        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                        // The child's handler opens the dialog without the null-key check the
                        // holder's handler makes.
                        view.setOnLongClickListener {
                            showListDialog()
                            true
                        }
                    }

                // Needs a public single-Context constructor; setComputerViewBackground lets
                // subclasses style it and does nothing here.
                9 -> (getTurnInstructionViewClass().getConstructor(Context::class.java).newInstance(context) as ComputerViewTurnInstruction).let { turn ->
                    addView(turn, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    setComputerViewBackground(turn)
                }
            }
        }
    }

    /**
     * Retrieves the ComputerView that lies at the first index of the list of child views.
     * @return [ComputerView] if the first child view is a ComputerView, null otherwise
     */
    fun getComputerView(): ComputerView? {
        return getChildAt(0) as? ComputerView
    }

    protected open fun showListDialog() {
        val dialog = ComputerListDialog.newInstance(ComputerHelper.getComputerIdFromSettingsKey(mSettingsKey),
            mSettingsKey.orEmpty())
        RangerApplicationBase.getInstance().showDialog(dialog)
    }

    protected open fun getComputerViewClass(): Class<out ComputerView> {
        return ComputerView::class.java
    }

    protected open fun getTurnInstructionViewClass(): Class<out ComputerViewTurnInstruction> {
        return ComputerViewTurnInstruction::class.java
    }

    protected open fun setComputerViewBackground(c: ComputerViewTurnInstruction) {

    }

    override fun onChange() {
        addComputerView(ComputerHelper.getComputerIdFromSettingsKey(mSettingsKey))
    }
}
