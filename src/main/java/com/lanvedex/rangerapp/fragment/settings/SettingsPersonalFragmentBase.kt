/*
 * Builds a settings list screen with an EV group and a personal group (weight, height, birth date,
 * gender), whose values are read from and written to SettingsHelper. onCreateView fills a
 * SettingsItemAdapter through addGroups, which adds either the account-solution EV entries or a
 * SettingsEVItemHelper group, depending on the app config, and then the personal group. Change
 * listeners are attached in onResume and detached in reverse order in onPause. Each callback
 * rewrites one item's state text and redraws the whole list. The fragment also listens for account
 * events and moves to InitSequenceActivity once logout succeeds.
 */
package com.lanvedex.rangerapp.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanvedex.mapviewer.androidbase.activities.BaseActivity
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.activities.InitSequenceActivity
import com.lanvedex.rangerapp.adapter.SettingsItemAdapter
import com.lanvedex.rangerapp.databinding.FragmentSettingsListBinding
import com.lanvedex.rangerapp.dialog.RangerDatePickerDialog
import com.lanvedex.rangerapp.dialog.RangerSettingsInputDialog
import com.lanvedex.rangerapp.helper.SettingsEVItemHelper
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.utils.AccountEvents
import com.lanvedex.rangerapp.manager.AccountManager
import com.lanvedex.rangerapp.manager.AccountManagerBase
import com.lanvedex.rangerapp.model.SettingsItemGroup
import com.lanvedex.rangerapp.model.SettingsItemOpenable
import com.lanvedex.rangerapp.model.SettingsItemSpinner
import com.lanvedex.rangerapp.model.SettingsItemStateText

/**
 * Every builder, callback and fragment class is open, so subclasses can replace groups, icons,
 * titles or target screens.
 */
open class SettingsPersonalFragmentBase : SettingsBaseFragment(), AccountManagerBase.AccountEventListener {
    /**
     * Set only by addDefaultEVGroup, so on the account-solution path it stays null and the EV
     * listener add and remove calls do nothing.
     */
    protected var evItemHelper: SettingsEVItemHelper? = null

    /**
     * Kept after addPersonalGroup creates them so the change callbacks can update their stateText
     * in place.
     */
    protected var personalWeightSetting: SettingsItemStateText? = null
    protected var personalHeightSetting: SettingsItemStateText? = null
    protected var birthDateSetting: SettingsItemStateText? = null

