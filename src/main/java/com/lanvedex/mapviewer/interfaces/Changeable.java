package com.lanvedex.mapviewer.interfaces;

/**
 * Something that changes its content each time ComputerUpdateHelper updates the ride computers.
 */
public interface Changeable {
    void onChange();
}
