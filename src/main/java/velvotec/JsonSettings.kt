/*
 * Json setup that skips unknown fields and accepts loosely formatted input.
 */
package velvotec

import kotlinx.serialization.json.JsonBuilder

internal val jsonSettings: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
    isLenient = true
}
