/*
 * Collects the user's gender, weight, height and birth date on one onboarding screen of the init
 * sequence, with three tabbed panels that slide in and out. onCreate wires the host activity's
 * toolbar and two-button footer to this fragment's back and next handlers. onCreateView inflates
 * the layout and fills each picker from stored settings, remembering the starting values.
 * saveValues then writes only the values the user changed. Back saves and pops the navigation
 * stack; Next needs a gender, saves, and leaves the sequence for the connection screen.
 */
package com.lanvedex.rangerapp.fragment.init_sequence

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.findNavController

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.helper.UnitHelper
import com.lanvedex.mapviewer.jni.UnitValue
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.activities.ConnectionActivity
import com.lanvedex.rangerapp.activities.InitSequenceActivity
import com.lanvedex.rangerapp.databinding.FragmentInitsequencePersonalSettingsBinding
import com.lanvedex.rangerapp.databinding.TabBirthdateBinding
import com.lanvedex.rangerapp.databinding.TabHeightBinding
import com.lanvedex.rangerapp.databinding.TabWeightBinding
import com.lanvedex.rangerapp.fragment.RangerBaseFragment
import com.lanvedex.rangerapp.handler.RangerSharedPreferences
import com.lanvedex.rangerapp.helper.SettingsHelper
import com.lanvedex.rangerapp.helper.TextSizeHelper
import com.lanvedex.rangerapp.helper.formatDateForTab
import com.lanvedex.rangerapp.helper.utils.InitSequenceFooterType
import com.lanvedex.rangerapp.helper.utils.showToast
import com.lanvedex.rangerapp.view.RangerTabIndicator

import java.util.Calendar
import java.util.Date

/**
 * [Fragment] subclass used to get user's personal settings
 */
open class PersonalSettingsFragmentBase : RangerBaseFragment() {
    companion object {
        /**
         * Preference key set when the user leaves this screen with Back after picking a gender;
         * initGenderButtons reads it to restore that choice.
         */
        const val GENDER_ALREADY_SELECTED = "GENDER_ALREADY_SELECTED"
    }

