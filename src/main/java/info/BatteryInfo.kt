package info

/**
 * What the battery reports about itself through BatteryApi.info(). No file of this tree reads a
 * field of it or says where it comes from, so it holds none (a.BatteryController.info refuses).
 */
class BatteryInfo
