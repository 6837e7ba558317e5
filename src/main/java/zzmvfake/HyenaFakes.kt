// SCRATCH (mapviewer helper, local builds only, deleted before the end): fakes of the two hbp-dependent objects.
package com.lanvedex.mapviewer.androidbase.bluetooth.manager
object HyenaSDKManager { fun getHyenaBikeMac(): String? = null; fun isDeviceConnected(): Boolean = false }
