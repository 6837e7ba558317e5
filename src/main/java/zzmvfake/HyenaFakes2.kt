// SCRATCH (mapviewer helper, local builds only, deleted before the end)
package com.lanvedex.mapviewer.androidbase.bluetooth.scan
object HyenaSDKScanner { fun initSDK() {}; fun isThisDeviceHyenaBike(d: android.bluetooth.BluetoothDevice?): Boolean = false; fun startScanning() {}; fun stopScanning() {} }
