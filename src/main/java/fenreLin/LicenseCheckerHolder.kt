/*
 * Exposes a single shared checker backed by the default LicenseVerifier.
 */
@file:JvmName("LicenseCheckerHolder")

package fenreLin

val checker = LicenseChecker(LicenseVerifier())
