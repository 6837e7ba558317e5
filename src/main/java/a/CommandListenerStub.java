/*
 * Implements every CommandListener callback with an empty body, so BLE reads, writes and
 * notification changes, and ANT acknowledged or broadcast sends given to it have no effect. Each
 * method is final, so a subclass cannot give any of them behaviour.
 */
package a;

import com.evveto.alexandria.CommandListener;

/* Listener that ignores every command it receives. */
public class CommandListenerStub implements CommandListener {
    @Override // com.evveto.alexandria.CommandListener
    public final void readBleCharacteristic(String serviceUuid, String characteristicUuid) {
    }

    @Override // com.evveto.alexandria.CommandListener
    public final void sendAntAcknowledgedMessage(byte[] message) {
    }

    @Override // com.evveto.alexandria.CommandListener
    public final void sendAntBroadcastMessage(byte[] message) {
    }

    /**
     * Both the enable and indicate flags are dropped, so neither notifications nor indications
     * change.
     */
    @Override // com.evveto.alexandria.CommandListener
    public final void setBleCharacteristicNotification(String serviceUuid, String characteristicUuid, boolean enable, boolean indicate) {
    }

    @Override // com.evveto.alexandria.CommandListener
    public final void writeBleCharacteristic(String serviceUuid, String characteristicUuid, byte[] value) {
    }
}
