/*
 * Contract that supplies a package name; AppPackageName implements it.
 */
package solratix

interface PackageNameProvider {
    fun getPackageName(): String
}
