package com.meltavel.ebike.sdk.interceptor.gzip

import okhttp3.Request

/**
 * Adds the gzip "Content-Encoding" header to this [okhttp3.Request.Builder]
 * and returns the builder.
 */
fun Request.Builder.withGzip(): Request.Builder {
    // addHeader keeps any existing Content-Encoding value, so repeated calls add duplicates.
    return addHeader("Content-Encoding", "gzip")
}
