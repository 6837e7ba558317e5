package com.lanvedex.mapviewer.jni;

/**
 * A mutable double holder, through which the native engine hands a value back to the caller.
 */
public class DoubleWrapper {
    private double value;

    public DoubleWrapper(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
