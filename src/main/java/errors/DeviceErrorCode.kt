/*
 * Device-level detail codes: small values for link and state faults, 900s for license checks.
 */
package errors

enum class DeviceErrorCode(override val code: Int):ErrorCode{
    DISCONNECTED(1),
    TIMEOUT(2),
    CAN_FRAME_OUT_OF_ORDER(3),
    BIKE_NOT_STATIONARY(4),

    //License
    LOST_LICENSE_FILE(900),
    INVALID_APP_ID(901),
    VERIFY_LICENSE_FAIL(902),
    DECODE_LICENSE_FAIL(903)
}
