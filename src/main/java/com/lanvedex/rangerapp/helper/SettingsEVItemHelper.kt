/*
 * Builds the electric-bike rows of a settings list and keeps them current. addEVGroup adds an
 * optional group title, a bike-type spinner when EVTypeHelper.isBikeType is set, then weight,
 * battery maximum capacity and design voltage rows to a SettingsItemAdapter.
 * addEVSettingsListeners registers change listeners with SettingsHelper only for rows already
 * built, so it must follow addEVGroup; removeEVSettingsListeners undoes them and stops updates.
 * The capacity and voltage rows show values read from map-viewer computers, and update() rereads
 * these and swaps a row in the adapter when its value differs from the one last shown.
 */
package com.lanvedex.rangerapp.helper

import android.view.View
import android.widget.AdapterView

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper
import com.lanvedex.mapviewer.interfaces.Updatable
import com.lanvedex.mapviewer.jni.Computer
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.adapter.SettingsItemAdapter
import com.lanvedex.rangerapp.dialog.RangerSettingsInputDialog
import com.lanvedex.rangerapp.model.SettingsItemBase
import com.lanvedex.rangerapp.model.SettingsItemGroup
import com.lanvedex.rangerapp.model.SettingsItemSpinner
import com.lanvedex.rangerapp.model.SettingsItemStateText

class SettingsEVItemHelper : Updatable {

    protected var mBikeTypeSetting: SettingsItemSpinner? = null
    protected var mBikeWeightSetting: SettingsItemStateText? = null

    protected var mBikeMaxBatteryCapacity: SettingsItemStateText? = null
    protected var mBikeDesignVoltage: SettingsItemSpinner? = null
    private var mMaxCapacityComputer: Computer? = null
    private var mVoltageComputer: Computer? = null
    private var mAdapter: SettingsItemAdapter? = null
    /**
     * Computer value shown when the capacity row was last built; update() compares against it to
     * decide whether to rebuild the row.
     */
    private var mLastMaxBatteryCapacity=""
    /**
     * Holds the stored design voltage as text when the spinner row was built, otherwise the
     * voltage computer's value; update() compares it with the computer's current value.
     */
    private var mLastDesignVoltage=""
    /**
     * Made anew on each addEVSettingsListeners call and kept here so removal can pass the same
     * instance that was registered.
     */
    private var mWeightChangeListener: SettingsHelper.SettingsChangedListener? = null
    private var mCapacityChangeListener: SettingsHelper.SettingsChangedListener? = null
    /**
     * Built once, so the same reference is used for both adding and removing the listener.
     */
    private val mBikeTypeChangeListener = SettingsHelper.SettingsChangedListener(::onBikeTypeChanged)
    private val mDesignVoltageChangeListener = SettingsHelper.SettingsChangedListener(::onBikeDesignVoltageChanged)


    /**
     * Passes a null title, so no group header row is added.
     */
    fun addEVGroup(
        adapter: SettingsItemAdapter,
        iconId: Int,
        weightTitle: String?,
    ) =
        addEVGroup(adapter, null, iconId, weightTitle)



    fun addEVGroup(
        adapter: SettingsItemAdapter,
        groupTitle: String?,
        iconId: Int,
        weightTitle: String?,
    ) {
        mAdapter = adapter
        // Registers for update() callbacks; only removeEVSettingsListeners unregisters.
        ComputerUpdateHelper.addUpdatable(this)
        if (groupTitle != null) {
            addEVGroupTitle(adapter, groupTitle)
        }

        // The bike-type spinner exists only in this case, so mBikeTypeSetting stays null otherwise
        // and its listener is never registered.
        if (isBikeTypeUpdatable()) {
            mBikeTypeSetting =
                SettingsItemSpinner(
                    R.drawable.settings_icon_personal_biketype,
                    "settings_bike_type",
                    SettingsHelper.getProfileItemsBikeTypeId(),
                    arrayListOf(
                        "settings_bike_type_0",
                        "settings_bike_type_1",
                        "settings_bike_type_2",
                        "settings_bike_type_3"
                    ),
                    getSelectedBikeType(SettingsHelper.getProfileItemsBikeType()),
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            parent: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // Spinner positions are read as EngineProfileType ordinals, the
                            // inverse of getSelectedBikeType; the stored value is the engine index
                            // as a string.
                            SettingsHelper.setProfileItemsBikeType(
                                EVTypeHelper.EngineProfileType.values()[position].engineIdx.toString()
                            )
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {}
                    }
                )
            adapter.add(mBikeTypeSetting!!)
        }

        mBikeWeightSetting =
            SettingsItemStateText(
                iconId,
                weightTitle,
                SettingsHelper.getEVSettingsWeightId(),
                SettingsHelper.getEVSettingsWeight(),
                RangerSettingsInputDialog::class.java
            )
        adapter.add(mBikeWeightSetting!!)

