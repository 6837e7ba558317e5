/*
 * Holds a mutable value and its listeners. The LinkedHashSet keeps listeners in insertion order
 * and ignores duplicate additions.
 */
package app.bike.sdk.ble;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ObservableValue<T> {
    public final Set<ValueListener<T>> listeners;
    public T value;

    public interface ValueListener<T> {
        void onValueChanged(T t);
    }

    public ObservableValue(T value) {
        this.value = value;
        this.listeners = new LinkedHashSet<>();
    }
}
