/*
 * Defines an exception type that is constructed from an OkHttp Response.
 */
package app.bike.sdk.cloud

import okhttp3.Response

class HttpResponseException(response: Response) : Exception()
