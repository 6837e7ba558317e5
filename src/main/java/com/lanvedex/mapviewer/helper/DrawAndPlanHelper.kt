/*
 * Relays GTMapViewer's route-planning state to registered listeners on the main thread.
 * startPlanning posts a runnable that reads the plan state once per run. A finished, idle or
 * canceled code notifies the listeners once and ends the cycle, while any other value is passed on
 * as progress and the runnable reposts itself 300 ms later. addListener can also hand the current
 * state to just the new listener without starting polling. mInstance is a shared instance.
 */
package com.lanvedex.mapviewer.helper

import android.os.Handler
import android.os.Looper
import com.lanvedex.mapviewer.GTMapViewer

class DrawAndPlanHelper {

    interface DrawAndPlanListener {
        fun onPlanFinished()
        fun onPlanCancaled()
        fun onProgressChanged(percent: Int)
    }

    companion object {
        private const val ROUTE_PLAN_FINISHED = 101
        private const val ROUTE_PLAN_CANCELED = 102
        private const val ROUTE_PLAN_IDLE = 103

        private const val UPDATE_DELAY = 300L

        val mInstance: DrawAndPlanHelper = DrawAndPlanHelper()
    }


    /**
     * A set, so adding the same listener twice still delivers each callback once.
     */
    private val mListeners = HashSet<DrawAndPlanListener>()

    private val mRoutePlanStateListener = RoutePlanStateListener()
    private val mHandler = Handler(Looper.getMainLooper())


    /**
     * With getState true, only this listener gets the current state, read once without scheduling
     * any further poll.
     */
    fun addListener(l: DrawAndPlanListener, getState: Boolean = false) {
        mListeners.add(l)
        if (getState)
            notify(l)
    }

    fun removeListener(l: DrawAndPlanListener) {
        mListeners.remove(l)
    }

    fun startPlanning() {
        // Each call posts one more run of the same runnable on the main looper.
        with(mHandler) { post(mRoutePlanStateListener) }
    }

    private fun notifyAllListener() {
        with(GTMapViewer.getInstance().customRouteCreatorGetPlanState()) {
            when (this) {
                ROUTE_PLAN_FINISHED -> mListeners.forEach {
                    it.onPlanFinished()
                }

                ROUTE_PLAN_CANCELED -> mListeners.forEach {
                    it.onPlanCancaled()
                }

                // Idle is reported to listeners as finished, exactly like ROUTE_PLAN_FINISHED.
                ROUTE_PLAN_IDLE -> {
                    mListeners.forEach {
                        it.onPlanFinished()
                    }
                }

                // Any other state is the planning progress; keep polling
                else -> {
                    mListeners.forEach {
                        it.onProgressChanged(this)
                    }
                    // This is the only place that reschedules, so reaching a terminal state ends
                    // polling. A state of 42 gives onProgressChanged(42), and the next check comes
                    // 300 ms later.
                    mHandler.postDelayed(mRoutePlanStateListener, 300L)
                }
            }
        }
    }

    /**
     * Uses the same state mapping as notifyAllListener but never reposts.
     */
    private fun notify(listener: DrawAndPlanListener) {
        with(GTMapViewer.getInstance().customRouteCreatorGetPlanState()) {
            when (this) {
                ROUTE_PLAN_FINISHED -> listener.onPlanFinished()
                ROUTE_PLAN_CANCELED -> listener.onPlanCancaled()
                ROUTE_PLAN_IDLE -> listener.onPlanFinished()
                else -> listener.onProgressChanged(this)
            }
        }
    }

    // Polls the route plan state and notifies the listeners
    private inner class RoutePlanStateListener : Runnable {
        override fun run() {
            notifyAllListener()
        }
    }
}
