package solratix

/**
 * The SDK's own version.
 */
class SdkVersionInfo {
    val version: String = "1.7.2"
}
