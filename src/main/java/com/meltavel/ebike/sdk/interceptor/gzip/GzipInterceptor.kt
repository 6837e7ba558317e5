/*
 * Passes each request through unchanged unless it has a body and a gzip Content-Encoding header;
 * in that case it replaces the body with one that gzips the original as it is written.
 */
package com.meltavel.ebike.sdk.interceptor.gzip

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

/**
 * Compresses the body of a request that [withGzip] marked with "Content-Encoding: gzip".
 */
class GzipInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        if (body == null || request.header("Content-Encoding") != "gzip") return chain.proceed(request)
        val gzipped = object : RequestBody() {
            override fun contentType(): MediaType? = body.contentType()
            // The compressed size is unknown until the body is written, so -1 reports an unknown
            // length instead of a fixed one.
            override fun contentLength(): Long = -1
            override fun writeTo(sink: BufferedSink) {
                GzipSink(sink).buffer().use { body.writeTo(it) }
            }
        }
        return chain.proceed(request.newBuilder().method(request.method, gzipped).build())
    }
}
