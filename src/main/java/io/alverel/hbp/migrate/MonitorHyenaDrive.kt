/*
 * Wraps a drive, delegating every member of IInnerHyenaDrive to it, and records identifying values
 * into the monitor stores taken from monitorManager. The constructor writes start time, versions
 * and application name to globalStore and the peripheral id to resultListener, then registers a
 * listener that republishes the peripheral id and any cached bike id and frame number on each
 * Connected state. getBikeId and getFrameNumber forward to the wrapped drive and cache and publish
 * a non-null result only when it changes. destroy unregisters that listener before destroying the
 * wrapped drive.
 */
package io.alverel.hbp.migrate

import solratix.ApplicationSetting
import core.SessionStore as ResultListener
import api.MonitorManager
import expose.hbp.ConnectState
import expose.hbp.ConnectStateListener

open class MonitorHyenaDrive(
    private val hyenaDrive: IInnerHyenaDrive,
    applicationSetting: ApplicationSetting,
    startTime: Long,
    sdkVersion: String,
    sdkWrapperVersion: String,
    monitorManager: MonitorManager
) : IInnerHyenaDrive by hyenaDrive {
    /**
     * Assigned in init; the connect listener reads it only when called, and it is registered after
     * this is set.
     */
    private val monitor: ResultListener

    /**
     * Last published values; null until a fetch returns non-null, so a Connected event before that
     * publishes only the peripheral id.
     */
    private var bikeId: String? = null
    private var frameNumber: String? = null

    // Reports the identifiers again each time the drive connects
    private val connectStateListener = object : ConnectStateListener {
        override fun onStateChanged(state: ConnectState) {
            if (state == ConnectState.Connected) {
                monitor.put(MONITOR_NAME_PERIPHERAL_ID, hyenaDrive.peripheralId)
                bikeId?.let {
                    monitor.put(MONITOR_NAME_BIKE_ID, it)
                }
                frameNumber?.let {
                    monitor.put(MONITOR_NAME_FRAME_NUMBER, it)
                }
            }
        }
    }

    init {
        val monitorAttributes = monitorManager.globalStore
        monitor = monitorManager.resultListener
        monitorAttributes.put(MONITOR_NAME_START_TIME, startTime)
        monitorAttributes.put(MONITOR_NAME_VERSION, sdkVersion)
        monitorAttributes.put(MONITOR_NAME_WRAPPER_VERSION, sdkWrapperVersion)
        monitorAttributes.put(MONITOR_NAME_APP_ID, applicationSetting.applicationName())

        monitor.put(MONITOR_NAME_PERIPHERAL_ID, hyenaDrive.peripheralId)

        // Registered last, after monitor is assigned and the initial values are stored.
        hyenaDrive.addConnectStateListener(connectStateListener)
    }

    /**
     * The listener is removed first, then destruction is passed to the wrapped drive.
     */
    override suspend fun destroy() {
        hyenaDrive.removeConnectStateListener(connectStateListener)
        hyenaDrive.destroy()
    }

    override suspend fun getBikeId(refresh: Boolean): String? {
        val bike = hyenaDrive.getBikeId(refresh)
        // A null result keeps the old cache, and a repeated value is not put again: with "A"
        // cached, fetching "A" writes nothing, fetching "B" caches and puts "B".
        if (bike != null && bike != bikeId) {
            bikeId = bike
            monitor.put(MONITOR_NAME_BIKE_ID, bike)
        }
        return bike
    }

    override suspend fun getFrameNumber(refresh: Boolean): String? {
        val frame = hyenaDrive.getFrameNumber(refresh)
        if (frame != null && frame != frameNumber) {
            frameNumber = frame
            monitor.put(MONITOR_NAME_FRAME_NUMBER, frame)
        }
        return frame
    }

    companion object {
        const val MONITOR_NAME_START_TIME = "sdk_startTimeStamp";
        const val MONITOR_NAME_VERSION = "sdk_version";
        const val MONITOR_NAME_WRAPPER_VERSION = "sdk_wrapper_version";
        const val MONITOR_NAME_APP_ID = "hy_application_name";
        const val MONITOR_NAME_PERIPHERAL_ID = "hy_peripheralId";
        const val MONITOR_NAME_BIKE_ID = "hy_bikeId";
        const val MONITOR_NAME_FRAME_NUMBER = "hy_frameNumber";
    }
}
