/*
 * Lists the known device kinds, each tagged with a device-type code and a protocol ID, and maps a
 * vendor identifier string to one of them. createFromVendor checks the string against fixed
 * hex-like prefixes and returns the first kind that matches, or UnknowEbike if none does. Many
 * entries share the same pair of codes, so only the enum constant itself tells them apart. Some
 * entries are never returned by createFromVendor, among them TranzX, Conti, MarquardtLoup, Limotec
 * and the sensor group.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.enums

enum class DeviceTypeEnum(
    val eDeviceType: Int,
    val eBikeProtocolID: Int
) {
    UnknowEbike(eDeviceType = -1, eBikeProtocolID = 0),

    TranzX(eDeviceType = 0, eBikeProtocolID = 1),
    GPSTBlueBoxTranzX(eDeviceType = 0, eBikeProtocolID = 7),
    Conti(eDeviceType = 0, eBikeProtocolID = 2),
    ContiAC01(eDeviceType = 0, eBikeProtocolID = 2),
    ContiAC02(eDeviceType = 0, eBikeProtocolID = 2),
    GPSTBlueBoxConti(eDeviceType = 0, eBikeProtocolID = 7),
    Ananda(eDeviceType = 0, eBikeProtocolID = 17),
    Bafang(eDeviceType = 0, eBikeProtocolID = 5),
    BafangSDK(eDeviceType = 0, eBikeProtocolID = 16),
    MeltavelSDK(eDeviceType = 0, eBikeProtocolID = 15),
    HyenaSDK(eDeviceType = 0, eBikeProtocolID = 6),
    GPSTAnsmann(eDeviceType = 0, eBikeProtocolID = 3),
    GPSTAPT(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTBlueBoxBMZ(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTBlueBoxHaibike(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTBlueBoxPanasonic(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTBlueBoxFantic01(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTBlueBoxFantic02(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTBlueBoxSachs(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTKingMeter(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTLMX(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTEtrotekKingMeter(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTLishuiForNeomouv(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTTopology(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTTrekTQ(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTTQ(eDeviceType = 0, eBikeProtocolID = 7),
    GPSTAnanda(eDeviceType = 0, eBikeProtocolID = 7),
    Yamaha(eDeviceType = 0, eBikeProtocolID = 19),
    Vmax(eDeviceType = 2, eBikeProtocolID = 7),
    KeyDisplay(eDeviceType = 0, eBikeProtocolID = 7),
    BEP(eDeviceType = 0, eBikeProtocolID = 20),
    GPSTFanticTQ(eDeviceType = 0, eBikeProtocolID = 7),
    MarquardtLoup(eDeviceType = 0, eBikeProtocolID = 8),
    Sigma(eDeviceType = 0, eBikeProtocolID = 12),
    Alexandria(eDeviceType = 0, eBikeProtocolID = 18),

    /**
     * HR through PowerMeter all carry type 3 and protocol 0; UnknowEbike also uses protocol 0.
     */
    HR(eDeviceType= 3, eBikeProtocolID = 0),
    RunningSAC(eDeviceType= 3, eBikeProtocolID = 0),
    SAC(eDeviceType= 3, eBikeProtocolID = 0),
    RotorSensor(eDeviceType= 3, eBikeProtocolID = 0),
    TeasiCore(eDeviceType= 3, eBikeProtocolID = 0),
    StatCap(eDeviceType= 3, eBikeProtocolID = 0),
    SRAM(eDeviceType= 3, eBikeProtocolID = 0),
    PowerMeter(eDeviceType= 3, eBikeProtocolID = 0),

    // check this type later
    Limotec(eDeviceType =2, eBikeProtocolID = 13),

    ;

    companion object {
        /**
         * Matching is case-sensitive and takes the first branch that matches, so "A6…" or an empty
         * string falls through to UnknowEbike. No listed prefix starts with another listed prefix,
         * so the order matters only if a shorter prefix is added above a longer one. Example:
         * "b50133" gives GPSTBlueBoxFantic01, but "b503" matches nothing and gives UnknowEbike.
         */
        fun createFromVendor(vendorId: String): DeviceTypeEnum {
            return when {
                vendorId.startsWith("a6") -> GPSTAnsmann
                vendorId.startsWith("ab") -> GPSTAPT
                vendorId.startsWith("af") -> GPSTBlueBoxBMZ
                vendorId.startsWith("ac") -> GPSTBlueBoxConti
                vendorId.startsWith("a8") -> GPSTBlueBoxPanasonic
                vendorId.startsWith("b501") -> GPSTBlueBoxFantic01
                vendorId.startsWith("b502") -> GPSTBlueBoxFantic02
                // "a702" goes to Haibike and "a701" goes to GPSTTQ further down; "a7" followed by
                // any other digits gives UnknowEbike.
                vendorId.startsWith("a702") -> GPSTBlueBoxHaibike
                vendorId.startsWith("bb01") -> GPSTBlueBoxSachs
                vendorId.startsWith("a9") -> GPSTBlueBoxTranzX
                vendorId.startsWith("b701") -> GPSTKingMeter
                vendorId.startsWith("aa") -> GPSTEtrotekKingMeter
                vendorId.startsWith("ae") -> GPSTLishuiForNeomouv
                vendorId.startsWith("ad") -> GPSTTopology
                // Several prefixes can lead to one kind; "d001" is matched only in full, while
                // "d1" and "d2" go to other kinds.
                vendorId.startsWith("ba") || vendorId.startsWith("ca") || vendorId.startsWith("d001") -> GPSTTrekTQ
                vendorId.startsWith("a701") || vendorId.startsWith("d2") -> GPSTTQ
                vendorId.startsWith("b8") || vendorId.startsWith("b9") || vendorId.startsWith("bd") -> MeltavelSDK
                vendorId.startsWith("a4") -> Bafang
                vendorId.startsWith("bc") || vendorId.startsWith("be") -> BafangSDK
                vendorId.startsWith("b201") || vendorId.startsWith("bf") -> Sigma
                vendorId.startsWith("c0") -> Ananda
                vendorId.startsWith("c1") -> Alexandria
                vendorId.startsWith("c2") -> GPSTLMX
                vendorId.startsWith("c4") || vendorId.startsWith("c9") -> Yamaha
                vendorId.startsWith("c5") || vendorId.startsWith("cb") -> HyenaSDK
                vendorId.startsWith("c6") || vendorId.startsWith("d1") -> GPSTFanticTQ
                vendorId.startsWith("c3") -> GPSTAnanda
                vendorId.startsWith("c7") -> BEP
                // "b703" gives Vmax, while the similar "b701" gives GPSTKingMeter.
                vendorId.startsWith("c8") || vendorId.startsWith("b703") -> Vmax
                vendorId.startsWith("ce") -> KeyDisplay
                else -> UnknowEbike
            }
        }
    }
}
