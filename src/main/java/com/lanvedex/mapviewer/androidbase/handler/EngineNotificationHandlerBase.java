/*
 * Polls the native map engine on the main thread about once a second. Each pending notification
 * goes first to the subclass's handleNotification and then to the listeners subscribed for its
 * type. Polling starts in the constructor and reschedules itself while the run flag holds; start,
 * stop and EngineNotificationUpdateNow control it. Route replanning runs on a worker thread that
 * retries until the engine returns 0, then requests a map view update on the main thread.
 */
package com.lanvedex.mapviewer.androidbase.handler;

import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.MapViewHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.EngineNotificationListener;
import com.lanvedex.mapviewer.jni.EngineNotification;
import com.lanvedex.mapviewer.jni.EngineNotification.NotificationType;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class EngineNotificationHandlerBase
{
    protected static EngineNotificationHandlerBase mInstance;

    protected GTMapViewer mEngine;

    private Handler mHandler;
    /**
     * Read at the start of each poll: once cleared, the already-posted poll ends the chain without
     * rescheduling.
     */
    private boolean mRun;

    private HashMap<NotificationType, ArrayList<EngineNotificationListener>> mNotificationListeners;

    // Thread running the route replanning
    protected Thread mReplanThread;

    protected EngineNotificationHandlerBase()
    {
        mNotificationListeners = new HashMap<>();

        mEngine = GTMapViewer.getInstance();

        mHandler = new Handler(Looper.getMainLooper());

        mRun = true;
        // The first poll runs 1000 ms after construction.
        mHandler.postDelayed(new EngineNotificationRunnable(), 1000);
    }

    public void start()
    {
        // Posts only when stopped, so calling start while polling does not add a second chain.
        if (!mRun)
        {
            mRun = true;
            mHandler.postDelayed(new EngineNotificationRunnable(), 1000);
        }
    }

    public void subscribeEngineNotification(NotificationType notificationType, EngineNotificationListener engineNotificationListener)
    {
        if (!mNotificationListeners.containsKey(notificationType))
        {
            mNotificationListeners.put(notificationType, new ArrayList<>());
        }

        ArrayList<EngineNotificationListener> list = mNotificationListeners.get(notificationType);
        // Adding the same listener twice for one type is ignored.
        if (!list.contains(engineNotificationListener))
        {
            list.add(engineNotificationListener);
        }
    }

    private void notifyListeners(EngineNotification notification)
    {
        if (mNotificationListeners.containsKey(notification.getType()))
        {
            // Iterating a copy lets a listener subscribe or unsubscribe during its callback
            // without a ConcurrentModificationException.
            for (EngineNotificationListener listener: new ArrayList<>(mNotificationListeners.get(notification.getType())))
            {
                listener.onEngineNotification(notification);
            }
        }
    }

    public void unsubscribeEngineNotification(NotificationType notificationType, EngineNotificationListener engineNotificationListener)
    {
        if (mNotificationListeners.containsKey(notificationType))
        {
            ArrayList<EngineNotificationListener> list = mNotificationListeners.get(notificationType);
            list.remove(engineNotificationListener);

            // Dropping an empty list keeps containsKey in notifyListeners true only for types that
            // have subscribers.
            if (list.isEmpty())
            {
                mNotificationListeners.remove(notificationType);
            }
        }
    }

    public void EngineNotificationUpdateNow()
    {
        // Removes every pending callback on this handler, including the scheduled poll, then polls
        // at once. That poll reschedules itself only if running, so the one-second cadence
        // restarts from now.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(new EngineNotificationRunnable());
    }

    public void stop()
    {
        mRun = false;
    }

    public static EngineNotificationHandlerBase getInstance()
    {
        return mInstance;
    }

    public abstract void handleNotification(EngineNotification notification);

    /**
     * Hook, empty here, run on the main thread after replanning returns 0.
     */
    protected void rePlanFinished()
    {
        // Stub method
    }

    private class EngineNotificationRunnable implements Runnable
    {
        @Override
        public void run()
        {
            if (mRun)
            {
                // Collect the notifications from the engine
                while (mEngine.hasEngineNotification())
                {
                    EngineNotification notification = mEngine.getEngineNotification();
                    handleNotification(notification);
                    notifyListeners(notification);
                }

                mHandler.postDelayed(new EngineNotificationRunnable(), 1000);
            }
        }
    }

    protected void replanAction()
    {
        // A new thread starts only when none exists or the last one has finished, so requests made
        // during a replan are dropped.
        if (mReplanThread == null || !mReplanThread.isAlive())
        {
            mReplanThread = new Thread(new ReplanTask());
            mReplanThread.start();
        }
    }

    private class ReplanTask implements Runnable
    {
        public void run()
        {
            // Retries every 50 ms until the engine returns 0. An interrupt is only printed and the
            // loop goes on.
            int result = mEngine.solveRoutePlanning();
            while (result != 0)
            {
                try
                {
                    Thread.sleep(50);
                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                result = mEngine.solveRoutePlanning();
            }

            // Posting to the main looper runs the map view update and rePlanFinished on the UI
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                MapViewHelper.getInstance().notifyRequestMapViewUpdate();

                rePlanFinished();
            });
        }
    }
}
