/*
 * Shows a two-button dialog for changing the account password. The positive action validates the
 * current, new and confirmation fields from the data binding and puts a localized error on each
 * invalid input. If all fields are valid, it asks AccountManager to change the password. The
 * result arrives as an account event, received because the dialog registers in onCreateView and
 * unregisters in onDestroy. Success shows a toast and closes the dialog, while every other outcome
 * only shows a toast.
 */
package com.lanvedex.rangerapp.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.dialog.DialogBase
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.DialogPasswordChangeBinding
import com.lanvedex.rangerapp.helper.AccountHelper
import com.lanvedex.rangerapp.helper.utils.AccountEvents
import com.lanvedex.rangerapp.helper.utils.showToast
import com.lanvedex.rangerapp.manager.AccountManager
import com.lanvedex.rangerapp.manager.AccountManagerBase

/**
 * Create through newInstance.
 */
open class RangerPasswordChangeDialog constructor() : RangerButtonsDialogBase(),
                                        AccountManagerBase.AccountEventListener {
    companion object {
        /**
         * Sets the TWO_ACTION type on a fresh argument bundle. onCreate sets the same type again.
         */
        fun newInstance() = RangerPasswordChangeDialog().apply {
            arguments = Bundle()
            setActionType(DialogHelper.GTDialogActionType.TWO_ACTION)
        }
    }

    protected open var binding: DialogPasswordChangeBinding? = null
    protected open val accountHelper = AccountHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are replaced by a new bundle holding only the TWO_ACTION type, so anything
        // else set in the arguments before onCreate is dropped.
        val bundle = Bundle()
        bundle.putInt(DialogHelper.GTDialogArgsKeys.ACTION_TYPE.value, DialogHelper.GTDialogActionType.TWO_ACTION.value)
        this.setArguments(bundle)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The base class inflates getLayout(). If it returns no view, binding stays null and both
        // onPositiveAction and clearWrappers do nothing.
        val root = super.onCreateView(inflater, container, savedInstanceState)
        if (root != null) {
            binding = DataBindingUtil.bind(root)
        }

        // Back presses and outside taps cannot close the dialog.
        isCancelable = false
        // Paired with the removal in onDestroy.
        AccountManager.addAccountEventListener(this)
        return root
    }

    override fun onDestroy() {
        AccountManager.removeAccountEventListener(this)
        super.onDestroy()
    }

    override fun getLayout() = R.layout.dialog_password_change

    override fun getDialogSizeConfig(): DialogBase.DialogSizeConfig = DialogSizeConfig(true,
                                                            resources.getFraction(R.fraction.default_dialog_width_ratio_portrait,
                                                                                  1,
                                                                                  1),
                                                            0f,
                                                            resources.getFraction(R.fraction.dialog_width_ratio_landscape,
                                                                                  1,
                                                                                  1),
                                                            0f)

    override fun onPositiveAction(v: View) {
        binding?.let {
            // Errors from a previous attempt are cleared first, so only the current problems are
            // shown.
            clearWrappers()
            // Null fields are validated as empty strings.
            val isActualPassValid = accountHelper.validatePass(it.actualPass ?: "")
            val isNewPassValid = accountHelper.validatePass(it.newPass ?: "")
            // A null confirmation becomes "-" while a null new password becomes "", so the two
            // values passed always differ as strings.
            val isConfirmPassValid = accountHelper.validateConfirmPass(it.newPass ?: "",
                                                                       it.confPass ?: "-")
            if (isActualPassValid && isNewPassValid && isConfirmPassValid) {
                // Even when all fields pass validation, a new password equal to the current one is
                // rejected on the current-password field, and no request is sent.
                if (it.actualPass == it.newPass) {
                    it.actualPasswordInput.isErrorEnabled = true
                    it.actualPasswordInput.error =
                        GTMapViewer.getLocalizedText("invalid_password")
                    return
                }
                // Nothing here closes the dialog. It closes only from onEvent on success.
                AccountManager.changePassword(it.actualPass,
                                              it.newPass,
                                              true)
            } else {
                // Each failed check sets its own error, so several inputs can show errors at once.
                if (!isActualPassValid) {
                    it.actualPasswordInput.isErrorEnabled = true
                    it.actualPasswordInput.error =
                        GTMapViewer.getLocalizedText("init_this_field_required")
                }
                if (!isNewPassValid) {
                    it.newPasswordInput.isErrorEnabled = true
                    // A new password longer than 200 characters gets the too-long message, and any
                    // other invalid one gets the password rules. For example, 201 characters gives
                    // too-long, while an empty field gives the rules.
                    it.newPasswordInput.error =
                        GTMapViewer.getLocalizedText(
                            if (it.newPass != null && it.newPass!!.length > 200) "settings_account_password_too_long" else "settings_account_password_info"
                        )
                }
                if (!isConfirmPassValid) {
                    it.newPasswordConfirmInput.isErrorEnabled = true
                    it.newPasswordConfirmInput.error =
                        GTMapViewer.getLocalizedText("settings_account_password_no_match")
                }
            }
        }
    }

    /**
     * Only success dismisses. A wrong password or no network leaves the dialog open for another
     * try, and any other event shows the generic failure toast.
     */
    override fun onEvent(action: AccountEvents) {
        when (action) {
            AccountEvents.PasswordChangeSuccess -> {
                showToast("password_updated", requireContext())
                dismiss()
            }
            AccountEvents.PasswordChangeFailedWrongPassword -> {
                showToast("invalid_password", requireContext())
            }
            AccountEvents.NoNetworkConnection -> {
                showToast("alert_no_internet_connection", requireContext())
            }
            else -> showToast("password_update_failed", requireContext())
        }
    }

    /**
     * Turns off the error state on all three inputs, and does nothing while binding is null.
     */
    protected open fun clearWrappers() {
        binding?.let {
            it.actualPasswordInput.isErrorEnabled = false
            it.newPasswordInput.isErrorEnabled = false
            it.newPasswordConfirmInput.isErrorEnabled = false
        }
    }
}
