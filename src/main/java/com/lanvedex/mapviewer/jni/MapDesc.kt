package com.lanvedex.mapviewer.jni

import android.os.Parcel
import android.os.Parcelable

import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.GTUtils
import com.lanvedex.mapviewer.utils.enums.MapState

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

/**
 * The map description.
 * @property countryName The name of the country.
 * @property packageName The package name of the map.
 * @property state The state of the map.
 * @property size The size of the map.
 * @property latestSize The latest size of the map.
 * @property percent The percent of the map.
 * @property enable The enable state of the map.
 * @property translatedCountryName The translated country name of the map.
 * @property flagDrawableName The flag drawable name of the country flag.
 * @property cachedState The cached state of the map.
 * @constructor Creates a new instance of the [MapDesc] class.
 */
@Parcelize
class MapDesc(
    var countryName: String,
    var packageName: String,
    state: Int,
    var size: Long,
    var latestSize: Long,
    var percent: Float,
    var enable: Boolean
) : Parcelable {

    /**
     * The state of the map.
     */
    var state = MapState.fromInt(state)
        get() {
            // Every read asks the map viewer afresh for this country's state, so the value passed
            // to the constructor only lasts until the first read.
            field = MapState.fromInt(GTMapViewer.getInstance().getMapState(countryName))
            return field
        }

    /**
     * The translated country name of the map
     */
    @IgnoredOnParcel
    var translatedCountryName: String? = null
        get() {
            // Null means not yet looked up; a null result from the lookup is retried on the next
            // read.
            if (field == null) {
                field = GTUtils.getTranslatedCountryName(countryName)
            }
            return field
        }

    /**
     * The flag drawable name of the country flag.
     */
    @IgnoredOnParcel
    val flagDrawableName: String
        get() {
            var drawableName: String
            // Regional names ending in USA, Canada or Costa_Rica share one country flag; any other
            // name is lowercased, e.g. "Germany" gives "settings_map_germany".
            drawableName = if (countryName.endsWith("USA")) {
                "settings_map_usa"
            } else if (countryName.endsWith("Canada")) {
                "settings_map_canada"
            } else if (countryName.endsWith("Costa_Rica")) {
                "settings_map_costarica"
            } else {
                "settings_map_" + countryName.lowercase()
            }
            return drawableName
        }

    /**
     * The runnable of the map.
     */
    @IgnoredOnParcel
    var runnable: Runnable? = null

    /**
     * The state listener thread of the map.
     */
    @IgnoredOnParcel
    var stateListenerThread: Thread? = null

    /**
     * The suggested state of the map.
     */
    @IgnoredOnParcel
    var suggested: Boolean = false

    /**
     * Returns the cached state of the map.
     */
    @IgnoredOnParcel
    val cachedState: MapState
        get() = state

    /**
     * Creates a new instance of the [MapDesc] class.
     * @param countryName The name of the country.
     * @param packageName The package name of the map.
     * @param state The state of the map.
     * @param size The size of the map.
     * @param percent The percent of the map.
     * @param enable The enable state of the map.
     */

    constructor(
        countryName: String,
        packageName: String,
        state: Int,
        size: Long,
        percent: Float,
        enable: Boolean
    ) : this(
        countryName,
        packageName,
        state,
        size,
        0,
        percent,
        enable
    )

    /**
     * Creates a new instance of the [MapDesc] class from a parcel.
     * @param parcel The parcel to read from.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readFloat(),
        parcel.readByte() == 1.toByte()
    )

    companion object : Parceler<MapDesc> {
        override fun MapDesc.write(parcel: Parcel, flags: Int) {
            // Properties marked IgnoredOnParcel, such as the runnable and listener thread, are
            // never written here.
            parcel.writeString(countryName)
            parcel.writeString(packageName)
            parcel.writeInt(GTMapViewer.getInstance().getMapState(countryName))
            parcel.writeLong(size)
            parcel.writeLong(latestSize)
            parcel.writeFloat(percent)
            // Stored as a byte because the parcel constructor reads back only 1 as true.
            parcel.writeByte(if (enable) 1 else 0)
        }

        // Goes through the parcel constructor.
        override fun create(parcel: Parcel): MapDesc {
            return MapDesc(parcel)
        }
    }
}
