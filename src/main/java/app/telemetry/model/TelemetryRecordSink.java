package app.telemetry.model;

import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecord;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Abstraction of the telemetry record storage implementation.
 */
public interface TelemetryRecordSink {

    /**
     * Sends a single telemetry record.
     */
    Object sendRecord(TelemetryDataRecord record, Continuation<? super Unit> cont);


    /**
     * Retrieves all telemetry records whose id is contained in the {@code ids}.
     */
    Object fetchRecords(List<String> ids, Continuation<? super List<TelemetryDataRecord>> cont);


    /**
     * Saves the given telemetry records.
     *
     * @param records the records to be stored
     */
    Object saveRecords(List<TelemetryDataRecord> records, Continuation<? super Unit> cont);
}
