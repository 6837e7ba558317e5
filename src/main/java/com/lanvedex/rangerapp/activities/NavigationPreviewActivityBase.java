/*
 * Shows a preview of a planned route before navigation starts. onCreate reads the map viewer's
 * multi-waypoint list and the restored state. onDrawFinished then either rejects a plan that is
 * too long or starts the calculation. For a track that needs it, the calculation first snaps the
 * track. It then shows a progress dialog whose SHOW event starts route planning through
 * RoutePlanHelper. progressFinished stores one success flag per route option and picks the first
 * success as the top route. That choice drives the footer buttons, the computers and the GO
 * button. mRoutePlanState, mRoutePlanningResult and mTopRouteIndex are kept across recreation, so
 * a finished plan is not rerun.
 */
package com.lanvedex.rangerapp.activities;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVAssistDataListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.mapviewer.helper.RoutePlanHelper;
import com.lanvedex.mapviewer.helper.TrackSnapHelper;
import com.lanvedex.mapviewer.jni.DoubleWrapper;
import com.lanvedex.mapviewer.jni.IntegerWrapper;
import com.lanvedex.mapviewer.jni.RoutingWayPoint;
import com.lanvedex.mapviewer.view.MapFrameBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.dialog.RangerRoutePlanningFailedDialog;
import com.lanvedex.rangerapp.dialog.RoutePlanProgressDialog;
import com.lanvedex.rangerapp.dialog.TrackSnappingProgressDialog;
import com.lanvedex.rangerapp.fragment.RidingFragment;
import com.lanvedex.rangerapp.helper.AssistLevelWarningHelper;
import com.lanvedex.rangerapp.helper.TextSizeHelper;
import com.lanvedex.rangerapp.helper.utils.RangerUtilKt;
import com.lanvedex.rangerapp.view.RangerLineChartView;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.computer.ComputerView;

import java.util.Arrays;

/**
 * Registered as a RoutePlanHelper listener from onCreate to onDestroy, but as an LEV assist
 * listener only between onResume and onPause.
 */
