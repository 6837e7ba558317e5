package io.alverel.hbp.migrate.part.extenderBattery

import bass.DeviceSession

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.selects.select

/**
 * Returns whatever peripheral is set when the first existence check's job completes, or after the
 * other job completes if none is set by then; throws if none is set by either.
 */
suspend fun selectRangeExtenderBattery(
    scope: CoroutineScope,
    hyenaExists: Deferred<Boolean>,
    trekExists: Deferred<Boolean>,
    impl: ExtenderBatteryPartImpl
): DeviceSession<*> {
    var selected: DeviceSession<*>? = null
    val hyenaJob = scope.async {
        if (hyenaExists.await()) {
            // Primary confirmed, so the secondary check is cancelled.
            trekExists.cancel()
            impl.session().selectPrimary()
            selected = impl.session().selectPrimary()
        }
    }
    val trekJob = scope.async {
        if (trekExists.await()) {
            // Secondary confirmed, so the primary check is cancelled.
            hyenaExists.cancel()
            impl.session().selectSecondary()
            selected = impl.session().selectSecondary()
        }
    }
    // whichever job finishes first decides the result, unless it found none; then the other is awaited
    val selectedPeripheral = select<DeviceSession<*>?> {
        hyenaJob.onAwait {
            selected ?: run { trekJob.await(); selected }
        }
        trekJob.onAwait {
            selected ?: run { hyenaJob.await(); selected }
        }
    }

    return selectedPeripheral ?: throw Exception("No range extender battery exists")
}