        // Rows are added in this order, so the capacity row sits directly before the voltage row.
        adapter.add(getBatterMaxCapacityRow())
        adapter.add(getDesignVoltageRow())
    }

    /**
     * Every call rereads the MAXIMUM_CAPACITY computer, builds a new row, overwrites
     * mBikeMaxBatteryCapacity and records the shown value. The row gets RangerSettingsInputDialog
     * only when the stored capacity is above zero; otherwise it is display-only.
     */
    fun getBatterMaxCapacityRow():SettingsItemBase {
        mMaxCapacityComputer = updateComputer("MAXIMUM_CAPACITY")
        mBikeMaxBatteryCapacity = if (SettingsHelper.getEVSettingsBatteryMaxCapacity()>0)
            SettingsItemStateText(
                R.drawable.compatibility_icon_maxbattery,
                "settings_battery_max_capacity_title",
                SettingsHelper.getEVSettingsBatteryMaxCapacityId(),
                "${mMaxCapacityComputer!!.value} ${mMaxCapacityComputer!!.unit}",
                RangerSettingsInputDialog::class.java
            )
        else
            SettingsItemStateText(
                R.drawable.compatibility_icon_maxbattery,
                "settings_battery_max_capacity_title",
                SettingsHelper.getEVSettingsBatteryMaxCapacityId(),
                "${mMaxCapacityComputer!!.value} ${mMaxCapacityComputer!!.unit}"
            )
        mLastMaxBatteryCapacity=mMaxCapacityComputer!!.value
        return mBikeMaxBatteryCapacity!!
    }

    private fun getDesignVoltageRow(): SettingsItemBase {
        mVoltageComputer = updateComputer("VOLTAGE")
        // The spinner is chosen only when a design voltage above zero is stored and the computer's
        // value is not "--"; otherwise a text row shows the computer reading.
        val settingsItem = if (SettingsHelper.getEVSettingsDesignVoltage()>0F && mVoltageComputer!!.value!="--") {
            val designVoltage=SettingsHelper.getEVSettingsDesignVoltage()
            mBikeDesignVoltage=SettingsItemSpinner(
                R.drawable.compatibility_icon_designvoltage,
                "computer_voltage",
                SettingsHelper.getEVSettingsDesignVoltageId(),
                arrayListOf("#36 V", "#48 V", "#52 V"),
                SettingsHelper.getVoltageId(designVoltage)
            )
            mLastDesignVoltage=designVoltage.toString()
            mBikeDesignVoltage!!
        }
        else {
            // mBikeDesignVoltage is not assigned in this branch, so it keeps whatever a previous
            // call set, or null, and the voltage listener is registered only if it is set.
            mLastDesignVoltage=mVoltageComputer!!.value
            SettingsItemStateText(
                R.drawable.compatibility_icon_designvoltage,
                "computer_voltage",
                SettingsHelper.getEVSettingsDesignVoltageId(),
                "${mVoltageComputer!!.value} ${mVoltageComputer!!.unit}"
            )
        }
        return settingsItem
    }

    /**
     * The given listener is forwarded only from weight and capacity changes; bike-type and voltage
     * changes stop at this helper.
     */
    fun addEVSettingsListeners(listener: SettingsHelper.SettingsChangedListener) {
        if (mBikeTypeSetting != null) {
            SettingsHelper.getInstance()
                .addOnChangeListener(mBikeTypeSetting!!.settingKey, mBikeTypeChangeListener)
        }
        if (mBikeWeightSetting != null) {
            val weightListener = SettingsHelper.SettingsChangedListener { value -> onBikeWeightChanged(value, listener) }
            mWeightChangeListener = weightListener
            SettingsHelper.getInstance()
                .addOnChangeListener(mBikeWeightSetting!!.settingKey, weightListener)
        }
        if (mBikeMaxBatteryCapacity != null) {
            val capacityListener = SettingsHelper.SettingsChangedListener { value -> onBikeBatteryMaxCapacityChanged(value, listener) }
            mCapacityChangeListener = capacityListener
            SettingsHelper.getInstance()
                .addOnChangeListener(mBikeMaxBatteryCapacity!!.settingKey, capacityListener)
        }
        if (mBikeDesignVoltage != null) {
            SettingsHelper.getInstance()
                .addOnChangeListener(mBikeDesignVoltage!!.settingKey, mDesignVoltageChangeListener)
        }
    }

    fun removeEVSettingsListeners(listener: SettingsHelper.SettingsChangedListener) {
        if (mBikeTypeSetting != null) {
            SettingsHelper.getInstance()
                .removeOnChangeListener(mBikeTypeSetting!!.settingKey, mBikeTypeChangeListener)
        }
        // Clearing the field after removal makes a second call skip this block.
        if (mBikeWeightSetting != null && mWeightChangeListener != null) {
            SettingsHelper.getInstance()
                .removeOnChangeListener(mBikeWeightSetting!!.settingKey, mWeightChangeListener!!)
            mWeightChangeListener = null
        }
        if (mBikeMaxBatteryCapacity != null && mCapacityChangeListener != null) {
            SettingsHelper.getInstance()
                .removeOnChangeListener(mBikeMaxBatteryCapacity!!.settingKey, mCapacityChangeListener!!)
            mCapacityChangeListener = null
        }
        if (mBikeDesignVoltage != null) {
            SettingsHelper.getInstance()
                .removeOnChangeListener(mBikeDesignVoltage!!.settingKey, mDesignVoltageChangeListener)
        }
        // Ends the update() callbacks started in addEVGroup.
        ComputerUpdateHelper.removeUpdatable(this)
    }

    /**
     * Maps an engine id to its enum ordinal, which is the spinner position.
     */
    private fun getSelectedBikeType(engineIdx: Int) =
        EVTypeHelper.EngineProfileType.fromEngineId(engineIdx).ordinal

    private fun isBikeTypeUpdatable(): Boolean = EVTypeHelper.isBikeType

    fun addEVGroupTitle(adapter: SettingsItemAdapter, groupTitle: String?) {
        adapter.add(SettingsItemGroup(groupTitle))
    }


    /**
     * Reads the weight back from SettingsHelper instead of using value, marks the profile
     * modified, then forwards value to the outer listener.
     */
    protected fun onBikeWeightChanged(
        value: Any?,
        listener: SettingsHelper.SettingsChangedListener
    ) {
        mBikeWeightSetting!!.setStateText(SettingsHelper.getEVSettingsWeight())
        SettingsHelper.getInstance().setProfileModified()
        listener.onChanged(value)
    }

    /**
     * value must be a String holding an integer engine index; any other type makes the cast or
     * parse throw.
     */
    protected fun onBikeTypeChanged(value: Any) {
        mBikeTypeSetting!!.setSelected(getSelectedBikeType((value as String).toInt()))
        GTMapViewer.getInstance().setBikeTypeDefaults()
        SettingsHelper.getInstance().setProfileModified()
    }

    protected fun onBikeBatteryMaxCapacityChanged(
        value: Any?,
        listener: SettingsHelper.SettingsChangedListener
    ) {
        // Text is rebuilt from the stored capacity with a fixed "Ah" unit, not from the computer's
        // unit used when the row was built.
        mBikeMaxBatteryCapacity!!.setStateText("${SettingsHelper.getEVSettingsBatteryMaxCapacity()} Ah")
        SettingsHelper.getInstance().setProfileModified()
        listener.onChanged(value)
    }

    protected fun onBikeDesignVoltageChanged(value: Any) {
        // value must be a Float, or the cast throws.
        mBikeDesignVoltage!!.setSelected(SettingsHelper.getVoltageId(value as Float))
        SettingsHelper.getInstance().setProfileModified()
    }

    /**
     * Looks up the computer id by name and fetches the computer at index 0.
     */
    private fun updateComputer(computerName: String): Computer =
        GTMapViewer.getInstance()
            .getComputer(GTMapViewer.getInstance().getComputerId(computerName), 0)

    // Rebuilds the capacity and voltage rows in place when the computer values change
    override fun update() {
        mMaxCapacityComputer = updateComputer("MAXIMUM_CAPACITY")
        mVoltageComputer = updateComputer("VOLTAGE")
        var toReplace=mLastMaxBatteryCapacity!=mMaxCapacityComputer!!.value
        if (toReplace){
            // The index lookup uses a freshly built row, which also refreshes
            // mLastMaxBatteryCapacity and mBikeMaxBatteryCapacity; whether it is found depends on
            // how getIndex compares items.
            val i =mAdapter?.getIndex(getBatterMaxCapacityRow())
            // Returning here also skips the voltage check below, unlike the voltage branch, which
            // only skips its own swap.
            if (i==null || i==-1) return
            mAdapter!!.remove(i)
            // A second new row is built for insertion, and it becomes the field value and the
            // recorded last value.
            mAdapter!!.add(i, getBatterMaxCapacityRow())
            mAdapter!!.notifyItemChanged(i)
        }
        toReplace=mLastDesignVoltage!=mVoltageComputer!!.value
        if (toReplace){
            // As with capacity, building the lookup row refreshes mLastDesignVoltage and possibly
            // mBikeDesignVoltage before the index is known.
            val i:Int? =mAdapter?.getIndex(getDesignVoltageRow())
            if (i!=null && i!=-1) {
                mAdapter!!.remove(i)
                mAdapter!!.add(i, getDesignVoltageRow())
                mAdapter!!.notifyItemChanged(i)
            }
        }
    }


}
