package com.lanvedex.mapviewer.jni;

/**
 * A mutable long holder, through which the native engine hands a value back to the caller.
 */
public class LongWrapper {
    private long value;

    public LongWrapper(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
