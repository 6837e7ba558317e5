/*
 * Runs blocks on executors only while they accept work, turns millisecond gaps into seconds, and
 * re-sends a LiveData's current value to its observers.
 */
package com.lanvedex.mapviewer.androidbase.bluetooth.utils

import androidx.lifecycle.MutableLiveData

import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

fun ExecutorService.executeIfNotShutdown(block: () -> Unit) {
    if (isShutdown) return
    execute { block() }
}


/**
 * After shutdown the block runs at once on the caller's thread instead of being dropped.
 */
fun ExecutorService.executeIfNotShutdownOrSimpleInvokeBlock(block: () -> Unit) {
    if (isShutdown) {
        (block)()
    } else {
        execute { block() }
    }
}

/**
 * Returns null instead of scheduling after shutdown, so callers must handle null.
 */
fun ScheduledExecutorService.scheduleIfNotShutdown(block: () -> Unit,
                                     delay: Long,
                                     timeUnit: TimeUnit): ScheduledFuture<*>? {
    if (isShutdown) return null
    return schedule({ block() }, delay, timeUnit)
}

/**
 * Truncates toward zero: t1=1000, t2=2999 gives 1; the result is negative if t2 is earlier.
 */
fun timeDifferenceSeconds(t1: Long, t2: Long): Int {
    return TimeUnit.MILLISECONDS.toSeconds(t2 - t1).toInt()
}

/**
 * Setting the same value again still notifies observers; this must run on the main thread.
 */
fun <T> MutableLiveData<T>.notifyObservers() {
    this.value = this.value
}

fun <T> MutableLiveData<T>.notifyObserversAsync() {
    this.postValue(this.value)
}
