/*
 * Persists telemetry records in the two SQLite tables defined by TelemetryDbHelper and turns them
 * back into model objects. sendRecord writes one record as a metrics row plus an optional snapshot
 * row inside one transaction; fetchRecords joins the tables for a set of bike ids and rebuilds
 * each row through readRecord; saveRecords deletes rows by timestamp, which cascades to their
 * snapshots. The shared ObjectMapper turns timestamps, error codes and thrust factors into text,
 * and every lookup by timestamp depends on that mapper producing the same string on write and on
 * delete.
 */
package app.telemetry.model

import android.content.ContentValues
import android.database.Cursor
import app.DefaultDependencies
import app.BikeProvider
import app.db.util.getNullableBoolean
import app.db.util.getNullableInt
import app.db.util.getNullableString
import app.db.util.getString
import app.db.util.isNullColumn
import app.db.util.putNullableBoolean
import app.db.util.putNullableInt
import app.db.util.putNullableString
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataMetrics
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecord
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecordBattery
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecordDriveUnit
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecordHMI
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecordSnapshot
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecordSnapshotBattery
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecordSnapshotBike
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecordSnapshotDriveUnit
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryDataRecordSnapshotHMI
import com.meltavel.ebike.sdk.implementation.network.model.TelemetryThrustFactor
import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import java.util.Date

/**
 * Stores the data as SQL table with multiple entries.
 */
