/*
 * Reports light on/off, the requested profile number and lock requests through separate callbacks.
 */
package bass

interface ControlListener {

    fun onLightState(light: Boolean)
    fun onProfileReq(reqProfile: Int)
    fun onLockRequest(lock: Boolean)

}
