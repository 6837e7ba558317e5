package com.lanvedex.mapviewer.jni;

/**
 * A mutable int holder, through which the native engine hands a value back to the caller.
 */
public class IntegerWrapper {
    private int value;

    public IntegerWrapper(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
