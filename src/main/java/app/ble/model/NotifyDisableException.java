/*
 * Checked exception that always carries the fixed notify-disable failure message.
 */
package app.ble.model;

public final class NotifyDisableException extends Exception {
    public NotifyDisableException() {
        super("Notify disable failed");
    }
}
