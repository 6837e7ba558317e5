/*
 * Adapts an Android ScanRecord, which may be null, to DeviceState, treating a null record as
 * empty: zero flags and empty maps, lists and buffer. Equality and hash code depend only on the
 * wrapped record. Each byte view is built lazily on first access and wraps its bytes in
 * AdvertisementBytes.
 */
package app.ble.device

import android.bluetooth.le.ScanRecord
import android.util.SparseArray
import app.ble.model.DeviceState
import java.nio.ByteBuffer

class DefaultAdvertisementData(val scanRecord: ScanRecord?) : DeviceState {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Two instances whose records are both null compare equal, which matches the shared hash
        // of 0 below.
        return other is DefaultAdvertisementData && scanRecord == other.scanRecord
    }

    override fun hashCode(): Int {
        return scanRecord?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "DefaultAdvertisementData(scanRecord=$scanRecord)"
    }

    override val advertiseFlags: Int
        get() = scanRecord?.advertiseFlags ?: 0

    /**
     * Keeps the SparseArray's iteration order of ascending manufacturer IDs; a null value becomes
     * an empty buffer.
     */
    private val manufacturerSpecificDataBytes: Map<Int, AdvertisementBytes> by lazy {
        val sparseArray: SparseArray<ByteArray> = scanRecord?.manufacturerSpecificData ?: SparseArray()
        val result = LinkedHashMap<Int, AdvertisementBytes>()
        for (index in 0 until sparseArray.size()) {
            result[sparseArray.keyAt(index)] =
                AdvertisementBytes(ByteBuffer.wrap(sparseArray.valueAt(index) ?: ByteArray(0)))
        }
        result
    }


    private val serviceDataBytes: Map<String, AdvertisementBytes> by lazy {
        scanRecord?.serviceData?.map { entry ->
            entry.key.uuid.toString() to AdvertisementBytes(ByteBuffer.wrap(entry.value))
        }?.toMap()
            ?: mapOf()
    }

    private val rawAdRecords: List<DefaultAdRecord> by lazy {
        val bytes = scanRecord?.bytes ?: ByteArray(0)
        val records = ArrayList<DefaultAdRecord>()
        var index = 0
        // Each AD structure is a length byte, a type byte and (length - 1) data bytes
        while (index < bytes.size) {
            // Masking with 0xff keeps length bytes from 128 to 255 from being read as negative.
            val length = bytes[index].toInt() and 0xff
            // A zero length byte carries no type or data, so it only moves the index forward by
            // one.
            if (length > 0) {
                // A structure that runs past the end of the record is incomplete
                if (index + length >= bytes.size) break
                val type = bytes[index + 1].toInt() and 0xff
                // Example: the bytes 02 01 06 give length 2, type 0x01 and the single data byte
                // 06, and the next structure starts at index 3.
                val data = bytes.slice(index + 2..index + length).toByteArray()
                records.add(DefaultAdRecord(type, length, AdvertisementBytes(ByteBuffer.wrap(data))))
            }
            index += length + 1
        }
        records
    }

    private val buffer: AdvertisementBytes by lazy {
        AdvertisementBytes(ByteBuffer.wrap(scanRecord?.bytes ?: ByteArray(0)))
    }

}
