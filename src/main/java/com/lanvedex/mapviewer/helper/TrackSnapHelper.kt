/*
 * Runs GTMapViewer's track snapping as a coroutine on the IO dispatcher, in slices. It starts
 * snapping, then calls doTrackSnapping(45) repeatedly with 8 ms pauses until the call returns
 * false. Finally it reports snappingSuccessful() to the listener on the main thread. One listener
 * field is replaced on each start and cleared by removeListener. cancelSnapping cancels the job,
 * waits for it to end, and only then tells GTMapViewer to cancel.
 */
package com.lanvedex.mapviewer.helper

import android.util.Log
import com.lanvedex.mapviewer.GTMapViewer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TrackSnapHelper : CoroutineScope {
    private const val PROCESS_TIME = 45
    private const val WAIT_TIME = 8L

    /**
     * The result is read from this field when snapping finishes, so removing the listener
     * beforehand drops the result.
     */
    private var trackSnappingListener: TrackSnappingListener? = null

    private val dispatcher = Dispatchers.IO

    /**
     * A second start replaces this reference, so cancelSnapping then reaches only the newest job.
     */
    private var job : Job? = null

    override val coroutineContext: CoroutineDispatcher
        get() = dispatcher

    fun startTrackSnapping(trackPath: String?, reverse: Boolean, trackSnappingListener: TrackSnappingListener?) {
        this.trackSnappingListener = trackSnappingListener

        job = launch {
            Log.d("TrackSnapHelper", "start")
            GTMapViewer.getInstance().startTrackSnapping(trackPath, reverse)
            Log.d("TrackSnapHelper", "process")
            // The loop runs while the call returns true; delay is the suspension point where
            // cancelAndJoin can stop it between slices.
            while (GTMapViewer.getInstance().doTrackSnapping(PROCESS_TIME)) {
                delay(WAIT_TIME)
                Log.d("TrackSnapHelper", "process")
            }
            Log.d("TrackSnapHelper", "finished")

            // The listener is called on Main and read at that moment, not when snapping started.
            withContext(Dispatchers.Main) {
                TrackSnapHelper.trackSnappingListener?.snappingFinished(GTMapViewer.getInstance().snappingSuccessful())
            }
        }
    }

    fun removeListener() {
        trackSnappingListener = null
    }

    fun cancelSnapping() {
        Log.d("TrackSnapHelper", "cancel start")

        // cancelTrackSnapping runs only after the snapping job has fully ended, so it never
        // overlaps a running slice.
        launch {
            job?.cancelAndJoin()
            GTMapViewer.getInstance().cancelTrackSnapping()
            Log.d("TrackSnapHelper", "cancel end")
        }
    }

    interface TrackSnappingListener {
        fun snappingFinished(success:Boolean)
    }
}
