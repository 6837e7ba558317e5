/*
 * Decodes a Base64 string into bytes using Android's default Base64 flags.
 */
package scallop

import android.util.Base64

internal fun String.decodeBase64(): ByteArray = Base64.decode(this, Base64.DEFAULT)
