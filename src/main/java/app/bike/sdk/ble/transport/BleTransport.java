package app.bike.sdk.ble.transport;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface BleTransport {
    void close();

    /**
     * Returns the reply bytes, unlike onNotificationPart, which returns nothing.
     */
    byte[] exchange(byte[] request);

    void onNotificationPart(byte[] data);

    void setNotificationListener(Function1<? super byte[], Unit> listener);
}
