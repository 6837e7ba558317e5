/*
 * Declares recordTelemetry, which suspends and completes with plain Unit with no error channel,
 * and flushTelemetry, which reports failure as a Throwable in an Either. Diagnostic data is read
 * without suspending.
 */
package app.bike.sdk.cloud;

import com.meltavel.ebike.sdk.implementation.network.model.DiagnosticData;
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecord;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import net.grandcentrix.either.Either;

public interface TelemetryRecorder {
    Object flushTelemetry(Continuation<? super Either<? extends Throwable, Unit>> continuation);

    DiagnosticData getDiagnosticData();

    Object recordTelemetry(TelemetryDataRecord telemetryDataRecord, Continuation<? super Unit> continuation);
}
