package controller

/**
 * The alarm of a bike, as device.Device names it.
 */
interface AlarmController
