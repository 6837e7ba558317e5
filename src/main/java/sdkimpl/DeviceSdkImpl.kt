/*
 * Builds the device SDK's feature proxies and routes traffic to them. It receives connection state
 * from a shared observable and incoming packets from a transport built in its second init block.
 * Each proxy is created lazily on its first accessor call and is then registered for both state
 * updates and packets. The packet callback delivers each packet to every registered proxy that
 * lists the packet's eid. Proxies that have not been created yet receive nothing.
 */
package sdkimpl

import bass.BatteryController as BatteryFeature
import exbattery.ExBattery
import bass.SpeedUnitController as DisplayFeature
import bass.EBikeController as EbikeFeature
import f.DfuController as FirmwareFeature
import bass.GearController as GearOffsetFeature
import bass.DriveController as InfoFeature
import bass.LockController as LockFeature
import bass.TpmsController as SensorFeature

import a.BatteryController as BatteryDevice
import a.BatteryApi as BatteryDeviceProxy
import trek.TrekExBattery as ExBatteryDevice
import trek.TrekExBatteryProxy as ExBatteryDeviceProxy

import velvotec.ApiFactory as CloudApiFactory

import oyster.ServiceContext as SdkContext

import g.HmiControl as DisplayDevice
import g.HmiProxy as DisplayDeviceProxy

import evriTec.HapConnection as HyDrive

import ebike.HapEBikeController as EbikeDevice
import c.EbikeDeviceProxy

import expose.hbp.ConnectState

import f.BatteryTarget as FirmwareDevice
import f.DfuController as FirmwareDeviceProxy

import d.GearOffsetDevice
import d.GearOffsetDeviceProxy

import e.DriverPartImpl as InfoDevice
import e.BootloaderDriver as InfoDeviceProxy

import io.alverel.hap.protocol.v2.packet.HapPacketV2
import io.alverel.hbp.migrate.firmwareupdate.PlatformDfuUpdater
import io.alverel.hbp.migrate.firmwareupdate.PlatformFileHandler
import io.alverel.hbp.migrate.part.PartState
import rab.BootMode

import ilock.ILockPeripheralImpl as LockDevice
import h.LockProxy as LockDeviceProxy

import scallop.Observable as StateObservable
import scallop.Observer as StateObserver

import whale.SecurityKeyHandler as PlatformServices

import rab.ControlProxy as BaseDeviceProxy

import hapsdk.HapSdk as DeviceSdk

import tpms.TpmsDevice as SensorDevice
import tpms.TpmsProxy as SensorDeviceProxy

import ixvoVan.HapProtocol as PacketTransport
import ixvoVan.PacketHandler as PacketListener

class DeviceSdkImpl(context: SdkContext, val hyDrive: HyDrive, private val observable: StateObservable<ConnectState>) : DeviceSdk, StateObserver<ConnectState> {

    /**
     * Registers before the remaining properties are initialized, so update() keeps connectState in
     * step with the observable.
     */
    init {
        observable.addObserver(this)
    }

    val platformServices: PlatformServices = context.securityKey
    val cloudApi: CloudApiFactory = context.cloudApiFactory()
    val dfuUpdater: PlatformDfuUpdater = context.dfuUpdater
    val platformFileHandler: PlatformFileHandler = context.fileHandler

    /**
     * Holds the latest value from update(). It is read only when a proxy is first built, so each
     * proxy starts from the state current at that moment.
     */
    private var connectState: ConnectState = ConnectState.Disconnected

    private val packetTransport: PacketTransport

    @Volatile
    private var listeners: Set<BaseDeviceProxy<*, *>> = emptySet()

    /**
     * Lazy initialization with the default synchronized mode builds each proxy once. The also
     * block then registers it, so it is wired up the first time any caller reaches it.
     */
    private val firmwareProxy by lazy {
        FirmwareDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, FirmwareDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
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

    /**
     * Kept separate from infoProxy so that partId() and sendState() can query it. Touching it
     * alone does not create or register infoProxy.
     */
    private val infoDevice by lazy { InfoDevice(this, dfuUpdater, cloudApi, platformFileHandler) }

    private val infoProxy by lazy {
        InfoDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, infoDevice).also { addListener(it); }
    }

    private val batteryProxy by lazy {
        BatteryDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, BatteryDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
    }

    private val exBatteryProxy by lazy {
        ExBatteryDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, ExBatteryDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
    }

    private val lockProxy by lazy {
        // Unlike the other proxies, the lock proxy and device also take platformServices, and the
        // device receives its arguments in a different order.
        LockDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, platformServices, LockDevice(this, cloudApi, platformServices, dfuUpdater, platformFileHandler)).also { addListener(it); }
    }

    private val gearOffsetProxy by lazy {
        GearOffsetDeviceProxy(connectState, this, dfuUpdater, cloudApi, platformFileHandler, GearOffsetDevice(this, dfuUpdater, cloudApi, platformFileHandler)).also { addListener(it); }
    }

    /**
     * Runs after the property initializers above. None of the lazy proxies has been evaluated at
     * this point, so listeners is still empty.
     */
    init {
        val v2Protocol = DeviceSdk.ApiVersion.V2
        val adapter = PacketTransport(context, hyDrive)
        // route each incoming packet to the handlers that accept its eid
        adapter.setPacketReceiver(object : PacketListener {
            override fun handle(pkt: HapPacketV2) {
                val eid = pkt.eid
                // The eid is widened to Long to match getIds(). A packet no proxy claims is
                // dropped, and one claimed by several proxies goes to each of them.
                listeners.filter { listener -> listener.getIds().contains(eid.toLong()) }.forEach {
                    it.handlePacket(pkt)
                }
            }
        })
        packetTransport = adapter
    }

    private fun addListener(listener: BaseDeviceProxy<*, *>) {
        observable.addObserver(listener) // receives connection state updates
        // Locking makes the read-copy-write of listeners atomic when two proxies are created on
        // different threads at the same time.
        synchronized(this) { listeners += listener } // receives packets whose eid it accepts
    }

    /**
     * Only the transport is stopped. Proxies stay registered with the observable and in listeners.
     */
    override fun destroy() {
        packetTransport.stop()
    }

    /**
     * This accessor and the ones below return the same proxy instance on every call, creating it
     * on the first.
     */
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

    override fun exBattery(): ExBattery {
        return exBatteryProxy
    }

    override fun display(): DisplayFeature {
        return displayProxy
    }

    /**
     * The drive's id as its info part last asked it; null until then.
     */
    fun partId(): String? = infoDevice.mid

    /**
     * Hands [listener] the drive's part state (its info part's boot mode) when it differs from [known].
     */
    fun sendState(known: PartState?, listener: (PartState) -> Unit) {
        // For example, if the info part reports Bootloader and known is Application, listener
        // receives Bootloader. If known is already Bootloader, listener is not called. Any
        // non-Bootloader mode counts as Application.
        val state = if (infoDevice.getBootMode() == BootMode.Bootloader) PartState.Bootloader else PartState.Application
        if (state != known) listener(state)
    }

    internal fun transport(): PacketTransport {
        return packetTransport
    }

    /**
     * This only stores the state for proxies created later. Proxies that already exist get updates
     * through their own registration in addListener.
     */
    override fun update(newData: ConnectState) {
        connectState = newData
    }

    /**
     * Like the other accessors, the first call creates the sensor proxy and registers it for state
     * updates and matching packets.
     */
    override fun sensor(): SensorFeature {
        return sensorProxy
    }

}
