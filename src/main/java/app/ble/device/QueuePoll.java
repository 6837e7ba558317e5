/*
 * Removes and returns the list's head, or returns null when the list is empty.
 */
package app.ble.device;

import java.util.LinkedList;

public final class QueuePoll {
    public static final Object poll(LinkedList list) {
        Object t = list.peek();
        // A null head element is returned as null and stays in the list.
        if (t != null) {
            list.remove(t);
        } else {
            t = null;
        }
        return t;
    }
}
