package com.lanvedex.mapviewer.interfaces;

/**
 * Something that refreshes itself each time ComputerUpdateHelper updates the ride computers.
 */
public interface Updatable {
    void update();
}
