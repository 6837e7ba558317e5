/*
 * Checked exception that always carries the fixed service-discovery failure message.
 */
package app.ble.model;

public final class ServiceDiscoveryException extends Exception {
    public ServiceDiscoveryException() {
        super("ServiceDiscovery failed");
    }
}
