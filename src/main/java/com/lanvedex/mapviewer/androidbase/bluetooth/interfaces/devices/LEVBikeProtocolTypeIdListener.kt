package com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices

/**
 * Receives the protocol type id and the HMI hardware version reported by a LEV bike.
 */
interface LEVBikeProtocolTypeIdListener {
    /**
     * Called when the protocol type id of the bike arrives.
     * @param type the received protocol type id
     */
   public abstract fun onBikeProtocolTypeIdArrived(type: String)
    /**
     * Called when the HMI hardware version of the bike arrives.
     * @param type the received HMI hardware version
     */
    public abstract fun onBikeHMIHardwareVersionArrived(type: String)
}
