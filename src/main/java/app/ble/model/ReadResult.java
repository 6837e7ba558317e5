package app.ble.model;

/**
 * A result of a read operation from a GATT server
 */
public interface ReadResult {
    /**
     * The payload is reached only through ByteBufferHolder.getBuffer(), never as raw bytes.
     */
    ByteBufferHolder getPayload();
}
