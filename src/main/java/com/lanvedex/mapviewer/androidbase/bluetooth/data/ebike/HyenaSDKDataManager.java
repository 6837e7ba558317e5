package com.lanvedex.mapviewer.androidbase.bluetooth.data.ebike;

import com.lanvedex.mapviewer.androidbase.bluetooth.data.PassiveDataManager;

/**
 * Data manager of a Hyena SDK e-bike: the SDK holds the Bluetooth link and HyenaSDKManager hands
 * its values on, so nothing is read here.
 */
public class HyenaSDKDataManager extends PassiveDataManager {
}