public class NavigationPreviewActivityBase extends RangerBaseActivity implements
        MapFrameBase.MapLifecycleInterface, RoutePlanHelper.RoutePlanningListener, TrackSnapHelper.TrackSnappingListener, LEVAssistDataListener {

    public static final String TAG = "NavigationPreviewActivity";

    /**
     * Value passed to mEngine.setTrackTargetType and compared with mTrackTargetType;
     * TARGET_TYPE_START below is the other value used here.
     */
    public static final int TARGET_TYPE_CLOSEST_POINT = 1;

    private static final int MAX_DISTANCE = 300000;

    /**
     * Milliseconds waited through Handler.postDelayed before planning starts after the progress
     * dialog shows, and before planning continues after snapping.
     */
    private static final long ANIMATION_DELAY = 300;
    /**
     * Dialog names that onEvent switches on to route each dialog's events to its own handler.
     */
    private static final String TRACK_SNAPPING_DIALOG_NAME = "TRACK_SNAPPING_DIALOG_NAME";
    private static final String ROUTE_PLAN_DIALOG_NAME = "ROUTE_PLAN_DIALOG_NAME";

    protected static final String ROUTE_PLANNING_FAILED_DIALOG_NAME = "ROUTE_PLANNING_FAILED_DIALOG_NAME";
    /**
     * Fragment result request key; the listener set in onCreate finishes the activity when the
     * failure dialog posts a result under it.
     */
    protected static final String ROUTE_PLANNING_FAILED_DIALOG = "ROUTE_PLANNING_FAILED_DIALOG";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    protected final static String ROUTE_PLAN_STATE_KEY = "ROUTE_PLAN_STATE_KEY";
    protected final static String ROUTE_PLAN_RESULT_KEY = "ROUTE_PLAN_RESULT_KEY";

    protected final static String TOP_ROUTE_IDX_KEY = "TOP_ROUTE_IDX_KEY";

    /**
     * Init lasts until the progress dialog's SHOW event starts planning, Started lasts while
     * planning runs, and Finished is set by progressFinished or progressCanceled.
     */
    protected enum RoutePlanState {
        Init,
        Started,
        Finished
    }

    protected static final int TARGET_TYPE_START = 0;

    private ComputerView mDistToDestComputer;
    private ComputerView mTimeToDestComputer;
    private ComputerView mRangeAtDestComputer;
    private ComputerView mBattAtDestComputer;
    protected RangerLineChartView mLineChartView;

    protected RangerTextView mButtonSuggested;
    protected RangerTextView mButtonECO;
    protected RangerTextView mButtonShortest;
    protected ImageButton mButtonGO;
    protected ImageButton mButtonCancel;

    protected RoutePlanState mRoutePlanState = RoutePlanState.Init;

    /**
     * One success flag per route option: index 0 is Suggested, 1 is ECO, 2 is Shortest, as mapped
     * in updateFooterButtons. Readers index 0 to 2 directly, so the array must hold at least three
     * entries.
     */
    protected boolean[] mRoutePlanningResult = new boolean[] {false, false, false};
    /**
     * -1 means no route is selected, which keeps GO disabled and leaves the map's top route
     * unchanged.
     */
    protected int mTopRouteIndex = -1;

    protected int mTrackTargetType;

    private boolean mIsTrackNavigation = false;
    /**
     * Becomes true only when the first waypoint has type 8 and the snapping setting parses as
     * true.
     */
    protected boolean mSnapingNeeded = false;

    protected String mTrackFileName = null;
    private boolean mTrackIsReversed = false;

    /**
     * Both dialogs are created once per activity instance and reused; the isShown checks below
     * keep each from being queued twice.
     */
    private TrackSnappingProgressDialog mSnappingDialog = new TrackSnappingProgressDialog();
    private RoutePlanProgressDialog mPlanningDialog = new RoutePlanProgressDialog();

    protected boolean isTrackNavigation() {
        return mIsTrackNavigation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_preview);

        RoutingWayPoint[] multiWaypointList = GTMapViewer.getInstance().getMultiWaypointList();

        // Stays -1 when the list is null or empty, so neither track branch runs and a normal route
        // is planned.
        int type = -1;
        if (multiWaypointList != null && multiWaypointList.length > 0)
            type = multiWaypointList[0].getType();

        if (type == 8 || type == 6) {
            mIsTrackNavigation = true;

            if (type == 8) {
                // Boolean.parseBoolean yields false for null or any text other than "true" in any
                // case, so a missing setting turns snapping off.
                mSnapingNeeded = Boolean.parseBoolean(GTMapViewer.getInstance().getSetting("System.TrackSnappingEnabled"));

                mTrackFileName = getIntent().getStringExtra("TRACK_PATH");

                mTrackIsReversed = getIntent().getBooleanExtra("TRACK_IS_REVERSED", false);
            }
            // Only track navigation reads the target type from the engine; for other routes it
            // stays 0.
            mTrackTargetType = mEngine.getTrackTargetType(0);
        }

        // After recreation a Finished state makes onDrawFinished zoom to the existing route
        // instead of planning again.
        if (savedInstanceState != null) {
            mRoutePlanState = (RoutePlanState) savedInstanceState.getSerializable(ROUTE_PLAN_STATE_KEY);
            mRoutePlanningResult = savedInstanceState.getBooleanArray(ROUTE_PLAN_RESULT_KEY);
            mTopRouteIndex = savedInstanceState.getInt(TOP_ROUTE_IDX_KEY);
        }

        // Registered before the map view gets its lifecycle callback, so planning results started
        // from onDrawFinished reach this activity.
        RoutePlanHelper.getInstance().registerListener(this);
        mMapView = findViewById(R.id.mv_preview_map);
        mMapView.setMapLifeCycleInterface(this);

        mButtonSuggested = findViewById(R.id.btn_suggested);
        mButtonECO = findViewById(R.id.btn_eco);
        mButtonShortest = findViewById(R.id.btn_shortest);

        mButtonCancel = findViewById(R.id.btn_cancel);
        mButtonGO = findViewById(R.id.btn_go);
        mDistToDestComputer = findViewById(R.id.comp_dist);
        mTimeToDestComputer = findViewById(R.id.comp_time);
        mRangeAtDestComputer = findViewById(R.id.comp_rem_dist);
        mBattAtDestComputer = findViewById(R.id.comp_rem_battery);
        mLineChartView = findViewById(R.id.lc_preview_altitude_chart);
        baseConstraint = findViewById(R.id.view_base_constraint);

        mButtonSuggested.setOnClickListener(this::onSuggestedButtonClick);
        mButtonECO.setOnClickListener(this::onEcoButtonClick);
        mButtonShortest.setOnClickListener(this::onShortestButtonClick);

        mButtonCancel.setOnClickListener(this::onCancelButtonClicked);
        mButtonGO.setOnClickListener(this::onGoButtonClicked);

        addSizeHelperToFooterItems();
        addSizeHelperToComputerTitles();

        FragmentManager manager = getSupportFragmentManager();
        // The listener is tied to this activity's lifecycle, so it runs only while the activity is
        // at least started.
        manager.setFragmentResultListener(ROUTE_PLANNING_FAILED_DIALOG, this, (requestKey, result) -> {
            finish();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes buttons from the restored or current state each time the screen comes back.
        updateButtons();

        // Preview mode and greyscale are switched on here and off in onPause, so the shared map
        // viewer is back to normal whenever this screen leaves the foreground.
        GTMapViewer.getInstance().setRoutePlanPreviewMode(true);
        GTMapViewer.getInstance().setMapToGreyScale(true);

        LEVManager.getInstance().addLEVAssistDataListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        GTMapViewer.getInstance().setRoutePlanPreviewMode(false);
        GTMapViewer.getInstance().setMapToGreyScale(false);

        LEVManager.getInstance().removeLEVAssistDataListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle ousState) {
        super.onSaveInstanceState(ousState);
        ousState.putSerializable(ROUTE_PLAN_STATE_KEY, mRoutePlanState);
        ousState.putBooleanArray(ROUTE_PLAN_RESULT_KEY, mRoutePlanningResult);
        ousState.putInt(TOP_ROUTE_IDX_KEY, mTopRouteIndex);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        RoutePlanHelper.getInstance().removeListener(this);

        // isFinishing is false during a configuration change, so the planned route survives
        // rotation and is cleared only when the activity really closes.
        if (isFinishing()) {
            GTMapViewer.getInstance().clearPlannedRoute();
        }
    }

    @Override
    public void mapResized() {
    }

    @Override
    public void onDrawFinished() {
        // Runs when the map finishes drawing. A plan that is too long shows the failure dialog,
        // whose dismissal or result finishes the activity.
        if (!GTMapViewer.getInstance().isMultiWaypointPlanTooLong()) {
            startCalculation();
        } else {
            showRoutePlanningFailedDialog("#route_planning_destination_too_far");
        }
    }

    private void startCalculation() {
        if (mSnapingNeeded) {
            showSnappingDialog();
        } else {
            checkRoutePlanState();
        }
    }

    private void showSnappingDialog() {
        if (mSnappingDialog != null) {
            // Queued with a single-instance rule, and the background store set to KEEP.
            if (!mSnappingDialog.isShown())
                RangerApplication.getInstance().showDialog(mSnappingDialog, TRACK_SNAPPING_DIALOG_NAME, DialogHelper.GTDialogPriority.QUEUE, DialogHelper.GTDialogBackgroundStore.KEEP, DialogHelper.GTDialogInstanceCount.ONE, -1);
        }
    }

    @Override
    public void snappingFinished(boolean result) {
        if (result) {
            GTMapViewer.getInstance().deleteAllMultiWaypoint();
            GTMapViewer.getInstance().addMultiWaypointSnappedTrack(8);

            mTrackTargetType = mEngine.getTrackTargetType(0);
        } else {
            showSnappingFailed();
        }
        if (mSnappingDialog.isShown())
            mSnappingDialog.dismiss();

        // Planning continues on the main looper ANIMATION_DELAY ms after the snapping dialog is
        // dismissed.
        new Handler(Looper.getMainLooper()).postDelayed(this::checkRoutePlanState, ANIMATION_DELAY);
    }

    private void showSnappingFailed() {
        RangerUtilKt.showToast("snapping_failed", this);
    }

    private void setRoutePlanState(RoutePlanState state) {
        mRoutePlanState = state;
    }

    /**
     * Init and Started both show the progress dialog; only its SHOW handler actually starts
     * planning, and only from Init. Finished just reframes the existing route.
     */
    private void checkRoutePlanState() {
        switch (mRoutePlanState) {
            case Init:
            case Started:
                showProgressDialog();
                break;
            case Finished:
                // The dimension offsets keep the route framed clear of the top bar, side menu and
                // bottom area.
                mMapView.zoomToPlannedRoute(0, getResources().getDimension(R.dimen.map_offset_top), getResources().getDimension(R.dimen.side_menu_open_width), getResources().getDimension(R.dimen.map_offset_bottom));
                updateButtons();
                break;
        }
    }

    private void showProgressDialog() {
        if (mPlanningDialog != null) {
            if (!mPlanningDialog.isShown())
                RangerApplication.getInstance().showDialog(mPlanningDialog, ROUTE_PLAN_DIALOG_NAME, DialogHelper.GTDialogPriority.QUEUE, DialogHelper.GTDialogBackgroundStore.KEEP, DialogHelper.GTDialogInstanceCount.ONE, -1);
        }
    }

    @Override
    public void progressCanceled() {
        setRoutePlanState(RoutePlanState.Finished);
        GTMapViewer.getInstance().clearPlannedRoute();
        finish();
    }

    @Override
    public void progressFinished(boolean[] routePlanningResult) {
        // The state is set first, so any later checkRoutePlanState only reframes the map.
        setRoutePlanState(RoutePlanState.Finished);

        GTMapViewer.getInstance().fixEasiestShortestRoutes();
        mMapView.zoomToPlannedRoute(0, getResources().getDimension(R.dimen.map_offset_top), getResources().getDimension(R.dimen.side_menu_open_width), getResources().getDimension(R.dimen.map_offset_bottom));
        mMapView.rotateMapToNorth();

        // The listener's array replaces the current one, so it must also hold three entries.
        mRoutePlanningResult = routePlanningResult;

        checkRoutePlanResult();

        updateButtons();
    }

    /**
     * Picks the first successful option as the top route. For example, {false, true, true} gives
     * index 1 (ECO); all false gives -1 and shows the failure dialog.
     */
    protected void checkRoutePlanResult() {
        //find the top index
        mTopRouteIndex = -1;
        for(int i = 0; i <= 2; i++) {
            if (mRoutePlanningResult[i]) {
                mTopRouteIndex = i;
                break;
            }
        }

        if (mTopRouteIndex == -1) {
            showRoutePlanningFailedDialog("#dialog_route_planning_failed");
        }
    }

    protected void onClosestButtonClick(View view) {
        // Acts only on a real change: it updates the buttons, tells the engine the new target, and
        // replans with the true flag.
        if (mTrackTargetType != TARGET_TYPE_CLOSEST_POINT) {
            mTrackTargetType = TARGET_TYPE_CLOSEST_POINT;
            updateFooterButtons();
            mEngine.setTrackTargetType(TARGET_TYPE_CLOSEST_POINT, 0);
            RoutePlanHelper.getInstance().startRoutePlanning(true);
        }
    }

    protected void onStartPointButtonClick(View view) {
        if (mTrackTargetType != TARGET_TYPE_START) {
            mTrackTargetType = TARGET_TYPE_START;
            updateFooterButtons();
            mEngine.setTrackTargetType(TARGET_TYPE_START, 0);
            RoutePlanHelper.getInstance().startRoutePlanning(true);
        }
    }

    protected void onSuggestedButtonClick(View view) {
        // Choosing an option only changes the selection; updateButtons passes the index to the map
        // viewer, and no replanning happens.
        mTopRouteIndex = 0;
        updateButtons();
    }

    protected void onEcoButtonClick(View view) {
        mTopRouteIndex = 1;
        updateButtons();
    }

    protected void onShortestButtonClick(View view) {
        mTopRouteIndex = 2;
        updateButtons();
    }

    protected void onCancelButtonClicked(View view) {


        FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent( "Navigation_route_cancel", null, FirebaseAnalyticsHelper.SupportedApplication.Navie, FirebaseAnalyticsHelper.SupportedApplication.TQ);

        // Cancelling uses the same path as a cancelled planning dialog: it clears the route and
        // finishes the activity.
        progressCanceled();
    }

    protected void onGoButtonClicked(View view) {
        startNavigation();
    }

    protected void startNavigation() {

        // Key/value pairs for createParams. Length and time are divided by 1000, time with integer
        // division, so 12345.0 becomes "12.345" and 90500 becomes "90".
        String[] strArray = new String[4];
        strArray[0] = "length";
        DoubleWrapper length = new DoubleWrapper(0.0D);
        IntegerWrapper time = new IntegerWrapper(0);
        GTMapViewer.getInstance().getPlannedRouteInfo(length, time);
        strArray[1] = Double.toString(length.getValue() / 1000.0D);
        strArray[2] = "time";
        strArray[3] = Integer.toString(time.getValue() / 1000);


        FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent( "Planned_route_comp_info", FirebaseAnalyticsHelper.INSTANCE.createParams(strArray), FirebaseAnalyticsHelper.SupportedApplication.Navie, FirebaseAnalyticsHelper.SupportedApplication.TQ);


        // routeType is one-based. A track sends its target type and a route sends its top index,
        // so ECO (index 1) is logged as "2".
        FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent(isTrackNavigation() ? "Planned_navigation_type_go" : "Planned_route_type_go", FirebaseAnalyticsHelper.INSTANCE.createParams(new String[]{"routeType", Integer.toString((isTrackNavigation() ? mTrackTargetType : mTopRouteIndex) + 1)}), FirebaseAnalyticsHelper.SupportedApplication.Navie,  FirebaseAnalyticsHelper.SupportedApplication.TQ);

        //starts navigation
        GTMapViewer.getInstance().startNavigation();

        // Runs after the map viewer has started navigation.
        LocationHandler.getInstance().checkNavigationState();

        AssistLevelWarningHelper.setDefaultAssistLevelWarningDialogs();


        // The preview route is cleared once navigation has started. This activity is not finished
        // here.
        GTMapViewer.getInstance().clearPlannedRoute();

        //opens the riding screen
        Intent intent = new Intent(this, HomeActivity.class);
        // The extra holds the RidingFragment class object, passed as a Serializable.
        intent.putExtra("EXRA_GO_TO_MENU", RidingFragment.class);
        startActivity(intent);

    }

    @Override
    public void onEvent(String dialogName, DialogHelper.GTDialogInterfaceEvent event) {
        // Names not listed here are left to the superclass handling.
        super.onEvent(dialogName, event);
        switch (dialogName) {
            case TRACK_SNAPPING_DIALOG_NAME:
                onTrackSnappingDialogEvent(event);
                break;
            case ROUTE_PLAN_DIALOG_NAME:
                onPlanDialogEvent(event);
                break;
            case ROUTE_PLANNING_FAILED_DIALOG_NAME:
                onPlanningFailedDialogEvent(event);
                break;
        }
    }

    private void onPlanDialogEvent(DialogHelper.GTDialogInterfaceEvent event) {

        switch (event) {
            case SHOW:
                // The state is checked inside the delayed runnable, so a repeated SHOW or a
                // restored Started or Finished state does not start a second planning run.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (mRoutePlanState == RoutePlanState.Init) {
                        startRoutePlan();
                        setRoutePlanState(RoutePlanState.Started);
                    }
                }, ANIMATION_DELAY);
                break;
        }
    }

    protected void startRoutePlan() {
        // Initial plan with the false flag; the target-type buttons replan with true.
        RoutePlanHelper.getInstance().startRoutePlanning(false);
    }

    private void onPlanningFailedDialogEvent(DialogHelper.GTDialogInterfaceEvent event) {
        switch (event) {
            case CANCEL:
            // Cancelling or dismissing the failure dialog closes the preview, as its fragment
            // result does.
            case DISMISS:
                finish();
                break;
        }
    }

    private void onTrackSnappingDialogEvent(DialogHelper.GTDialogInterfaceEvent event) {
        switch (event) {
            case SHOW:
                // The snapping result arrives through the callback, which is snappingFinished.
                TrackSnapHelper.INSTANCE.startTrackSnapping( mTrackFileName, mTrackIsReversed, this::snappingFinished);
                break;
            case CANCEL:
                // Cancelling snapping skips it and goes on to plan with the unsnapped waypoints.
                checkRoutePlanState();
                break;
        }
    }

    protected void addSizeHelperToFooterItems() {
        // The helper is built from the views and not stored.
        new TextSizeHelper(Arrays.asList(mButtonSuggested, mButtonECO, mButtonShortest));
    }

    protected void addSizeHelperToComputerTitles() {
        new TextSizeHelper(Arrays.asList(mDistToDestComputer.getTitle(), mTimeToDestComputer.getTitle(), mRangeAtDestComputer.getTitle(), mBattAtDestComputer.getTitle()));
    }

    /**
     * Updates in order: footer selection, GO state, map redraw, then the posted computer and chart
     * refreshes.
     */
    protected void updateButtons() {
        updateFooterButtons();

        mButtonGO.setEnabled(mTopRouteIndex != -1);

        mMapView.invalidate();

        updateComputers();
        // Posted so the chart updates on the UI thread after the current pass, and after the new
        // top route is set.
        mLineChartView.post(() -> mLineChartView.update());
    }

    protected void updateFooterButtons() {
        // An option whose plan failed is disabled and cannot be chosen.
        mButtonSuggested.setEnabled(mRoutePlanningResult[0]);
        mButtonECO.setEnabled(mRoutePlanningResult[1]);
        mButtonShortest.setEnabled(mRoutePlanningResult[2]);

        // With no selection, the map's top route and the buttons' selected states are left as they
        // were.
        if (mTopRouteIndex != -1) {
            GTMapViewer.getInstance().setTopRouteIdx(mTopRouteIndex);
            updateButtonSelection(mTopRouteIndex);
        }
    }

    protected void updateComputers() {
        mDistToDestComputer.post(() -> mDistToDestComputer.update());
        mTimeToDestComputer.post(() -> mTimeToDestComputer.update());
        mRangeAtDestComputer.post(() -> mRangeAtDestComputer.update());
        mBattAtDestComputer.post(() -> mBattAtDestComputer.update());
    }

    protected void updateButtonSelection(int topButtonIndex) {
        // Indexes outside 0 to 2 are ignored and leave the selection unchanged.
        switch (topButtonIndex) {
            case 0:
                updateButtonSelection(true, false, false);
                break;
            case 1:
                updateButtonSelection(false, true, false);
                break;
            case 2:
                updateButtonSelection(false, false, true);
                break;
        }
    }

    private void updateButtonSelection(boolean isSuggestedSelected, boolean isEcoSelected, boolean isShortestSelected) {
        mButtonSuggested.setSelected(isSuggestedSelected);
        mButtonECO.setSelected(isEcoSelected);
        mButtonShortest.setSelected(isShortestSelected);

    }

    @Override
    public void onAssistLevelChanged(BluetoothDevice device, String tag, String address, int newLevel) {
        updateComputers();
        mLineChartView.post(() -> mLineChartView.update());

        mMapView.invalidate();
    }

    @Override
    public void onAssistManualSetEnabled(BluetoothDevice device, boolean manualSetEnabled) {
    }

    @Override
    public void onAssistLevelLimitReached(BluetoothDevice device, boolean isLevelLimit, boolean isCutOffLimit) {
    }

    protected void showRoutePlanningFailedDialog(String additionalText) {
        // A new dialog is built for each call. The description is a text key such as
        // "#route_planning_destination_too_far", and the request key ties its result to the
        // listener set in onCreate.
        RangerRoutePlanningFailedDialog dialog = RangerRoutePlanningFailedDialog.newInstance();
        dialog.setDescription(additionalText);
        dialog.setRequestKey(ROUTE_PLANNING_FAILED_DIALOG);
        RangerApplication.getInstance().showDialog(dialog, ROUTE_PLANNING_FAILED_DIALOG_NAME);
    }
}
