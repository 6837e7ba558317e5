/*
 * Account editing screen that lists the email, first and last name, an optional change-password
 * button and a delete-account button, and reacts to account events. Deletion runs in steps: the
 * button opens a confirmation dialog tagged with DELETE_ACCOUNT_REQUEST, and the fragment result
 * listener set up in onCreateView calls performDeleteAccount on a positive answer. onEvent then
 * handles the success or failure events. The account listener and the name-change listeners are
 * registered in onResume.
 */
package com.lanvedex.rangerapp.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper
import com.lanvedex.mapviewer.showLongToast
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.RangerApplicationBase
import com.lanvedex.rangerapp.activities.InitSequenceActivity
import com.lanvedex.rangerapp.activities.RangerBaseActivity
import com.lanvedex.rangerapp.adapter.EditAccountAdapter
import com.lanvedex.rangerapp.databinding.FragmentSettingsListBinding
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialogBase
import com.lanvedex.rangerapp.dialog.RangerPasswordChangeDialog
import com.lanvedex.rangerapp.dialog.getConfirmationDialogResult
import com.lanvedex.rangerapp.handler.RangerSharedPreferences
import com.lanvedex.rangerapp.helper.AccountHelper
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.utils.AccountEvents
import com.lanvedex.rangerapp.manager.AccountManager
import com.lanvedex.rangerapp.manager.AccountManagerBase
import com.lanvedex.rangerapp.model.EditAccountItem
import com.lanvedex.rangerapp.model.EditAccountItemButton
import com.lanvedex.rangerapp.model.EditAccountItemEmail
import com.lanvedex.rangerapp.model.EditAccountItemName

open class SettingsEditUserInfoFragmentBase : SettingsBaseFragment(), AccountManagerBase.AccountEventListener {

    protected lateinit var binding: FragmentSettingsListBinding
    /**
     * Each name item pairs a localized label with the settings key it edits; that key is also the
     * id used to register its change listener.
     */
    protected var firstName = EditAccountItemName(GTMapViewer.getLocalizedText("init_sequence_firstname"), "WebClient.FirstName")
    protected var lastName = EditAccountItemName(GTMapViewer.getLocalizedText("init_sequence_lastname"), "WebClient.LastName")
    protected lateinit var adapter: EditAccountAdapter

    companion object {
        const val DELETE_ACCOUNT_REQUEST: String = "DELETE_ACCOUNT_REQUEST"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_list, container, false)
        binding.toolbar.setRightLocText("")

        binding.settingsList.layoutManager = LinearLayoutManager(context)
        adapter = EditAccountAdapter(requireContext())
        adapter.apply {
            add(EditAccountItemEmail(SettingsHelper.getWebClientEmail()))
            add(firstName)
            add(lastName)
            // The change-password row is added only for email-based accounts whose stored flag
            // says the original provider was not Facebook or Google. An Empty item is inserted
            // before it.
            if (SettingsHelper.isWebClientEmailAccount() && !RangerSharedPreferences.getInstance().getBoolean("OriginalProviderFacebookOrGoogle")) {
                add(EditAccountItem(EditAccountItem.ItemType.Empty, null))
                add(EditAccountItemButton(GTMapViewer.getLocalizedText("change_password"), GTUtils.getColorByAttr(requireContext(), R.attr.colorAttr_text)) { onchangePasswordClicked() })
            }

            // The delete button is always added last, after its own Empty item, and is tinted with
            // the delete gradient start color.
            add(EditAccountItem(EditAccountItem.ItemType.Empty, null))
            add(EditAccountItemButton(GTMapViewer.getLocalizedText("settings_delete_account_title"), resources.getColor(R.color.background_delete_gradient_start, null)) { onDeleteAccountClicked() })
        }
        binding.settingsList.adapter = adapter

        // The listener is tied to this fragment's lifecycle and only reacts to results under
        // DELETE_ACCOUNT_REQUEST; any result other than RESULT_POSITIVE is ignored and nothing is
        // deleted.
        activity?.supportFragmentManager?.setFragmentResultListener(DELETE_ACCOUNT_REQUEST, this) { _, bundle ->
            if (getConfirmationDialogResult(bundle) == RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE) {
                performDeleteAccount()
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        AccountManager.addAccountEventListener(this)
        // The it!! throws if a change notification delivers a null value.
        SettingsHelper.getInstance().addOnChangeListener(firstName.settingsId) { onFirstNameChanged(it!!) }
        SettingsHelper.getInstance().addOnChangeListener(lastName.settingsId) { onLastNameChanged(it!!) }
    }

    override fun onPause() {
        SettingsHelper.getInstance().removeOnChangeListener(lastName.settingsId) { onLastNameChanged(it!!) }
        SettingsHelper.getInstance().removeOnChangeListener(firstName.settingsId) { onFirstNameChanged(it!!) }
        AccountManager.removeAccountEventListener(this)
        super.onPause()
    }

    /**
     * On successful deletion it shows a toast, quits to InitSequenceActivity when the host is a
     * RangerBaseActivity, and finishes the activity. A failure only shows a toast, and all other
     * events are ignored.
     */
    override fun onEvent(action: AccountEvents) {
        when (action) {
            AccountEvents.AccountDeleteSuccess -> {
                showLongToast("account_deleted", requireContext())
                (activity as? RangerBaseActivity)?.quitToActivity(InitSequenceActivity::class.java)
                activity?.finish()
            }
            AccountEvents.AccountDeleteFailed -> showLongToast("account_delete_failed", requireContext())
            else -> {}
        }
    }

    protected open fun onchangePasswordClicked() {
        // When the helper takes the external-link route, no in-app dialog is shown.
        if (AccountHelper().useExternalLinkForPassChange(requireActivity())) {
            return
        }
        RangerApplicationBase.getInstance()
            .showDialog(
                RangerPasswordChangeDialog.newInstance()
                .setNegativeText("#messagebox_cancel")
                .setPositiveText("#messagebox_ok"))
    }

    protected open fun onDeleteAccountClicked() {
        val deleteUserConfirmationFragment: RangerConfirmationDialogBase =
            RangerConfirmationDialog.newInstance(
                DialogHelper.GTDialogActionType.TWO_ACTION)
                .setTitle("#settings_delete_account_title")
                .setDescription("#settings_delete_account_message")
                .setNegativeText("#messagebox_cancel")
                .setPositiveText("#messagebox_yes")
                .setIconResId(com.lanvedex.rangerapp.R.drawable.popup_icon_delete)
        // This key must match the one listened for in onCreateView, or a confirmed answer never
        // reaches performDeleteAccount.
        deleteUserConfirmationFragment.setRequestKey(DELETE_ACCOUNT_REQUEST)
        RangerApplicationBase.getInstance()
            .showDialog(deleteUserConfirmationFragment)
    }

    protected open fun onFirstNameChanged(newValue: Any) {
        // Redraws the whole list so the name rows show the new value; newValue itself is not read.
        adapter.notifyDataSetChanged()
    }

    protected open fun onLastNameChanged(newValue: Any) {
        adapter.notifyDataSetChanged()
    }

    protected open fun performDeleteAccount() {
        // Only starts the deletion; onEvent reacts to the AccountDeleteSuccess or
        // AccountDeleteFailed events that report the outcome.
        AccountManager.deleteAccount()
    }
}
