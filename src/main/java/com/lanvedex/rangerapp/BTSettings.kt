/*
 * Ranger app settings that supply the SDK key, vendor id and type id, and turn on every listed
 * bike integration.
 */
package com.lanvedex.rangerapp

class BTSettings : BTSettingsRangerBase() {

    override fun getMeltavelSDKKey(): String = "MELTAVEL_SDK_KEY_PLACEHOLDER"
    override fun getMeltavelSDKVendorId(): String = "B901"
    override fun getMeltavelSDKTypeId(): Int = 0xb9
    override fun switchVendorId(vendorId: String): String {
        // The replacements run in order, "ba" to "c6" and then "d001" to "d101". For example,
        // "xbad001" becomes "xc6d001" and then "xc6d101".
        return "${vendorId.replace("ba", "c6").replace("d001", "d101")}"
    }

    override fun isSupportedMeltavelSDK(): Boolean = true

    override fun isSupportedGPSTBlueBoxFanticBafang(): Boolean = true

    override fun isSupportedGPSTBlueBoxFanticMeltavel(): Boolean = true

    override fun isSupportedGPSTBlueBoxHaibike(): Boolean = true

    override fun isSupportedGPSTFanticTQ(): Boolean = true

    override fun isSupportedGPSTTQ(): Boolean = true

    override fun isSupportedGPSTTrekTQ(): Boolean = true

    override fun isSupportedYamaha(): Boolean = true
}
