/*
 * Defines the SQLite schema for stored telemetry: a flat table of metric values keyed by the
 * serialized creation timestamp, and a snapshot table whose primary key is also a foreign key to
 * that timestamp, so each metrics row has at most one snapshot. Foreign keys are switched on per
 * connection in onConfigure, before the tables are used. Any version change, up or down, drops
 * both tables and recreates them, discarding every stored row.
 */
package app.telemetry.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Changing the schema version 2 makes SQLiteOpenHelper call onUpgrade or onDowngrade on the next
 * open, which wipes the existing data.
 */
internal class TelemetryDbHelper(context: Context) :
        SQLiteOpenHelper(context, "Diagnostic.db", null, 2) {

    override fun onConfigure(db: SQLiteDatabase) {
        super.onConfigure(db)
        // ON DELETE CASCADE only takes effect with foreign keys enabled
        db.setForeignKeyConstraintsEnabled(true)
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Boolean flags such as light, pushingHelp and isCharging sit in INTEGER columns, and
        // errorCodes holds the serialized text written by the record store.
        db.execSQL(
            "CREATE TABLE TelemetryDataRecord (" +
                    "bikeId TEXT," +
                    "createdAt TEXT PRIMARY KEY," +
                    "bikeSpeed INTEGER," +
                    "treadleCadence INTEGER," +
                    "treadlePower INTEGER," +
                    "supportProfile INTEGER," +
                    "odometer INTEGER," +
                    "pedalTrq INTEGER," +
                    "light INTEGER," +
                    "motorTemperature INTEGER," +
                    "pushingHelp INTEGER," +
                    "estimatedRange INTEGER," +
                    "batteryLevelRelative INTEGER," +
                    "batteryLevelAbsolute INTEGER," +
                    "actualCurrent INTEGER," +
                    "actualVoltage INTEGER," +
                    "isCharging INTEGER," +
                    "batteryTemperature INTEGER," +
                    "tripDistance INTEGER," +
                    "currentScaling INTEGER," +
                    "supportProfileScale INTEGER," +
                    "errorCodes TEXT" +
            ");"
        )
        // createdAtMetrics is both primary key and foreign key, so a snapshot can only exist for a
        // stored metrics row and never more than one per row.
        db.execSQL(
            "CREATE TABLE TelemetrySnapshotRecord (" +
                    "createdAtMetrics TEXT PRIMARY KEY," +
                    "bikeSerialNumber TEXT," +
                    "driveUnitFirmwareVersion TEXT," +
                    "driveUnitSerialNumber TEXT," +
                    "boardSerialNumber TEXT," +
                    "wheelCircumference INTEGER," +
                    "thrustFactors TEXT," +
                    "batteryFirmwareVersion TEXT," +
                    "batterySerialNumber TEXT," +
                    "stateOfHealth INTEGER," +
                    "loadCycles INTEGER," +
                    "fullChargeCapacity INTEGER," +
                    "hmiFirmwareVersion TEXT," +
                    "hmiSerialNumber TEXT," +
                    "CONSTRAINT fk_metrics FOREIGN KEY (createdAtMetrics) " +
                        "REFERENCES TelemetryDataRecord(createdAt) ON DELETE CASCADE" +
            ");"
        )
    }

    /**
     * Downgrades are handled like upgrades; without this override SQLiteOpenHelper throws when the
     * stored version is newer than 2.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The snapshot table is dropped before the table it references.
        db.execSQL("DROP TABLE IF EXISTS TelemetrySnapshotRecord")
        db.execSQL("DROP TABLE IF EXISTS TelemetryDataRecord")
        onCreate(db)
    }
}
