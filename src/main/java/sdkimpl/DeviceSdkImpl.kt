package sdkimpl

import api.BatteryFeature
import api.DisplayFeature
import api.EbikeFeature
import api.FirmwareFeature
import api.GearOffsetFeature
import api.InfoFeature
import api.LockFeature
import api.SensorFeature

import battery.BatteryDevice
import battery.BatteryDeviceProxy
import battery.ExBatteryDevice
import battery.ExBatteryDeviceProxy

import velvotec.ApiFactory as CloudApiFactory

import context.SdkContext

import display.DisplayDevice
import display.DisplayDeviceProxy

import drive.HyDrive

import ebike.EbikeDevice
import c.EbikeDeviceProxy

import expose.hbp.ConnectState

import firmware.FirmwareDevice
import firmware.FirmwareDeviceProxy

import gearoffset.GearOffsetDevice
import d.GearOffsetDeviceProxy

import info.InfoDevice
import info.InfoDeviceProxy

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler

import lock.LockDevice
import lock.LockDeviceProxy

import scallop.Observable as StateObservable
import scallop.Observer as StateObserver

import platform.PlatformServices

import proxy.BaseDeviceProxy
import proxy.PacketHandler

import sdk.DeviceSdk

import sensor.SensorDevice
import sensor.SensorDeviceProxy

import transport.PacketListener
import transport.PacketTransport

/**
 * Builds one proxy per feature on first request. It forwards connection state to each proxy and
 * routes incoming packets to them by eid.
 */
class DeviceSdkImpl(context: SdkContext, hyDrive: HyDrive, private val observable: StateObservable<ConnectState>) : DeviceSdk, StateObserver<ConnectState> {

    init {
        observable.addObserver(this)
    }

    /**
     * Resolved once from context at construction, and shared by every proxy created below.
     */
    val platformServices: PlatformServices = context.platformServices()
    val cloudApi: CloudApiFactory = context.cloudApiFactory()()
    val dfuUpdater: PlatformDfuUpdater = context.dfuUpdater()
    val platformFileHandler: PlatformFileHandler = context.platformFileHandler()

    /**
     * Starts Disconnected. update() keeps it current, so a proxy built later starts with the state
     * at the moment it is first requested.
     */
    private var connectState: ConnectState = ConnectState.Disconnected

    private val packetTransport: PacketTransport

    @Volatile
    private var listeners: Set<PacketHandler<*>> = emptySet()

    /**
     * Until a proxy is first requested it is not in listeners. Packets for its eids are ignored
     * until then.
     */
    private val firmwareProxy by lazy {
        FirmwareDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, FirmwareDevice(this, cloudApi, platformServices, dfuUpdater, platformFileHandler)).also { addListener(it); }
    }

    private val displayProxy by lazy {
        DisplayDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, DisplayDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
    }

    private val sensorProxy by lazy {
        SensorDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, SensorDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
    }

    private val ebikeProxy by lazy {
        EbikeDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, EbikeDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
    }

    private val infoProxy by lazy {
        InfoDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, InfoDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
    }

    private val batteryProxy by lazy {
        BatteryDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, BatteryDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
    }

    private val exBatteryProxy by lazy {
        ExBatteryDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, ExBatteryDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
    }

    private val lockProxy by lazy {
        LockDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, LockDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
    }

    private val gearOffsetProxy by lazy {
        GearOffsetDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, GearOffsetDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
    }

    init {
        val v2Protocol = DeviceSdk.ProtocolVersion.V2
        val adapter = PacketTransport(context, hyDrive)
        // route each incoming packet to the handlers that accept its eid
        adapter.setPacketListener(object : PacketListener {
            override fun onPacket(pkt: HapPacketV2) {
                val eid = pkt.eid
                // A packet whose eid several handlers accept goes to each of them in turn. A
                // packet no handler accepts is dropped.
                listeners.filter { listener -> listener.eids().contains(eid) }.forEach {
                    it.handlePacket(pkt)
                }
            }
        })
        packetTransport = adapter
    }

    private fun addListener(listener: BaseDeviceProxy<*, *>) {
        observable.addObserver(listener) // receives connection state updates
        listeners += listener // receives packets whose eid it accepts
    }

    override fun destroy() {
        // Clears the listener before release so no further packets are routed into the proxies.
        packetTransport.setPacketListener(null)
        packetTransport.release()
    }

    override fun battery(): BatteryFeature {
        return batteryProxy
    }

    override fun info(): InfoFeature {
        return infoProxy
    }

    override fun lock(): LockFeature {
        return lockProxy
    }

    override fun firmware(): FirmwareFeature {
        return firmwareProxy
    }

    override fun gearOffset(): GearOffsetFeature {
        return gearOffsetProxy
    }

    override fun ebike(): EbikeFeature {
        return ebikeProxy
    }

    override fun exBattery(): BatteryFeature {
        return exBatteryProxy
    }

    override fun display(): DisplayFeature {
        return displayProxy
    }

    override fun transport(): PacketTransport {
        return packetTransport
    }

    /**
     * Only the stored state changes here. Existing proxies get updates through their own observer
     * registration.
     */
    override fun update(newData: ConnectState) {
        connectState = newData
    }

    override fun sensor(): SensorFeature {
        return sensorProxy
    }

}
