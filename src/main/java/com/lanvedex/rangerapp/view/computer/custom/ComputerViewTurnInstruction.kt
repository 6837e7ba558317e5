/*
 * Shows the next turn of an active route (icon, street, distance and unit) and swaps to an empty
 * placeholder when no navigation runs. While attached to a window it is registered with the
 * LocationHandler singleton for both navigation-state and turn-instruction callbacks, and it
 * removes itself on detach so a detached view gets no updates. The navigation state picks which
 * views are visible, and each turn update fills them.
 */
package com.lanvedex.rangerapp.view.computer.custom

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanvedex.mapviewer.androidbase.handler.LocationHandler
import com.lanvedex.mapviewer.androidbase.interfaces.NavigationStateListener
import com.lanvedex.mapviewer.androidbase.interfaces.TurnInstructionChangeListener
import com.lanvedex.mapviewer.jni.TurnInfo
import com.lanvedex.rangerapp.databinding.ComputerviewTurnIntructionBinding
import com.lanvedex.rangerapp.helper.TurnInfoHelper

class ComputerViewTurnInstruction @JvmOverloads constructor
(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs),
    TurnInstructionChangeListener, NavigationStateListener {

    val mBinding: ComputerviewTurnIntructionBinding =
        ComputerviewTurnIntructionBinding.inflate(LayoutInflater.from(context), this, true)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        LocationHandler.getInstance().addNavigationStateListeners(this, true)
        LocationHandler.getInstance().addTurnInstructionChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        LocationHandler.getInstance().removeTurnInstructionChangedListener(this)
        LocationHandler.getInstance().removeNavigationStateListeners(this)
    }

    override fun onTurnInstructionChanged(newTurnInfo: TurnInfo?) {
        val turnInfoIcon = TurnInfoHelper.getDrawable(newTurnInfo)

        // A result of -1 leaves the icon already shown in place rather than setting it to that
        // value.
        if (turnInfoIcon != -1) {
            mBinding.ivIcon.setImageResource(turnInfoIcon)
        }

        // The street text is only reassigned when it differs; a null TurnInfo never equals the
        // current text, so it clears street, distance and unit.
        if (!mBinding.tvStreet.text.equals(newTurnInfo?.turnDescription)) {
            mBinding.tvStreet.text = newTurnInfo?.turnDescription
        }
        mBinding.tvDistance.text = newTurnInfo?.distanceValue
        mBinding.tvUnit.text = newTurnInfo?.distanceUnit
    }

    override fun onNavigationStateChanged(isInNavigation: Boolean) {
        if (isInNavigation) {
            mBinding.groupAcitiveNavigation.visibility = View.VISIBLE
            mBinding.tvEmpty.visibility = View.INVISIBLE
            // A TextView only runs marquee scrolling while selected, so the street is selected
            // each time navigation becomes active.
            mBinding.tvStreet.isSelected = true
        } else {
            mBinding.groupAcitiveNavigation.visibility = View.INVISIBLE
            mBinding.tvEmpty.visibility = View.VISIBLE
        }
    }
}
