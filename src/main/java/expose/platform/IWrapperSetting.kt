/*
 * Reports the runtime environment and SDK version; each ENV value carries an internal lowercase
 * name.
 */
package expose.platform

interface IWrapperSetting {
    fun env(): ENV
    fun wrapperSdkVersion(): String

    enum class ENV(internal val envName: String) {
        PROD("prod"),
        BETA("beta"),
        DEV("dev")
    }
}
