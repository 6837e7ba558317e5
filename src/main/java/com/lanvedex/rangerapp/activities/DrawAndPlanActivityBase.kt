/*
 * Runs a route-planning screen. The user taps points on the map or sketches a line. The shared map
 * engine builds a custom route from them, and the buttons let the user go, undo, request an
 * alternate, save or cancel. Planning progress reaches the screen through DrawAndPlanHelper
 * callbacks, which are registered only between onResume and onPause. updateButtons rebuilds every
 * button state from the engine after each change. mRouteSaved tracks whether the newest route was
 * saved, which decides whether Save is enabled and whether leaving shows a warning.
 */
package com.lanvedex.rangerapp.activities

import android.graphics.PointF
import android.os.Bundle
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import com.lanvedex.mapviewer.GTMapViewer
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper
import com.lanvedex.mapviewer.androidbase.helper.MapViewHelper
import com.lanvedex.mapviewer.androidbase.interfaces.RequestMapViewUpdateListener
import com.lanvedex.mapviewer.gesture.MapGestureDetector
import com.lanvedex.mapviewer.helper.DrawAndPlanHelper
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper
import com.lanvedex.mapviewer.jni.DoubleWrapper
import com.lanvedex.mapviewer.jni.IntegerWrapper
import com.lanvedex.mapviewer.view.MapFrameBase
import com.lanvedex.mapviewer.view.SketchCanvas
import com.lanvedex.rangerapp.R
import com.lanvedex.rangerapp.databinding.ActivityDrawAndPlanBinding
import com.lanvedex.rangerapp.databinding.DrawAndPlanButtonsLayoutBinding
import com.lanvedex.rangerapp.dialog.DrawAndPlanProgressDialog
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog
import com.lanvedex.rangerapp.dialog.getConfirmationDialogResult
import com.lanvedex.rangerapp.helper.DrawAndPlanAnimationHelper
import com.lanvedex.rangerapp.helper.DrawAndPlanWaypointAdder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Open so that subclasses can replace initAnimationHelper. The activity is its own listener for
 * sketching, map lifecycle, map taps, map view update requests and planning events.
 */
