/*
 * Joins map entries as key=value pairs separated by "&". An empty map gives an empty string.
 */
package app.bike.sdk.cloud.auth

fun toQueryString(parameters: Map<String, String>): String {
    return parameters.map { (key, value) -> "$key=$value" }.joinToString("&")
}
