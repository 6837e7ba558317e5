/*
 * Checked exception with only the implicit constructor, so no message or cause.
 */
package app.bike.sdk.cloud;

public final class CloudException extends Exception {
}
