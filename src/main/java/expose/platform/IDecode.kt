/*
 * Declares decoding a key and token into an app-ID provider, possibly null.
 */
package expose.platform

interface IDecode {
    fun decode(key: String, token: String): IDecodeDataProvider?
}
