/*
 * Header block declaring JSON for Accept and Content-Type and adding a fixed X-API-Version.
 */
package velvotec

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders

internal val apiHeaders: HeadersBuilder.() -> Unit = {
    append(HttpHeaders.Accept, "application/json")
    append(HttpHeaders.ContentType, "application/json")
    append("X-API-Version", "2.8.1")
}
