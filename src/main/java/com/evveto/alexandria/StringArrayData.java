/*
 * Holds a list of strings, such as the assist mode names, and prints it in bracketed list form.
 */
package com.evveto.alexandria;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class StringArrayData extends Data {
    public final List<String> value;

    public StringArrayData(String[] value, int validity, long timestamp, int key) {
        super(validity, timestamp, key);
        // The list is a read-only view backed by the passed array, so later writes to that array
        // still show through.
        this.value = Collections.unmodifiableList(Arrays.asList(value));
    }

    @Override
    public String describeValue() {
        return Arrays.toString(value.toArray());
    }

    @Override
    public String toString() {
        return String.format(super.toString(), Arrays.toString(value.toArray()));
    }
}
