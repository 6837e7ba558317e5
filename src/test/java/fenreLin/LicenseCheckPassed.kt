@file:JvmName("LicenseCheckPassed")

package fenreLin

/**
 * For the tests that exercise the SDK's jobs: leaves the SDK's registry as a passed licence check
 * would (no refusal kept). It makes no licence file, key or token; the next register checks again.
 */
fun passLicenseCheck() {
    SdkRegistryHolder::class.java.getDeclaredField("licenseRefusal").apply { isAccessible = true }
        .set(SdkRegistryHolder.getInstance(), null)
}
