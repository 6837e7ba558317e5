/*
 * Defines a confirmation dialog variant that uses the waiting layout. It is created with an
 * optional action type and the title "#loading".
 */
package com.lanvedex.rangerapp.dialog

import android.os.Bundle
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper
import com.lanvedex.rangerapp.R

class RangerWaitingDialog : RangerConfirmationDialog() {

    companion object {
        fun newInstance(actionType: DialogHelper.GTDialogActionType?): RangerWaitingDialog =
            RangerWaitingDialog().apply {
                arguments = Bundle()
                // A null action type skips setActionType, leaving the base class's own handling in
                // place.
                actionType?.let { setActionType(it) }
                setTitle("#loading")
            }
    }

    override fun getLayout() = R.layout.dialog_waiting_ranger
}