open class DrawAndPlanActivityBase : RangerBaseActivity(),
    SketchCanvas.SketchDrawingInterface,
    MapFrameBase.MapLifecycleInterface,
    MapGestureDetector.OnClickListener,
    RequestMapViewUpdateListener,
    DrawAndPlanHelper.DrawAndPlanListener {
    private lateinit var mBinding: ActivityDrawAndPlanBinding
    protected lateinit var mButtonsBinding: DrawAndPlanButtonsLayoutBinding
    protected lateinit var animationHelper: DrawAndPlanAnimationHelper

    /**
     * Holds one saved flag per produced route, newest last. onPlanFinished and Alternate push
     * false, Save sets the last flag to true, and Undo pops it. Example: a plan finishes [false],
     * Save gives [true], Alternate gives [true, false], so Save is enabled again and leaving the
     * screen warns.
     */
    private val mRouteSaved: ArrayList<Boolean> = ArrayList()
    /**
     * Created once per activity. showProgressDialog shows it only when it is not already shown,
     * and onDestroy dismisses it if it is still up.
     */
    private val mPlanningDialog: DrawAndPlanProgressDialog = DrawAndPlanProgressDialog()

    /**
     * Back is intercepted from the start and goes through askForFinishActivity, so an unsaved
     * route triggers the warning instead of closing the screen.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            askForFinishActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityDrawAndPlanBinding.inflate(layoutInflater)
        mButtonsBinding = DrawAndPlanButtonsLayoutBinding.bind(mBinding.root)
        setContentView(mBinding.root)

        mEngine = GTMapViewer.getInstance()

        mBinding.drawAndPlanMap.mapGestureDetector.addOnClickListener(this)

        // The engine comes from a shared getInstance call, so resetting the custom route creator
        // here drops any route left over from an earlier session. onDestroy resets it again.
        mEngine.customRouteCreatorReset()

        // Must run after mButtonsBinding is assigned, because the helper is built from it. It must
        // also run before any updateButtons call.
        initAnimationHelper()

        mButtonsBinding.btnGo.setOnClickListener {
            logRouteInfo("Drawplan_go_tap")

            startNavigation(DrawAndPlanWaypointAdder())
        }
        mButtonsBinding.btnUndo.setOnClickListener {
            FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("Drawplan_back_tap", null, FirebaseAnalyticsHelper.SupportedApplication.Navie)

            // The flag is popped together with the engine undo so the flags stay aligned with the
            // routes. On an empty list, removeLastOrNull does nothing.
            mRouteSaved.removeLastOrNull()
            mEngine.customRouteCreatorUndo()
            updateButtons(true)
        }
        mButtonsBinding.btnAlternate.setOnClickListener {
            FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("Drawplan_alternate_tap", null, FirebaseAnalyticsHelper.SupportedApplication.Navie)

            // updateButtons only queues its work on the main dispatcher, so the isEnabled check
            // below reads the Go state left by the previous update.
            updateButtons(true)
            if (mButtonsBinding.btnGo.isEnabled) {
                mRouteSaved.add(false)
                mEngine.customRouteCreatorAlternate()
                mBinding.drawAndPlanMap.invalidate()
            }
        }
        mButtonsBinding.btnSave.setOnClickListener {
            logRouteInfo("Drawplan_save_tap")

            // onPlanFinished or Alternate normally added an entry for the current route; without
            // one, an entry is added here.
            if (mRouteSaved.isEmpty()) mRouteSaved.add(true) else mRouteSaved[mRouteSaved.size - 1] = true
            GTMapViewer.getInstance().customRouteCreatorSave()
            Toast.makeText(baseContext, mEngine.getLocalization("route_saved"), Toast.LENGTH_SHORT).show()
            updateButtons(true)
        }
        mButtonsBinding.btnCancel.setOnClickListener {
            FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("Drawplan_cancel", null, FirebaseAnalyticsHelper.SupportedApplication.Navie)

            askForFinishActivity()
        }
        mButtonsBinding.btnDraw.setOnClickListener {
            FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("Drawplan_draw_tap", null, FirebaseAnalyticsHelper.SupportedApplication.Navie)

            toggleDraw()
        }
        mBinding.sketchCanvas.setSketchDrawingInterface(this)
        mBinding.drawAndPlanMap.setMapLifeCycleInterface(this)

        // Deferred until the side buttons have been laid out. Passing false starts every button
        // disabled.
        mButtonsBinding.sideButtons.post {
            updateButtons(false)
        }

        onBackPressedDispatcher.addCallback(onBackPressedCallback)

        // Receives the answer from the warning shown in askForFinishActivity, matched by the same
        // request key. A positive answer finishes the activity, and a null result is ignored.
        supportFragmentManager.setFragmentResultListener(
            "FINISH_DRAW_AND_PLAN_CONFIRMATION",
            this
        ) { _, bundle ->
            getConfirmationDialogResult(bundle)?.let { result ->
                if (result == RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE) {
                    FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("Drawplan_cancel_warning_yes",
                        null, FirebaseAnalyticsHelper.SupportedApplication.Navie)

                    finish()
                } else {
                    FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("Drawplan_cancel_warning_no",
                        null, FirebaseAnalyticsHelper.SupportedApplication.Navie)
                }
            }
        }
    }

    private fun logRouteInfo(mainEvent: String) {
        // Out-parameters that getCustomRouteInfo fills. Length is logged divided by 1000, so
        // 12500.0 is logged as "12.5".
        val length = DoubleWrapper(0.0)
        val elevation = DoubleWrapper(0.0)
        val wpCount = IntegerWrapper(0)

        GTMapViewer.getInstance().getCustomRouteInfo(length, elevation, wpCount)
        FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
            mainEvent,
            FirebaseAnalyticsHelper.createParams(
                "length",
                (length.value / 1000).toString(),
                "elevation",
                elevation.value.toString(),
            ),
            FirebaseAnalyticsHelper.SupportedApplication.Navie
        )
        FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent(
            "Drawplan_waypoints_count",
            FirebaseAnalyticsHelper.createParams(
                "count",
                wpCount.value.toString()
            ),
            FirebaseAnalyticsHelper.SupportedApplication.Navie
        )

    }

    /**
     * Subclasses that override this must still assign animationHelper. It is lateinit, and
     * updateButtons would throw on first use if it were unset.
     */
    protected open fun initAnimationHelper() {
        animationHelper = DrawAndPlanAnimationHelper(mButtonsBinding)
    }

    private fun askForFinishActivity() {
        // The short-circuit skips the saved-state check when nothing can be saved. Otherwise a
        // warning is shown only if the newest route is unsaved.
        if (isRoutePlanned() && mRouteSaved.lastOrNull() != true) {
            // The answer comes back through the fragment result listener registered in onCreate
            // under this request key.
            val dialog = RangerConfirmationDialog
                .newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
                .setTitle("#warning")
                .setDescription("#drawplan_not_saved_desc")
                .setNegativeText("#messagebox_no")
                .setPositiveText("#messagebox_yes")
                .setIconResId(R.drawable.popup_icon_warning)
                .setDestructivePositiveButton(true) as RangerConfirmationDialog
            dialog.setRequestKey("FINISH_DRAW_AND_PLAN_CONFIRMATION")
            ApplicationBase.getAppInstance().showDialog(dialog)
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Listeners are attached only while the activity is resumed, so planning and map-update
        // events that arrive while it is paused never reach it.
        DrawAndPlanHelper.mInstance.addListener(this)
        MapViewHelper.getInstance().addRequestMapViewUpdateListener(this)
    }

    override fun onPause() {
        DrawAndPlanHelper.mInstance.removeListener(this)
        MapViewHelper.getInstance().removeRequestMapViewUpdateListener(this)
        super.onPause()
    }

    override fun onDestroy() {
        mEngine.customRouteCreatorReset()
        if (mPlanningDialog.isShown) {
            mPlanningDialog.dismiss()
        }

        // Detaches the back callback from the dispatcher it was added to in onCreate.
        onBackPressedCallback.remove()

        super.onDestroy()
    }

    private fun toggleDraw() {
        // The selected state of btnDraw is the draw-mode flag. onClick reads it to decide whether
        // a tap adds a point.
        val activateDraw = !mButtonsBinding.btnDraw.isSelected
        mBinding.sketchCanvas.visibility = if (activateDraw) SketchCanvas.VISIBLE else SketchCanvas.GONE
        mButtonsBinding.tvDrawRoute.visibility = if (activateDraw) SketchCanvas.VISIBLE else SketchCanvas.GONE

        mButtonsBinding.btnDraw.isSelected = activateDraw
    }

    private fun updateButtons(enable: Boolean) {
        // The work is posted to the main thread, so views are changed there no matter which thread
        // calls. The update runs after the caller has returned.
        GlobalScope.launch(Dispatchers.Main) {
            val isRouteAvailable = isRoutePlanned()
            val canUndo = mEngine.customRouteCreatorCanUndo()
            // Go is shown whenever a route can be saved. It is hidden only when there is neither a
            // route nor anything to undo, and otherwise its visibility is left unchanged.
            if (isRouteAvailable) {
                animationHelper.showGoButton()
            } else if (!canUndo) {
                animationHelper.hideGoButtons()
            }
            if (canUndo) {
                animationHelper.openTools()
            } else {
                animationHelper.hideTools()
            }

            mButtonsBinding.btnAlternate.isEnabled =
                enable && mEngine.customRouteAlternateRouteAvailable()
            mButtonsBinding.btnGo.isEnabled = enable && isRouteAvailable
            // Example: flags [true] disable Save, while [] or [true, false] enable it, provided a
            // route exists.
            mButtonsBinding.btnSave.isEnabled =
                enable && isRouteAvailable && (mRouteSaved.isEmpty() || !mRouteSaved.last())
            mButtonsBinding.btnUndo.isEnabled = enable && canUndo
            // With enable false, the header and map are not redrawn; only the buttons are
            // disabled.
            if (enable) {
                mBinding.drawAndPlanHeader.update()
                mBinding.drawAndPlanMap.invalidate()
            }
        }
    }

    private fun showProgressDialog() {
        if (!mPlanningDialog.isShown) {
            // Queued as a single kept instance under a fixed name, so repeated progress callbacks
            // do not stack dialogs.
            ApplicationBase.getAppInstance().showDialog(
                mPlanningDialog,
                DRAW_AND_PLAN_DIALOG_NAME,
                DialogHelper.GTDialogPriority.QUEUE,
                DialogHelper.GTDialogBackgroundStore.KEEP,
                DialogHelper.GTDialogInstanceCount.ONE,
                -1,
            )
        }
    }

    private fun isRoutePlanned(): Boolean {
        // A route counts as planned exactly when the engine reports that it can be saved.
        return mEngine.customRouteCreatorCanSave()
    }

    override fun onDrawFinished() {
    }
    override fun drawFinished(points: ArrayList<PointF>?) {
        // Only a line of at least two points is used. Draw mode is turned off, the screen points
        // are converted by the map view, and the engine receives the count and the list before
        // planning starts.
        if (points != null && points.size > 1) {
            toggleDraw()
            val planPoints = mBinding.drawAndPlanMap.getDrawAndPlanPoints(points)
            mEngine.customRouteCreatorApplyDraw(planPoints.size, planPoints)
            mBinding.sketchCanvas.clearLine()
            planStarted()

            FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("Drawplan_route_drawing",
                null, FirebaseAnalyticsHelper.SupportedApplication.Navie)
        }
    }

    override fun mapResized() {
        // After every resize, the map is turned back to north.
        mBinding.drawAndPlanMap.rotateMapToNorth()
    }

    fun planStarted() {
        mBinding.drawAndPlanMap.invalidate()
        // DrawAndPlanHelper then reports progress, completion or cancellation through the listener
        // methods below.
        DrawAndPlanHelper.mInstance.startPlanning()
    }

    override fun onClick(tapPoint: PointF) {
        // In draw mode a tap adds no point, but planning is still started.
        if (!mButtonsBinding.btnDraw.isSelected) {
            mBinding.drawAndPlanMap.addPlanPoint(tapPoint)
        }

        FirebaseAnalyticsHelper.firebaseAnalyticsLogEvent("Drawplan_map_tap",
            null, FirebaseAnalyticsHelper.SupportedApplication.Navie)

        planStarted()
    }

    companion object {
        private const val DRAW_AND_PLAN_DIALOG_NAME = "DRAW_AND_PLAN_DIALOG_NAME"
    }

    override fun onPlanFinished() {
        // Each finished plan adds one unsaved flag, which enables Save and makes leaving the
        // screen show the warning.
        mRouteSaved.add(false)
        updateButtons(true)
    }

    override fun onPlanCancaled() {
        // No flag is added, so the saved state of the previous route is kept.
        updateButtons(true)
        Toast.makeText(baseContext, GTMapViewer.getInstance().getLocalization("dialog_route_planning_failed"), Toast.LENGTH_SHORT).show()
    }

    override fun onProgressChanged(percent: Int) {
        // Every progress step keeps all buttons disabled until the plan finishes or is cancelled.
        showProgressDialog()
        updateButtons(false)
    }

    override fun requestMapViewUpdate() {
        mBinding.drawAndPlanHeader.update()
        // Buttons are enabled only while a savable route exists. Without one, this also disables
        // Undo.
        updateButtons(isRoutePlanned())
    }
}
