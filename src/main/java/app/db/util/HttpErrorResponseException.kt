/*
 * Exception for an HTTP error response, built from an OkHttp Response.
 */
package app.db.util

import okhttp3.Response

class HttpErrorResponseException(response: Response) : Exception()
