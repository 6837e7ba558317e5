package com.lanvedex.mapviewer.jni;

/**
 * A mutable int holder, through which the native engine hands a value back to the caller. It
 * equals an Integer or another IntegerWrapper of the same value.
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

    @Override
    public boolean equals(Object o) {
        if (o instanceof IntegerWrapper) {
            return ((IntegerWrapper) o).value == value;
        }
        return o instanceof Integer && (Integer) o == value;
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(value);
    }
}
