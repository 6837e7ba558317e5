package sport

/**
 * The sport functions of a bike, as device.Device names them.
 */
interface SportController
