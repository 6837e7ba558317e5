package com.lanvedex.mapviewer.jni;

/**
 * A mutable boolean holder, through which the native engine hands a value back to the caller.
 */
public class BooleanWrapper {
    private boolean value;

    public BooleanWrapper(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