    protected lateinit var binding: FragmentSettingsListBinding
    protected lateinit var adapter: SettingsItemAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_list, container, false)

        binding.toolbar.apply {
            setRightSideIsVisible(true)
            // Tapping the right side only starts logout; leaving the screen happens later, in
            // onEvent, when LogOutSuccess arrives.
            setOnRightClick {
                AccountManager.startLogOut()
            }
        }

        binding.settingsList.layoutManager = LinearLayoutManager(context)
        adapter = SettingsItemAdapter(requireContext())
        // Groups are added here, before onResume runs, so the item fields and evItemHelper already
        // exist when listeners are registered.
        addGroups(adapter)
        binding.settingsList.adapter = adapter


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Continues only when the launching intent carries the extra set to true; a missing
        // intent, missing extras or false all return here.
        if (activity?.intent?.extras?.getBoolean("OPEN_SETTINGS_ON_BIKE") != true) {
            return
        }

        // The extra is removed before opening the screen so that a later recreation of this view
        // does not open the EV screen again.
        activity?.intent?.removeExtra("OPEN_SETTINGS_ON_BIKE")

        try {
            // Reflection needs a no-argument constructor on the chosen class; any failure is only
            // printed and this screen stays open.
            this.openNextFragment(eVSettingsClass.getDeclaredConstructor().newInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Registration happens in onResume and removal in onPause, so callbacks arrive only while
        // the fragment is resumed.
        AccountManager.addAccountEventListener(this)
        addPersonalSettingsListeners()
        addDefaultEVSettingsListeners()
    }

    override fun onPause() {
        removeDefaultEVSettingsListeners()
        removePersonalSettingsListeners()
        AccountManager.removeAccountEventListener(this)
        super.onPause()
    }

    override fun onEvent(action: AccountEvents) {
        when (action) {
            AccountEvents.LogOutSuccess -> {
                (activity as? BaseActivity)?.quitToActivity(InitSequenceActivity::class.java)
                this.activity?.finish()
            }
            else -> {

            }
        }
    }

    protected open fun addGroups(adapter: SettingsItemAdapter) {
        // Exactly one EV variant is added, followed by the personal group in both cases.
        if (ApplicationBase.getAppInstance().useAccountSolution()) {
            addAccountSolutionEVGroup(adapter)
        } else {
            addDefaultEVGroup(adapter)
        }
        addPersonalGroup(adapter)
    }

    protected open fun addAccountSolutionEVGroup(adapter: SettingsItemAdapter) {
        adapter.add(
            SettingsItemOpenable(
                R.drawable.settings_icon_personal,
                SettingsHelper.getWebClientEmail(),
                false,
                editUserInfoClass
            )
        )

        adapter.add(
            SettingsItemGroup(
                getEVGroupTitle()
            )
        )


        adapter.add(
            SettingsItemOpenable(
                getEVIcon(),
                SettingsHelper.getProfileItemsName(),
                false,
                eVSettingsClass
            )
        )
        // Connects the adapter's openable rows to this fragment's navigation, so a tap on the
        // email or profile row opens its fragment class.
        adapter.setOpenNextFragment {
            this.openNextFragment(it)
        }
    }

    protected open fun addDefaultEVGroup(adapter: SettingsItemAdapter) {
        evItemHelper = SettingsEVItemHelper()
        evItemHelper?.addEVGroup(
            adapter = adapter,
            groupTitle = getEVGroupTitle(),
            iconId = getEVWeightIcon(),
            weightTitle = getEVWeightTitle()
        )
    }

    protected open fun addDefaultEVSettingsListeners() {
        evItemHelper?.addEVSettingsListeners(this::onBikeWeightChanged)
    }

    protected open fun removeDefaultEVSettingsListeners() {
        evItemHelper?.removeEVSettingsListeners(this::onBikeWeightChanged)
    }

    /**
     * The sender is ignored; the whole list is redrawn because the helper updates its own rows.
     */
    protected open fun onBikeWeightChanged(sender: Any) {
        adapter.notifyDataSetChanged()
    }

    protected open fun addPersonalGroup(adapter: SettingsItemAdapter) {
        adapter.add(SettingsItemGroup("settings_tabs_personal"))
        personalWeightSetting = SettingsItemStateText(
            R.drawable.settings_icon_personal_userweight,
            "settings_profile_weight",
            SettingsHelper.getPersonalSettingsWeightId(),
            SettingsHelper.getReadablePersonalSettingsWeight(),
            RangerSettingsInputDialog::class.java
        )
        // The non-null assertion holds because the field was assigned on the line above.
        adapter.add(personalWeightSetting!!)

        personalHeightSetting = SettingsItemStateText(
            R.drawable.settings_icon_personal_userheight,
            "settings_profile_height",
            SettingsHelper.getPersonalSettingsHeightId(),
            SettingsHelper.getPersonalSettingsHeight(),
            RangerSettingsInputDialog::class.java
        )
        adapter.add(personalHeightSetting!!)

        birthDateSetting = SettingsItemStateText(
            R.drawable.settings_icon_personal_birthdate,
            "settings_profile_birthdate",
            SettingsHelper.getPersonalSettingsBirthDateId(),
            SettingsHelper.getBirthDateAsString(),
            RangerDatePickerDialog::class.java
        )
        // Birth date is edited in a date picker, while weight and height use the text input
        // dialog.
        adapter.add(birthDateSetting!!)

        adapter.add(
            SettingsItemSpinner(
                R.drawable.settings_icon_personal_gender,
                "settings_gender",
                SettingsHelper.getPersonalSettingsGenderId(),
                arrayListOf(
                    "settings_profile_gender_m",
                    "settings_profile_gender_f",
                    "init_sequence_prefer_not_to_tell"
                ),
                SettingsHelper.getGenderPosition(),
                object : AdapterView.OnItemSelectedListener {
                    // Writes only on a real change. For example, if the stored position is 2 and
                    // the spinner reports 2 while it is first laid out, nothing is saved; if the
                    // user then picks 0, setGenderPosition(0) runs.
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        if (SettingsHelper.getGenderPosition() != position) {
                            SettingsHelper.setGenderPosition(position)
                        }
                    }
                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }
                }
            )
        )
    }

    protected open fun addPersonalSettingsListeners() {
        // If any of the three items is missing, for example because an override of
        // addPersonalGroup skipped them, no personal listener is registered at all.
        if (personalWeightSetting == null ||
            personalHeightSetting == null ||
            birthDateSetting == null
        ) {
            return
        }
        // Each listener is keyed by the item's settingKey, which was taken from the matching
        // SettingsHelper id when the item was built.
        SettingsHelper.getInstance().addOnChangeListener(
            personalWeightSetting!!.settingKey,
            this::onPersonalWeightChanged
        )
        SettingsHelper.getInstance().addOnChangeListener(
            personalHeightSetting!!.settingKey,
            this::onPersonalHeightChanged
        )
        SettingsHelper.getInstance().addOnChangeListener(
            birthDateSetting!!.settingKey,
            this::onBirthDateChanged
        )
    }

    protected open fun removePersonalSettingsListeners() {
        // Uses the same null guard as registration, so removal is skipped in exactly the cases
        // where nothing was added.
        if (personalWeightSetting == null ||
                personalHeightSetting == null ||
                    birthDateSetting == null) {
            return
        }
        SettingsHelper.getInstance().removeOnChangeListener(
            personalWeightSetting!!.settingKey,
            this::onPersonalWeightChanged
        )
        SettingsHelper.getInstance().removeOnChangeListener(
            personalHeightSetting!!.settingKey,
            this::onPersonalHeightChanged
        )
        SettingsHelper.getInstance().removeOnChangeListener(
            birthDateSetting!!.settingKey,
            this::onBirthDateChanged
        )
    }

    /**
     * Re-reads the formatted value from SettingsHelper instead of using the sender, then redraws
     * all rows.
     */
    protected open fun onPersonalWeightChanged(sender: Any) {
        personalWeightSetting?.stateText = SettingsHelper.getReadablePersonalSettingsWeight()
        adapter.notifyDataSetChanged()
    }
    protected open fun onPersonalHeightChanged(sender: Any) {
        personalHeightSetting?.stateText = SettingsHelper.getPersonalSettingsHeight()
        adapter.notifyDataSetChanged()
    }
    protected open fun onBirthDateChanged(sender: Any) {
        birthDateSetting?.stateText = SettingsHelper.getBirthDateAsString()
        adapter.notifyDataSetChanged()
    }
    /**
     * Used both by the intent-driven jump in onViewCreated and by the account-solution EV row, so
     * an override changes both.
     */
    protected open val eVSettingsClass: Class<out SettingsEVFragment>
        get() = SettingsEVFragment::class.java

    /**
     * The target fragment for the email row added in addAccountSolutionEVGroup.
     */
    protected open val editUserInfoClass: Class<SettingsEditUserInfoFragment>
        get() = SettingsEditUserInfoFragment::class.java

}
