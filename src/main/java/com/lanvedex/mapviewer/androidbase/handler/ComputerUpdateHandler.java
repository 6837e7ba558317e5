/*
 * Drives periodic refreshes of the viewer's computers on the main thread through one
 * self-rescheduling runnable. startComputerUpdates posts it once after 1000 ms. Each run refreshes
 * the computers and ComputerUpdateHelper, can inject random sensor data when the viewer is in
 * debug, and schedules the next run at the next whole second. A run arriving less than 250 ms
 * after the last update is deferred, which throttles instantComputerUpdate calls.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;

public class ComputerUpdateHandler {

    /**
     * Guards startComputerUpdates so repeated calls keep a single scheduling chain.
     */
    private boolean mUpdateStarted = false;

    private ComputerUpdateRunnable mUpdateRunnable;

    private int mUpdatePeriod = COMPUTER_UPDATE_PERIOD_STANDARD;

    private Handler mUpdateHandler;

    private static final int COMPUTER_UPDATE_PERIOD_STANDARD = 1000;

    private static final int MINIMUM_UPDATE_PERIOD = 250;


    private int mUpdateRound = 0;

    private static ComputerUpdateHandler mInstance;

    public ComputerUpdateHandler(){
        mUpdateHandler = new Handler(Looper.getMainLooper());
    }

    public static ComputerUpdateHandler getInstance() {
        if (mInstance == null) {
            mInstance = new ComputerUpdateHandler();
        }

        return mInstance;
    }

    public void startComputerUpdates(boolean enableDebug){
        if (!mUpdateStarted) {
            // enableDebug only enables the mock data; mockSensorData still does nothing unless the
            // viewer reports debug.
            mUpdateRunnable = new ComputerUpdateRunnable(enableDebug);
            mUpdateHandler.postDelayed(mUpdateRunnable, mUpdatePeriod);
            mUpdateStarted = true;
        }
    }

    public void instantComputerUpdate(){
        // If updates were never started, this creates a runnable without mock data; because its
        // mLastUpdate is its creation time, an immediate run is deferred until 250 ms have passed.
        if(mUpdateRunnable == null){
            mUpdateRunnable = new ComputerUpdateRunnable(false);
        }
        mUpdateHandler.post(mUpdateRunnable);
    }

    private void mockSensorData(){
        if(GTMapViewer.getInstance().isDebug()) {
            mUpdateRound++;

            mockShiftingSensorData();

            // This gives an integer from 131 to 170: random*40 lies in [0,40), plus 1 and
            // truncation gives 1..40, and then 130 is added.
            int hr = (int)((Math.random() * 40) + 1) + 130;
            GTMapViewer.getInstance().updateHeartRate(hr);

            // Power falls in [30,270) and cadence is an integer from 0 to 99; an even cadence sets
            // the boolean argument that follows power to true.
            double power = (Math.random() * 240) + 30;
            int cad = (int) (Math.random() * 100);

            double torque = (Math.random() * 50) + 10;
            double ts = (Math.random() * 50) + 10;

            GTMapViewer.getInstance().updatePowerSensorData(power, (cad % 2 == 0), cad, false, -1, -1, torque, ts, true);
        }
    }

    private void mockShiftingSensorData(){
        // This fires every third round; maxGear is 3..7 and frontGear is 1..maxGear-1, so with
        // maxGear 5 it is 1..4.
        if (mUpdateRound % 3 == 0){
            int maxGear = (int)(Math.random() * 5) + 3;
            int frontGear = (int)((Math.random() * (maxGear - 1)) + 1);

            GTMapViewer.getInstance().updateShiftingSensorData(
                frontGear,
                frontGear,
                maxGear,
                maxGear);
        }
    }

    class ComputerUpdateRunnable implements Runnable {

        boolean mEnableMockSensorData;
        /**
         * True only while an update is running; a run that sees it set is deferred like a
         * too-early run.
         */
        boolean mLock;

        long mLastUpdate;

        ComputerUpdateRunnable(boolean enableMockData){
            mLastUpdate = System.currentTimeMillis();
            mEnableMockSensorData = enableMockData;
            mLock = false;
        }

        @Override
        public void run() {
            // Any pending post is dropped first, so whichever branch runs, exactly one next run is
            // queued.
            mUpdateHandler.removeCallbacks(mUpdateRunnable);

            long now = System.currentTimeMillis();
            // Example: last update at 10000 ms and an instant call at 10100 give 100 < 250, so the
            // run is deferred by 150 ms.
            if(now - mLastUpdate >= MINIMUM_UPDATE_PERIOD && !mLock){
                mLock = true;
                mLastUpdate = now;

                if(mEnableMockSensorData)
                    mockSensorData();
                GTMapViewer.getInstance().refreshComputers();
                ComputerUpdateHelper.update();

                mLock = false;

                // Example: finishing at 12345 ms gives a delay of 1000 - 345 = 655, so the next
                // run lands on 13000.
                mUpdateHandler.postDelayed(mUpdateRunnable, mUpdatePeriod - (System.currentTimeMillis() % 1000));
            }else{
                mUpdateHandler.postDelayed(mUpdateRunnable, MINIMUM_UPDATE_PERIOD - (now - mLastUpdate));
            }
        }
    }
}
