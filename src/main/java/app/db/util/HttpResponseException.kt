/*
 * Exception tied to an HTTP response, built from an OkHttp Response.
 */
package app.db.util

import okhttp3.Response

class HttpResponseException(response: Response) : Exception()
