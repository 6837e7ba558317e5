package app.ble.model;

import java.nio.ByteBuffer;

/**
 * Payload held in a ByteBuffer.
 */
public interface ByteBufferHolder {

    /**
     * Returns the payload buffer.
     */
    public ByteBuffer getBuffer();
}