    /**
     * Read once when the fragment is constructed; unit position 0 means metric, and saveValues
     * picks its branch from this.
     */
    protected open val isMetric = (SettingsHelper.getUnitPosition() == 0)
    /**
     * Panels indexed by tab position: 0 weight, 1 height, 2 birth date; the tab listener looks
     * them up by these indices.
     */
    protected open lateinit var settingTypes: ArrayList<View>
    /**
     * Picker values captured right after setup, so saveValues can skip writing settings the user
     * left untouched.
     */
    protected open var savedWeight = 0
    protected open var savedHeight1 = 0
    protected open var savedHeight2 = 0
    /**
     * Holds the chosen birth date; loaded from settings, updated by the date picker and written in
     * saveValues.
     */
    protected open var calendar: Calendar = Calendar.getInstance()
    protected open var initActivity: InitSequenceActivity? = null
    protected open lateinit var binding: FragmentInitsequencePersonalSettingsBinding
    protected open lateinit var weightBinding: TabWeightBinding
    protected open lateinit var heightBinding: TabHeightBinding
    protected open lateinit var birthdateBinding: TabBirthdateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The footer callbacks set here call onBackClick and onNextClick, which touch binding, so
        // they must only fire after onCreateView.
        initHeaderAndFooter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_initsequence_personal_settings,
            container,
            false
        )
        // The tab layouts are bound onto the same root view as the main binding, so both reach the
        // same views.
        weightBinding = TabWeightBinding.bind(binding.root)
        heightBinding = TabHeightBinding.bind(binding.root)
        birthdateBinding = TabBirthdateBinding.bind(binding.root)
        binding.tabs.setSelectedTab(0)

        settingTypes = arrayListOf(binding.clWeight, binding.clHeight, binding.dpBirthDate)

        // Posting runs the call after the current layout pass; the height and birth-date panels
        // get the same call while weight stays as the selected tab 0.
        binding.clHeight.post {
            RangerTabIndicator.startTranslateAnimation(
                binding.clHeight,
                false,
                true,
                false
            )
        }
        binding.dpBirthDate.post {
            RangerTabIndicator.startTranslateAnimation(
                binding.dpBirthDate,
                false,
                true,
                false
            )
        }

        initGenderButtons()
        setupUserWeightPickerAndTab()
        setupUserHeightPicker()
        setupUserBirthDatePicker()

        TextSizeHelper(
            listOf(
                weightBinding.titleWeight,
                heightBinding.titleHeight,
                birthdateBinding.titleBirthdate
            )
        )
        TextSizeHelper(
            listOf(
                weightBinding.unitWeight,
                heightBinding.unitHeight1,
                heightBinding.unitHeight2
            )
        )

        // Each switch animates two panels: the old one and the new one, both moving the way
        // selectedPos < newSelectedPos gives.
        binding.tabs.setTabChangeListener { selectedPos, newSelectedPos ->
            RangerTabIndicator.startTranslateAnimation(
                settingTypes[selectedPos],
                (selectedPos < newSelectedPos),
                true,
                true
            )
            RangerTabIndicator.startTranslateAnimation(
                settingTypes[newSelectedPos],
                (selectedPos < newSelectedPos),
                false,
                true
            )
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The toolbar's left side is shown only while this screen is resumed and hidden again in
        // onPause.
        initActivity?.toolbar?.setLeftSideIsVisible(true)
    }

    override fun onPause() {
        initActivity?.toolbar?.setLeftSideIsVisible(false)
        super.onPause()
    }

    protected open fun initHeaderAndFooter() {
        // A safe cast: if the host is not InitSequenceActivity, initActivity stays null and no
        // header or footer setup happens.
        initActivity = activity as? InitSequenceActivity
        initActivity?.apply {
            toolbar.visibility = View.VISIBLE
            toolbar.setLocTitle("settings_tabs_personal")
            footerType = InitSequenceFooterType.TWO_ACTION
            footerIsVisible.set(true)
            firstBtnText.set("")
            firstBtnIsImg.set(true)
            firstBtnClick = {
                onBackClick()
            }
            secondBtnText.set(GTMapViewer.getLocalizedText("init_sequence_next"))
            secondBtnClick = {
                onNextClick()
            }
        }
    }

    protected open fun saveValues() {
        // The birth date is written on every save, unlike weight and height, which are written
        // only when changed.
        SettingsHelper.setPersonalSettingsBirthDate(calendar)
        if (isMetric) {
            // In metric mode the weight is still passed through convertWeightToKg before it is
            // stored.
            val weightNew = binding.pickerWeight.value
            if (savedWeight != weightNew) {
                SettingsHelper.setPersonalSettingsWeight(
                    GTMapViewer.getInstance().convertWeightToKg(binding.pickerWeight.value.toDouble())
                        .toString()
                )
            }
            // Metric height comes only from pickerHeight2, since the first picker is hidden in
            // that layout.
            if (savedHeight2 != binding.pickerHeight2.value) {
                SettingsHelper.setPersonalSettingsHeight(UnitHelper.getCorrectHeight(binding.pickerHeight2.value.toDouble()).toString())
            }
        } else {
            // Imperial values are turned into kilograms and a single centimetre value, which is
            // computed from both height pickers.
            val weightKg = GTMapViewer.getInstance()
                .convertWeightToKg(binding.pickerWeight.value.toDouble())
            val heightCm = GTMapViewer.getInstance().convertHeightToCm(
                binding.pickerHeight1.value.toDouble(),
                binding.pickerHeight2.value.toDouble()
            )
            if (savedWeight != binding.pickerWeight.value) {
                SettingsHelper.setPersonalSettingsWeight(weightKg.toString())
            }
            // Height is rewritten if either the first or the second picker differs from its
            // captured value.
            if (savedHeight1 != binding.pickerHeight1.value || savedHeight2 != binding.pickerHeight2.value) {
                SettingsHelper.setPersonalSettingsHeight(heightCm.toString())
            }
        }
    }

    protected open fun onBackClick() {
        // Back does not require a gender; it is stored, and the flag set, only when one of the two
        // buttons is selected.
        if (binding.btnTopLeft.isSelected || binding.btnTopRight.isSelected) {
            // Left button selected gives position 0; otherwise the right button is selected and
            // gives position 1.
            val isMale = !binding.btnTopLeft.isSelected
            SettingsHelper.setGenderPosition(if (isMale) 1 else 0)
            RangerSharedPreferences.getInstance()
                .putBoolean(GENDER_ALREADY_SELECTED, true)
        }
        saveValues()

        findNavController().popBackStack()
    }

    protected open fun onNextClick() {
        // Next is blocked with a toast until a gender is chosen; nothing is saved in that case.
        if (!binding.btnTopLeft.isSelected && !binding.btnTopRight.isSelected) {
            showToast("init_sequence_please_select_gender", requireContext())
            return
        }
        val isMale = !binding.btnTopLeft.isSelected
        SettingsHelper.setGenderPosition(if (isMale) 1 else 0)
        saveValues()

        // Activity view-model data and callbacks are cleared before leaving for ConnectionActivity
        // and marking the sequence done.
        initActivity?.vm?.data?.clear()
        initActivity?.vm?.clearCallbacks()
        initActivity?.quitToActivity(ConnectionActivity::class.java)
        initActivity?.initSequenceCompleted()
    }

    protected open fun initGenderButtons() {
        binding.btnTopLeft.setOnClickListener { onGenderClicked(binding.btnTopLeft) }
        binding.btnTopRight.setOnClickListener { onGenderClicked(binding.btnTopRight) }
        // The stored gender is shown as selected only after the flag has been set; otherwise both
        // buttons start unselected.
        if (RangerSharedPreferences.getInstance()
                .getBoolean(GENDER_ALREADY_SELECTED, false)
        ) {
            if (SettingsHelper.getGenderPosition() == 0) {
                binding.btnTopLeft.isSelected = true
            } else {
                binding.btnTopRight.isSelected = true
            }
        }
    }

    protected open fun onGenderClicked(btnView: View) {
        // Keeps the two buttons mutually exclusive, so at most one is selected at a time.
        if (btnView == binding.btnTopLeft) {
            binding.btnTopLeft.isSelected = true
            binding.btnTopRight.isSelected = false
        } else if (btnView == binding.btnTopRight) {
            binding.btnTopLeft.isSelected = false
            binding.btnTopRight.isSelected = true
        }
    }

    protected open fun setupUserWeightPickerAndTab() {
        // Weight limits depend on the unit system from settings.
        val minWeight = UnitHelper.getMinWeight(SettingsHelper.getUnitPosition())
        val maxWeight = UnitHelper.getMaxWeight(SettingsHelper.getUnitPosition())
        binding.pickerWeight.minValue = minWeight
        binding.pickerWeight.maxValue = maxWeight

        val weightUnit = SettingsHelper.getPersonalSettingsWeightAsUnitValue()
        binding.pickerWeight.setFormatter { value -> "$value ${weightUnit.unit}" }

        // The stored value is parsed as a double and truncated, so "72.6" shows as 72.
        binding.pickerWeight.value = weightUnit.value.toDouble().toInt()
        savedWeight = binding.pickerWeight.value
        binding.pickerWeight.setOnValueChangedListener { numberPicker, _, value: Int ->
            binding.pickerWeight.post {
                weightBinding.valueWeight.text = "$value"
            }
        }
        weightBinding.valueWeight.text = binding.pickerWeight.value.toString()
        weightBinding.unitWeight.text = weightUnit.unit
    }

    protected open fun setupUserHeightPicker() {
        val heightUnit = UnitValue()
        val heightUnit1 = UnitValue()
        // Fills both UnitValue objects from the stored height id; a non-empty second value selects
        // the two-picker layout.
        UnitHelper.createHeightUnitValues(
            SettingsHelper.getPersonalSettingsHeightId(),
            heightUnit,
            heightUnit1
        )

        // a second height unit (e.g. feet) means the imperial two-picker layout
        if (heightUnit1.value.trim().isNotEmpty()) {
            // First picker range 2 to 8 in its unit, with the second picker at 0 to 11 below it.
            binding.pickerHeight1.minValue = 2
            binding.pickerHeight1.maxValue = 8

            binding.pickerHeight1.setFormatter { value -> "$value ${heightUnit1.unit}" }
            binding.pickerHeight1.value = heightUnit1.value.toDouble().toInt()
            savedHeight1 = binding.pickerHeight1.value
            binding.pickerHeight1.setOnValueChangedListener { numberPicker, _, value: Int ->
                if (value == 8) {
                    if (binding.pickerHeight2.value > 4) {
                        binding.pickerHeight1.post {
                            heightBinding.valueHeight2.text = "4"
                        }
                    }
                    binding.pickerHeight2.maxValue = 4
                } else {
                    // Any lower first value restores the full 0 to 11 range.
                    binding.pickerHeight2.maxValue = 11
                }
                binding.pickerHeight1.post {
                    heightBinding.valueHeight1.text = "$value"
                }
            }
            binding.pickerHeight2.minValue = 0
            binding.pickerHeight2.maxValue = 11
            heightBinding.valueHeight1.text = binding.pickerHeight1.value.toString()
            heightBinding.unitHeight1.text = heightUnit1.unit
        } else {
            // Single-picker layout: only pickerHeight2 is shown, with range 60 to 255, and the
            // first picker's label group is hidden.
            binding.pickerHeight1.visibility = View.GONE

            binding.pickerHeight2.minValue = 60
            binding.pickerHeight2.maxValue = 255

            heightBinding.groupHeight.visibility = View.GONE
        }
        binding.pickerHeight2.setFormatter { value -> "$value ${heightUnit.unit}" }
        // The value is set after the range in both branches, so it is checked against the right
        // limits.
        binding.pickerHeight2.value = heightUnit.value.toDouble().toInt()
        savedHeight2 = binding.pickerHeight2.value
        binding.pickerHeight2.setOnValueChangedListener { numberPicker, _, value: Int ->
            binding.pickerHeight2.post {
                heightBinding.valueHeight2.text = "$value"
            }
        }
        heightBinding.valueHeight2.text = binding.pickerHeight2.value.toString()
        heightBinding.unitHeight2.text = heightUnit.unit
    }

    protected open fun setupUserBirthDatePicker() {
        val datePicker = binding.dpBirthDate
        // The calendar starts from the stored birth date, and the picker opens on that day.
        calendar.time = SettingsHelper.getBirthDateAsDate()

        // Calendar.MONTH is zero-based, as the picker expects, so it passes through unchanged.
        datePicker.init(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ) { _, year, month, day ->
            calendar.set(year, month, day)
        }
        // Keeps future dates from being picked as a birth date.
        datePicker.maxDate = System.currentTimeMillis()
        // This listener replaces the one given to init; it updates the calendar and the tab label,
        // adding 1 to the month for display.
        datePicker.setOnDateChangedListener { _, year, monthOfYear, dayOfMonth ->
            calendar.set(year, monthOfYear, dayOfMonth)
            birthdateBinding.valueBirthdate.text = formatDateForTab(
                year, monthOfYear + 1, dayOfMonth, datePicker.context
            )
        }
        // Sets the label once at setup, before any date change happens.
        birthdateBinding.valueBirthdate.text =
            formatDateForTab(Date(calendar.timeInMillis), datePicker.context)

    }
}
