package com.lanvedex.mapviewer.androidbase.bluetooth.model.bluetooth;

/**
 * The connection parameters of one way of connecting a device (single, auto or direct): how often
 * and after which delay the service restarts a failed connection, and the retry number, delay and
 * timeout that the connection request itself gets (the "manager" values). The restart count runs
 * down from the restart number and is set back by resetConnectionItem.
 */
public class ConnectionItem {
    private int mConnectionType;
    private final int mRestartNumber;
    private final int mRestartDelay;
    private final int mConnectionTimeout;
    private final int mManagerRestartNumber;
    private final int mManagerRestartDelay;
    private int mManagerConnectionTimeout;
    private int mRemainingRestartNumber;

    public ConnectionItem(int connectionType, int restartNumber, int restartDelay, int connectionTimeout,
                          int managerRestartNumber, int managerRestartDelay, int managerConnectionTimeout) {
        mConnectionType = connectionType;
        mRestartNumber = restartNumber;
        mRestartDelay = restartDelay;
        mConnectionTimeout = connectionTimeout;
        mManagerRestartNumber = managerRestartNumber;
        mManagerRestartDelay = managerRestartDelay;
        mManagerConnectionTimeout = managerConnectionTimeout;
        mRemainingRestartNumber = restartNumber;
    }

    public int getConnectionType() {
        return mConnectionType;
    }

    public void setConnectionType(int connectionType) {
        mConnectionType = connectionType;
    }

    public int getRestartDelay() {
        return mRestartDelay;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public int getManagerRestartNumber() {
        return mManagerRestartNumber;
    }

    public int getManagerRestartDelay() {
        return mManagerRestartDelay;
    }

    public int getManagerConnectionTimeout() {
        return mManagerConnectionTimeout;
    }

    public void setManagerConnectionTimeout(int managerConnectionTimeout) {
        mManagerConnectionTimeout = managerConnectionTimeout;
    }

    public boolean isRestartable() {
        return mRemainingRestartNumber > 0;
    }

    public void decreaseRestart() {
        if (mRemainingRestartNumber > 0) {
            mRemainingRestartNumber--;
        }
    }

    public void increaseRestart() {
        if (mRemainingRestartNumber < Integer.MAX_VALUE) {
            mRemainingRestartNumber++;
        }
    }

    public void resetConnectionItem() {
        mRemainingRestartNumber = mRestartNumber;
    }
}
