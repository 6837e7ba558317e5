/*
 * Renders track thumbnails one at a time on a single worker thread through the shared GTMapViewer
 * engine and delivers the bitmaps to listeners on the main thread. Callers either queue a request
 * with getThumbnailQueue or replace all pending work with getThumbnail, and both start the worker
 * only if it is idle. The worker takes requests newest-first and drives the engine through size,
 * zoom offset, track loading and rendering into a pixel buffer. It then caches the bitmap in the
 * LRU memory cache and posts it to the listeners. A stop flag lets callers abandon the request in
 * flight, which then yields no result.
 */
package com.lanvedex.mapviewer.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.handler.LRUCacheHandler;
import com.lanvedex.mapviewer.model.ThumbnailRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class TrackThumbnailCreator {

    private static TrackThumbnailCreator mInstance;
    /**
     * The queue's weakly consistent iterator does not throw if the listener set changes during
     * notification.
     */
    private LinkedBlockingQueue<ThumbnailCreatorListener> mThumbnailCreatorListener = new LinkedBlockingQueue<ThumbnailCreatorListener>();
    /**
     * The worker reads this for each request; when true, the map is greyscale only for the
     * duration of createThumbnail.
     */
    public boolean mGrayscaleBackground = false;
    /**
     * Computed once from the app's display resources when the singleton is created; it is exposed
     * to callers but not used in rendering here.
     */
    private float mResizeFactor = GTUtils.calculateMapDensity(ApplicationBase.getAppInstance().getResources());
    private BackgroundProcess mBackgroundProcess = new BackgroundProcess();
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ArrayList<ThumbnailRequest> mThumbnailRequests = new ArrayList<>();

    public interface ThumbnailCreatorListener {
        public void onThumbnailCreated(String trackPath, Bitmap thumbnail);
    }

    public static TrackThumbnailCreator getInstance() {
        if (mInstance == null)
            mInstance = new TrackThumbnailCreator();
        return mInstance;
    }

    TrackThumbnailCreator() {
    }

    public float getResizeFactor() {
        return mResizeFactor;
    }

    /**
     * A null bitmap skips both caching and notification, which is how a stopped request is
     * discarded. The cache key is the track path plus the request's postfix, so one track can have
     * several cached variants; a cache failure is ignored and the bitmap is still delivered.
     */
    private void backgroundProcessFinished(Bitmap bitmap, String path, String cachePostFix) {
        if (bitmap != null) {
            try {
                LRUCacheHandler.getInstance().addBitmapToMemoryCache(path + cachePostFix, bitmap);
            } catch (Exception e) {

            }
            // This runs on the worker thread, so the result is handed to the main looper before
            // listeners see it.
            mHandler.post(new SendResult(path, bitmap));
        }
    }

    public void addThumbnailCreatorListener(ThumbnailCreatorListener listener) {
        if (! mThumbnailCreatorListener.contains(listener))
            mThumbnailCreatorListener.add(listener);
    }

    public void removeThumbnailCreatorListener(ThumbnailCreatorListener listener) {
        mThumbnailCreatorListener.remove(listener);
        // Once nobody is listening, the request in flight is abandoned; requests still pending
        // remain and are processed.
        if (mThumbnailCreatorListener.isEmpty())
            cancelRequest();
    }

    private void notifyThumbnailCreatorListener(ThumbnailResult result) {
        final Iterator<ThumbnailCreatorListener> iterator = mThumbnailCreatorListener.iterator();
        while (iterator.hasNext()) {
            final ThumbnailCreatorListener listener = iterator.next();
            listener.onThumbnailCreated(result.getTrackPath(), result.getBitmap());
        }
    }

    private class SendResult implements Runnable {

        ThumbnailResult mResult;

        SendResult(String path, Bitmap bitmap) {
            mResult = new ThumbnailResult(path, bitmap);
        }

        @Override
        public void run() {
            notifyThumbnailCreatorListener(mResult);
        }
    }

    public void getThumbnailQueue(ThumbnailRequest pRequest) {
        // Adds the request without disturbing the one being rendered; a request already pending
        // (by equals) is not added twice.
        addThumbnailRequest(pRequest);
        startWorkerIfIdle();
    }

    public void getThumbnail(ThumbnailRequest pRequest) {
        // Abandons the in-flight request and drops every pending one, so only pRequest is rendered
        // next.
        mBackgroundProcess.stopCurrentRequest();
        setNextThumbnailRequest(pRequest);
        startWorkerIfIdle();
    }

    /**
     * The flag is set before the thread starts, so concurrent callers cannot spawn a second
     * worker. The lock is shared with getNextThumbnailRequest, which clears the flag when the list
     * is empty, so a newly added request is taken either by the current worker or by a fresh
     * thread.
     */
    private synchronized void startWorkerIfIdle() {
        if (! mBackgroundProcess.mIsRunning) {
            mBackgroundProcess.mIsRunning = true;
            new Thread(mBackgroundProcess).start();
        }
    }

    public void cancelRequest() {
        mBackgroundProcess.stopCurrentRequest();
    }

    private synchronized void setNextThumbnailRequest(ThumbnailRequest pRequest) {
        mThumbnailRequests.clear();
        mThumbnailRequests.add(pRequest);
    }

    private synchronized void addThumbnailRequest(ThumbnailRequest pRequest) {
        if (! mThumbnailRequests.contains(pRequest))
            mThumbnailRequests.add(pRequest);
    }

    /**
     * Takes from the end of the list, so the most recently added request is served first. Returns
     * null when the list is empty, and then marks the worker as no longer running.
     */
    private synchronized ThumbnailRequest getNextThumbnailRequest() {
        if (mThumbnailRequests.size()>0) {
            ThumbnailRequest request = mThumbnailRequests.get(mThumbnailRequests.size() - 1);
            mThumbnailRequests.remove(mThumbnailRequests.size() - 1);
            return request;
        }
        mBackgroundProcess.mIsRunning = false;
        return null;
    }

    private class BackgroundProcess implements Runnable {
        /**
         * Set from caller threads and reset by the worker at the start of each request, so a stop
         * affects only the request in flight.
         */
        private boolean mStop;
        private boolean mIsRunning;

        public boolean isRunning() {
            return mIsRunning;
        }

        public void stopCurrentRequest() {
            mStop = true;
        }

        @Override
        public void run() {

            mIsRunning = true;

            for (ThumbnailRequest request=getNextThumbnailRequest();
                 request!=null;
                 request=getNextThumbnailRequest()) {

                mStop = false;

                // RGB_565 uses two bytes per pixel, and the direct buffer matches the bitmap's
                // byte count so createThumbnail can fill it and copyPixelsFromBuffer can read it
                // back; for example, a 200x100 request needs 40,000 bytes.
                Bitmap bitmap = Bitmap.createBitmap(request.getWidth(), request.getHeight(), Bitmap.Config.RGB_565);
                ByteBuffer pixels = ByteBuffer.allocateDirect(bitmap.getByteCount());

                // Each engine step is guarded separately, so a stop that arrives mid-request skips
                // the remaining steps.
                if (! mStop)
                    GTMapViewer.getInstance().setThumbnailSize(request.getWidth(), request.getHeight());
                if (! mStop)
                    GTMapViewer.getInstance().setThumbnailZoomOffset(request.getZoomOffset().left, request.getZoomOffset().top, request.getZoomOffset().right, request.getZoomOffset().bottom);

                if (! mStop)
                    GTMapViewer.getInstance().loadTrackForThumbnail(request.getTrackPath());

                if (! mStop) {
                    if (mGrayscaleBackground) {
                        GTMapViewer.getInstance().setMapToGreyScale(true);
                        GTMapViewer.getInstance().createThumbnail(pixels);
                        GTMapViewer.getInstance().setMapToGreyScale(false);
                    } else {
                        GTMapViewer.getInstance().createThumbnail(pixels);
                    }

                    bitmap.copyPixelsFromBuffer(pixels);

                }

                // Unloaded on every path, so a stop after loadTrackForThumbnail still releases the
                // track.
                GTMapViewer.getInstance().unloadThumbnailTrack();

                // A stopped request passes null, which backgroundProcessFinished discards; the
                // bitmap was still allocated but is not delivered.
                backgroundProcessFinished(mStop?null:bitmap, request.getTrackPath(), request.getCachePostFix());

            }

            // The running flag is cleared under the lock in getNextThumbnailRequest.
        }
    }

    /**
     * Pairs a track path with its bitmap so both can travel from the worker to the main-thread
     * notification.
     */
    private class ThumbnailResult {
        private String mTrackPath;
        private Bitmap mBitmap;

        ThumbnailResult(String trackPath, Bitmap bitmap) {
            mTrackPath = trackPath;
            mBitmap = bitmap;
        }

        public String getTrackPath() {
            return mTrackPath;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }
}
