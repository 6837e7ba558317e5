/*
 * Exposes the list of app IDs that a decode call yields.
 */
package expose.platform

interface IDecodeDataProvider {
    fun getAppIds(): List<String>
}
