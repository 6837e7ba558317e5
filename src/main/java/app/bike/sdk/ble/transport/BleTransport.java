package app.bike.sdk.ble.transport;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface BleTransport {
    void close();

    /**
     * Returns the reply bytes, unlike send, which returns nothing.
     */
    byte[] exchange(byte[] request);

    void send(byte[] data);

    void setNotificationListener(Function1<? super byte[], Unit> listener);
}
