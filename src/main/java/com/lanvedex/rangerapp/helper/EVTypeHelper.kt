/*
 * Turns the raw engine profile index stored in settings into one of three vehicle categories, and
 * picks category-specific resource names and drawables from that category. Every lookup follows
 * the same path: an int from SettingsHelper goes to EngineProfileType.fromEngineId, then
 * convertType gives a ProfileType, then an if/when chain picks the string or drawable. The
 * parameterless properties and functions re-read the active profile on each access, so nothing is
 * cached. The overloads taking configSetting query a given profile instead.
 */
package com.lanvedex.rangerapp.helper

import com.lanvedex.rangerapp.R

object EVTypeHelper {
    enum class ProfileType {
        INVALID,
        BIKE,
        SCOOTER,
        MOTOR
    }

    /**
     * The engineIdx values are not contiguous (0, 1, 2, 9, 7, 8), so lookups match on this value
     * and never on ordinal.
     */
    enum class EngineProfileType(val engineIdx: Int) {
        Bike(0),
        MTB(1),
        Speed(2),
        Gravel(9),
        Scooter(7),
        Motor(8);

        companion object {
            fun fromEngineId(idx: Int): EngineProfileType {
                // Unknown indices fall back to Bike. For example, 7 gives Scooter, but 3 or -1
                // gives Bike, so convertType never yields INVALID.
                return values().find { it.engineIdx == idx } ?: Bike
            }
        }

    }

    // Active profile type
    val type: ProfileType
        get() = convertType(SettingsHelper.getProfileItemsBikeType())

    // Profile type of the given profile index
    fun getType(configSetting: Int): ProfileType {
        return convertType(SettingsHelper.getProfileItemsBikeType(configSetting))
    }

    private fun convertType(rawType: Int): ProfileType {
        // This when has no else branch, so adding an EngineProfileType constant stops compilation
        // until it is mapped here.
        return when (EngineProfileType.fromEngineId(rawType)) {
            EngineProfileType.Scooter -> ProfileType.SCOOTER
            EngineProfileType.Motor -> ProfileType.MOTOR
            EngineProfileType.Bike,
            EngineProfileType.MTB,
            EngineProfileType.Speed,
            EngineProfileType.Gravel -> ProfileType.BIKE
        }
    }

    /**
     * Like the other is-flags, this re-reads the setting through type on every call.
     */
    val isScooterType: Boolean
        get() = ProfileType.SCOOTER == type

    val isMotorType: Boolean
        get() = ProfileType.MOTOR == type

    val isBikeType: Boolean
        get() = ProfileType.BIKE == type


    /*
	 * EV interface
	 */

    @get:JvmName("getEVGroupTitle")
    val evGroupTitle: String
        get() {
            return getEVGroupTitle(type)
        }

    private fun getEVGroupTitle(t: ProfileType?): String {
        // These are string keys, not resource ids. The bike default also covers INVALID and a null
        // argument.
        var s = "computer_group_bike"

        if (ProfileType.SCOOTER == t) {
            s = "computer_group_scooter"
        } else if(ProfileType.MOTOR == t) {
            s = "computer_group_motor"
        }

        return s
    }

    fun getEVGroupTitle(configSetting: Int): String {
        return getEVGroupTitle(getType(configSetting))
    }

    @get:JvmName("getEVIcon")
    val evIcon: Int
        get() {
            return getEVIcon(type)
        }

    fun getEVIcon(t: ProfileType?): Int {
        // Only SCOOTER changes the icon, so MOTOR, INVALID and null all get the bike icon.
        var i = R.drawable.settings_icon_personal_biketype

        if (ProfileType.SCOOTER == t) {
            i = R.drawable.settings_icon_personal_scootertype
        }

        return i
    }

    fun getEVIcon(configSetting: Int): Int {
        return getEVIcon(getType(configSetting))
    }

    @get:JvmName("getEVWeightIcon")
    val evWeightIcon: Int
        get() {
            return getEVWeightIcon(type)
        }

    fun getEVWeightIcon(t: ProfileType?): Int {
        // Unlike getEVIcon, MOTOR has its own weight icon here.
        var i = R.drawable.settings_icon_personal_bikeweight

        if (ProfileType.SCOOTER == t) {
            i = R.drawable.settings_icon_personal_scooterweight
        } else if(ProfileType.MOTOR == t) {
            i = R.drawable.settings_icon_personal_motorweight
        }

        return i
    }

    fun getEVWeightIcon(configSetting: Int): Int {
        return getEVWeightIcon(getType(configSetting))
    }

    @get:JvmName("getEVWeightTitle")
    val evWeightTitle: String
        get() {
            return getEVWeightTitle(type)
        }

    fun getEVWeightTitle(t: ProfileType?): String {
        // Same default-then-override pattern as the group title, returning string keys.
        var s = "settings_profile_bikeweight"

        if (ProfileType.SCOOTER == t) {
            s = "settings_profile_scooterweight"
        } else if(ProfileType.MOTOR == t) {
            s = "settings_profile_motorweight"
        }

        return s
    }

    fun getEVWeightTitle(configSetting: Int): String {
        return getEVWeightTitle(getType(configSetting))

    }

    fun getConnectionIcon(isConnected: Boolean): Int {
        // The else branch covers both BIKE and INVALID.
        return when(type) {
            ProfileType.SCOOTER -> if(isConnected) R.drawable.menu_icon_connected_scooter else R.drawable.menu_icon_disconnected_scooter
            ProfileType.MOTOR -> if(isConnected) R.drawable.menu_icon_connected_motor else R.drawable.menu_icon_disconnected_motor
            else -> if(isConnected) R.drawable.menu_icon_connected_bike else R.drawable.menu_icon_disconnected_bike
        }
    }

    @JvmStatic
    fun getFooterRidingIcon(): Int {
        // Reads type once, so the setting is queried a single time for both comparisons.
        val t = type
        var i = R.drawable.footer_icon_riding_bicycle

        if (ProfileType.SCOOTER == t) {
            i = R.drawable.footer_icon_riding_scooter
        } else if (ProfileType.MOTOR == t) {
            i = R.drawable.footer_icon_riding_motor
        }
        return i
    }

    @JvmStatic
    fun getEVSettingsStatusBackground(): Int {
        // Only SCOOTER has its own image; MOTOR shares the bike background.
        var i = R.drawable.bike_settings_image
        if (ProfileType.SCOOTER == type) {
            i = R.drawable.scooter_settings_image
        }
        return i
    }

    @JvmStatic
    fun getHistoryEmptyIcon(): Int {
        val t = type
        var i = R.drawable.history_bike_notrack
        if (ProfileType.SCOOTER == t) {
            i = R.drawable.history_scooter_notrack
        } else if (ProfileType.MOTOR == t) {
            i = R.drawable.history_motor_notrack
        }
        return i
    }

    @JvmStatic
    fun getDashboardStatusBackground(): Int {
        // As with the settings background, only SCOOTER overrides the bike default.
        var i = R.drawable.dashboard_diagnosis_bike
        if (ProfileType.SCOOTER == type) {
            i = R.drawable.dashboard_diagnosis_scooter
        }
        return i
    }
}
