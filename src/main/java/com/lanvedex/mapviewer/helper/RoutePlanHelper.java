/*
 * Runs route planning on a background AsyncTask against the shared GTMapViewer engine and reports
 * progress and outcome to two sets of listeners. startRoutePlanning launches PlanRouteAsync, which
 * plans either just the suggested route or all three modes in turn, polling the engine until each
 * mode finishes, fails or is cancelled. Progress flows through publishProgress to the update
 * listeners and is cached in mLastProgress so it can be replayed to later registrants. When the
 * run ends, RoutePlanningListener instances get the per-mode success flags, or a cancel notice if
 * the run was cancelled. mIsRunning and mWaitForRestart are shared between the calling thread and
 * the worker loop.
 */
package com.lanvedex.mapviewer.helper;

import android.os.AsyncTask;

import com.lanvedex.mapviewer.GTMapViewer;

import java.util.HashSet;
import java.util.Iterator;

public class RoutePlanHelper {

    /**
     * The mode values double as positions in mRoutePlanningResult and as the index i passed to the
     * engine in doInBackground.
     */
    public final static int RPM_SUGGESTED = 0;
    public final static int RPM_EASIEST = 1;
    public final static int RPM_SHORTEST = 2;

    private PlanRouteAsync mRoutePlanningTask;
    /**
     * Holds one success flag per mode, indexed by the RPM_ constants; the same array instance goes
     * to every listener and is overwritten by the next run.
     */
    private boolean[] mRoutePlanningResult = new boolean[3];
    private GTMapViewer mEngine;
    private HashSet<RoutePlanningListener> mRouteplanningListener = new HashSet<>();
    private HashSet<RoutePlanningUpdateListener> mRouteplanningUpdateListener = new HashSet<>();
    private boolean mWaitForRestart = false;
    private boolean mIsRunning = false;
    private boolean mOnlySuggested = false;
    private static RoutePlanHelper mInstance;

    public interface RoutePlanningListener {
        public void progressFinished(boolean[] result);
        public void progressCanceled();
    }

    public interface RoutePlanningUpdateListener {
        public void progressUpdate(int progressValue);
    }

    private int mLastProgress = 0;

    public void registerListener(RoutePlanningListener listener) {
        mRouteplanningListener.add(listener);
        // Replays the cached progress to the update listeners, not to the listener just added.
        notifyUpdate(mLastProgress);
        // If a run is active, the worker's next poll sleeps one second instead of five
        // milliseconds and then clears the flag.
        mWaitForRestart = mIsRunning;
    }

    public void waitForRestart() {
        if (mIsRunning)
            mWaitForRestart = true;
    }

    public void registerUpdateListener(RoutePlanningUpdateListener listener) {
        mRouteplanningUpdateListener.add(listener);
    }

    public void removerUpdateListener(RoutePlanningUpdateListener listener) {
        mRouteplanningUpdateListener.remove(listener);
    }

    /**
     * Returns 0 whenever no run is active, including before the first start, so the task field is
     * only read while a task exists.
     */
    public int getRoutePlanningState() {
        if (mIsRunning)
            return mRoutePlanningTask.mProgressState;
        return 0;
    }

    public void removeListener(RoutePlanningListener listener) {
        mRouteplanningListener.remove(listener);
    }

    public RoutePlanHelper() {
        mEngine = GTMapViewer.getInstance();
    }

    public static RoutePlanHelper getInstance() {
        if (mInstance == null)
            mInstance = new RoutePlanHelper();
        return mInstance;
    }

