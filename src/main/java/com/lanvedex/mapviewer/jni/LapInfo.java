package com.lanvedex.mapviewer.jni;

/**
 * Engine value object returned by a GTMapViewer native method; the Java side reads none of its
 * fields.
 */
public class LapInfo {
}
