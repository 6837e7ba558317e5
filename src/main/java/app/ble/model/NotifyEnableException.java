/*
 * Checked exception that always carries the fixed notify-enable failure message.
 */
package app.ble.model;

public final class NotifyEnableException extends Exception {
    public NotifyEnableException() {
        super("Notify enable failed");
    }
}