    /**
     * Each call creates a new task and replaces mRoutePlanningTask, so later cancel and state
     * calls refer only to the latest task; the thread-pool executor lets it run alongside other
     * AsyncTasks.
     */
    public void startRoutePlanning(boolean onlySuggested) {
        mOnlySuggested = onlySuggested;
        mRoutePlanningTask = new PlanRouteAsync();
        mRoutePlanningTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public boolean routePlanningInProgress() {
        return mIsRunning;
    }

    public void cancelRoutePlanning() {
        // Passing true interrupts the worker thread; the polling loop catches the interrupted
        // sleep and then exits on its isCancelled check.
        mRoutePlanningTask.cancel(true);
    }

    private class PlanRouteAsync extends AsyncTask<Void, Integer, Void> {

        public Integer mProgressState = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the main thread before doInBackground starts, so routePlanningInProgress
            // reports true as soon as the task begins.
            mIsRunning = true;
        }

        @Override
        protected Void doInBackground(Void...params) {
            // start is the last mode index to plan: 0 for suggested only, or 2 for all three modes
            // (0, 1, 2).
            int start = 0;
            if (mOnlySuggested)
                mEngine.setTopRouteIdx(0);
            else
                start = 2;
            if (mOnlySuggested)
                mEngine.clearTempPlannedRoutes();
            for (int i = 0; i <= start && !isCancelled(); i++) {
                mEngine.startMultiWaypointRoutePlan(i);
                while (true) {
                    mEngine.solveRoutePlanning();
                    int newProgState = mEngine.getRoutePlanningState();
                    if (!mOnlySuggested)
                        newProgState = (int) (((i * 33) + (newProgState / 3)) / 0.99);
                    mProgressState = newProgState;
                    publishProgress(mProgressState);
                    // The one-second pause requested by a new registrant is taken once and then
                    // the flag is cleared; otherwise a 5 ms pause throttles polling.
                    if (mWaitForRestart) {
                        mWaitForRestart = false;
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Polling stops when the engine reports mode i finished, when its result turns
                    // false, or on cancellation; the result read just after is stored for mode i.
                    if (mEngine.multiWaypointRoutePlanFinish(i) ||
                            !mEngine.getRoutplaningResult() ||
                            isCancelled())
                        break;
                }

                mRoutePlanningResult[i] = mEngine.getRoutplaningResult();
            }
            // In suggested-only mode the single computed result is copied to the other two slots,
            // so listeners always get three filled flags.
            if (mOnlySuggested) {
                mRoutePlanningResult[RPM_EASIEST] = mRoutePlanningResult[RPM_SUGGESTED];
                mRoutePlanningResult[RPM_SHORTEST] = mRoutePlanningResult[RPM_SUGGESTED];
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer...values) {
            super.onProgressUpdate(values);
            // Runs on the main thread; caching the value lets registerListener replay it.
            mLastProgress = values[0];
            notifyUpdate(mLastProgress);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onCancelled(Void aVoid) {
            super.onCancelled(aVoid);
            // Runs on the main thread after a cancelled doInBackground returns, and onPostExecute
            // is not called in that case; the engine's own planning is stopped before listeners
            // are told.
            mEngine.cancelRoutePlanning();
            notifyCancaled();
            mIsRunning = false;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Forces the bar to 100 even if the last polled value was lower, then delivers the
            // per-mode flags.
            mLastProgress = 100;
            notifyUpdate(mLastProgress);
            notifyFinished(mRoutePlanningResult);
            mIsRunning = false;
        }
    }

    private void notifyCancaled() {
        final Iterator<RoutePlanningListener> iterator = mRouteplanningListener.iterator();
        while (iterator.hasNext()) {
            final RoutePlanningListener listener = iterator.next();
            listener.progressCanceled();
        }
    }

    private void notifyFinished(boolean result[]) {
        final Iterator<RoutePlanningListener> iterator = mRouteplanningListener.iterator();
        while (iterator.hasNext()) {
            final RoutePlanningListener listener = iterator.next();
            listener.progressFinished(result);
        }
    }

    private void notifyUpdate(int prozent) {
        final Iterator<RoutePlanningUpdateListener> iterator = mRouteplanningUpdateListener.iterator();
        while (iterator.hasNext()) {
            final RoutePlanningUpdateListener listener = iterator.next();
            listener.progressUpdate(prozent);
        }
    }


}
