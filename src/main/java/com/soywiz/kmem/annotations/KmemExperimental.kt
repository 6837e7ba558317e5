/*
 * A marker annotation that is kept at runtime, so reflection can find it.
 */
package com.soywiz.kmem.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
annotation class KmemExperimental