internal class TelemetryRecordStore(
    var provider: BikeProvider = DefaultDependencies,
    private val mapper: ObjectMapper = provider.objectMapper,
    private val dbHelper: TelemetryDbHelper = TelemetryDbHelper(provider.context)
) : TelemetryRecordSink {

    override suspend fun sendRecord(record: TelemetryDataRecord) {
        // Wraps the single record in a list, so the loop below runs exactly once.
        val records = listOf(record)

        val db = dbHelper.writableDatabase

        // Both inserts for a record run in one transaction, so a metrics row and its snapshot are
        // committed together at endTransaction.
        db.beginTransaction()
        records.forEach { data ->
            val timestamp = data.createdAt
            val snapshot = data.snapshot
            val dataValues = ContentValues().apply {
                putNullableString("bikeId", data.bikeId)
                // The timestamp is stored as the mapper's string form of the Date; it is the
                // primary key, and the snapshot row and saveRecords both match on this same
                // string.
                putNullableString("createdAt", mapper.writeValueAsString(timestamp))
                with (data.metrics.driveUnit) {
                    putNullableInt("bikeSpeed", bikeSpeed)
                    putNullableInt("treadleCadence", treadleCadence)
                    putNullableInt("treadlePower", treadlePower)
                    putNullableInt("supportProfile", supportProfile)
                    putNullableInt("odometer", odometer)
                    putNullableInt("pedalTrq", pedalTrq)
                    // putNullableBoolean writes the flag into an INTEGER column, and readRecord
                    // turns it back with getNullableBoolean.
                    putNullableBoolean("light", light)
                    putNullableInt("motorTemperature", motorTemperature)
                    putNullableBoolean("pushingHelp", pushingHelp)
                    putNullableInt("estimatedRange", estimatedRange)
                }
                with (data.metrics.battery) {
                    putNullableInt("batteryLevelRelative", batteryLevelRelative)
                    putNullableInt("batteryLevelAbsolute", batteryLevelAbsolute)
                    putNullableInt("actualCurrent", actualCurrent)
                    putNullableInt("actualVoltage", actualVoltage)
                    putNullableBoolean("isCharging", isCharging)
                    // The model field temperature goes to batteryTemperature, keeping it distinct
                    // from motorTemperature in the single flat table.
                    putNullableInt("batteryTemperature", temperature)
                }
                with (data.metrics.hmi) {
                    putNullableInt("tripDistance", tripDistance)
                    putNullableInt("currentScaling", currentScaling)
                    putNullableInt("supportProfileScale", supportProfileScale)
                }
                // Error codes are stored as serialized text and parsed back as Set<String> in
                // readRecord.
                put("errorCodes", mapper.writeValueAsString(data.metrics.errorCodes))
            }
            // insert returns -1 instead of throwing on a constraint conflict, so a record whose
            // createdAt is already stored leaves the existing row unchanged.
            db.insert("TelemetryDataRecord", null, dataValues)
            // The snapshot row is inserted after its metrics row because, with foreign keys
            // enabled, createdAtMetrics must reference an existing createdAt.
            if (snapshot != null) {
                val snapshotValues = ContentValues().apply {
                    // Reuses the serialized timestamp of the metrics row, linking the two rows
                    // one-to-one.
                    putNullableString("createdAtMetrics", mapper.writeValueAsString(timestamp))
                    putNullableString("bikeSerialNumber", snapshot.bike.serialNumber)
                    snapshot.driveUnit.let { driveUnit ->
                        putNullableString("driveUnitFirmwareVersion", driveUnit.firmwareVersion)
                        putNullableString("driveUnitSerialNumber", driveUnit.serialNumber)
                        putNullableString("boardSerialNumber", driveUnit.boardSerialNumber)
                        putNullableInt("wheelCircumference", driveUnit.wheelCircumference)
                        // Thrust factors are stored as serialized text and parsed back as
                        // List<TelemetryThrustFactor> in readRecord.
                        putNullableString(
                            "thrustFactors",
                            mapper.writeValueAsString(driveUnit.thrustFactors)
                        )
                    }
                    with (snapshot.battery) {
                        putNullableString("batteryFirmwareVersion", firmwareVersion)
                        putNullableString("batterySerialNumber", serialNumber)
                        putNullableInt("stateOfHealth", stateOfHealth)
                        putNullableInt("loadCycles", loadCycles)
                        putNullableInt("fullChargeCapacity", fullChargeCapacity)
                    }
                    putNullableString("hmiFirmwareVersion", snapshot.hmi.firmwareVersion)
                    putNullableString("hmiSerialNumber", snapshot.hmi.serialNumber)
                }
                db.insert("TelemetrySnapshotRecord", null, snapshotValues)
            }
        }
        // endTransaction commits only when setTransactionSuccessful was called first; otherwise it
        // rolls back both inserts.
        db.setTransactionSuccessful()
        db.endTransaction()
    }

    /**
     * Builds one record from the current row of the joined query; columns are looked up by name,
     * which works because the two tables share no column names.
     */
    private fun readRecord(cursor: Cursor): TelemetryDataRecord {
        // bikeId must be non-null in the row, since the !! throws on NULL.
        val bikeId = cursor.getString("bikeId")!!
        // Parses the stored timestamp text back into a Date with the same mapper that wrote it.
        val timestamp = mapper.readValue<Date>(
            cursor.getString("createdAt"),
            DateTypeReference()
        )
        // Constructor arguments are positional, so their order must match the
        // TelemetryDataRecordDriveUnit parameters.
        val driveUnit = TelemetryDataRecordDriveUnit(
            cursor.getInt(cursor.getColumnIndexOrThrow("bikeSpeed")),
            cursor.getNullableInt("treadleCadence"),
            cursor.getNullableInt("treadlePower"),
            cursor.getNullableInt("supportProfile"),
            cursor.getNullableInt("odometer"),
            cursor.getNullableInt("pedalTrq"),
            cursor.getNullableBoolean("light"),
            cursor.getNullableInt("motorTemperature"),
            cursor.getNullableBoolean("pushingHelp"),
            cursor.getNullableInt("estimatedRange")
        )
        val battery = TelemetryDataRecordBattery(
            cursor.getNullableInt("batteryLevelRelative"),
            cursor.getNullableInt("batteryLevelAbsolute"),
            cursor.getNullableInt("actualCurrent"),
            cursor.getNullableInt("actualVoltage"),
            cursor.getNullableBoolean("isCharging"),
            cursor.getNullableInt("batteryTemperature")
        )
        val hmi = TelemetryDataRecordHMI(
            cursor.getNullableInt("tripDistance"),
            cursor.getNullableInt("currentScaling"),
            cursor.getNullableInt("supportProfileScale")
        )
        // The anonymous TypeReference keeps the Set<String> element type at runtime, so Jackson
        // builds a set of strings.
        val errorCodes = mapper.readValue<Set<String>>(
            cursor.getString("errorCodes"),
            object : TypeReference<Set<String>>() {}
        )
        val metrics = TelemetryDataMetrics(driveUnit, battery, hmi, errorCodes)
        // Under the LEFT JOIN, a record without a snapshot row has NULL in every snapshot column,
        // so a NULL createdAtMetrics means no snapshot.
        val snapshot = if (cursor.isNullColumn("createdAtMetrics")) {
            null
        } else {
            // Arguments go in the order bike, HMI, drive unit, battery, which differs from the
            // column order of the table.
            TelemetryDataRecordSnapshot(
                TelemetryDataRecordSnapshotBike(
                    cursor.getString("bikeSerialNumber")
                ),
                TelemetryDataRecordSnapshotHMI(
                    cursor.getNullableString("hmiFirmwareVersion"),
                    cursor.getNullableString("hmiSerialNumber")
                ),
                TelemetryDataRecordSnapshotDriveUnit(
                    cursor.getNullableString("driveUnitFirmwareVersion"),
                    cursor.getNullableString("driveUnitSerialNumber"),
                    cursor.getNullableString("boardSerialNumber"),
                    cursor.getNullableInt("wheelCircumference"),
                    mapper.readValue<List<TelemetryThrustFactor>>(
                        cursor.getString("thrustFactors"),
                        object : TypeReference<List<TelemetryThrustFactor>>() {}
                    )
                ),
                TelemetryDataRecordSnapshotBattery(
                    cursor.getNullableString("batteryFirmwareVersion"),
                    cursor.getNullableString("batterySerialNumber"),
                    cursor.getNullableInt("stateOfHealth"),
                    cursor.getNullableInt("loadCycles"),
                    cursor.getNullableInt("fullChargeCapacity")
                )
            )
        }

        return TelemetryDataRecord(bikeId, timestamp, metrics, snapshot)
    }

    /**
     * Returns the stored records whose bikeId is in bikeIds, each with its snapshot when one
     * exists.
     */
    override suspend fun fetchRecords(bikeIds: List<String>): List<TelemetryDataRecord> {
        val db = dbHelper.readableDatabase
        // One placeholder per id, e.g. ids a and b give "?,?" and the clause IN (?,?), with the
        // ids bound as arguments rather than spliced into the SQL.
        val queryString = bikeIds.joinToString(",") { "?" }
        val selectQuery = "SELECT * FROM TelemetryDataRecord a " +
                        "LEFT JOIN TelemetrySnapshotRecord b " +
                            "ON a.createdAt=b.createdAtMetrics " +
                        "WHERE bikeId IN ($queryString)"
        // use closes the cursor even when readRecord throws, and the return inside the block
        // leaves fetchRecords with the collected list.
        db.rawQuery(selectQuery, bikeIds.toTypedArray()).use { cursor ->
            val records = mutableListOf<TelemetryDataRecord>()

            // moveToFirst is false on an empty result, so no matching rows give an empty list.
            if (cursor.moveToFirst()) {
                do {
                    records += readRecord(cursor)
                } while (cursor.moveToNext())
            }

            return records

        }
    }

    /**
     * Deletes the stored rows of the given records by matching each createdAt; ON DELETE CASCADE
     * removes their snapshot rows too.
     */
    override suspend fun saveRecords(records: List<TelemetryDataRecord>) {
        val db = dbHelper.readableDatabase
        // Chunks of 500 keep the bound parameter count of each DELETE under the SQLite host
        // parameter limit; e.g. 1200 records give three statements with 500, 500 and 200
        // placeholders.
        records.chunked(500) { chunksToDelete ->
            val questionMarks = chunksToDelete.joinToString(",") { "?" }
            // Timestamps pass through writeValueAsString so that they equal the createdAt strings
            // written by sendRecord.
            db.delete(
                "TelemetryDataRecord",
                "createdAt IN ($questionMarks)",
                chunksToDelete.map { mapper.writeValueAsString(it.createdAt) }.toTypedArray()
            )
        }
    }
}
