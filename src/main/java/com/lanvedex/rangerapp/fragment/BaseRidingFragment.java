/*
 * Base fragment for the riding map screen: it inflates the riding layout, wires the map, header,
 * POI detail panel and side menu together, and routes side-menu clicks, map long taps and down
 * gestures to search-result display, navigation start and stop, and draw-and-plan. Side-menu
 * buttons are shown or hidden by navigation state and LEV connection state, kept in step by a
 * navigation-state listener, the LEV connection callbacks and onResume. LEV, download-progress and
 * gesture listeners are added in onResume and removed in onPause, while the navigation-state
 * listener lives from initViews until onDestroyView. A debug menu returns its choice through a
 * fragment result, and a string code then selects emulation, replay, crash, log upload or
 * backend-environment actions.
 */
package com.lanvedex.rangerapp.fragment;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.interfaces.devices.LEVConnectionListener;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.LEVManager;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.handler.NmeaPlayer;
import com.lanvedex.mapviewer.androidbase.helper.DataPathHelper;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.androidbase.interfaces.NavigationStateListener;
import com.lanvedex.mapviewer.gesture.MapGestureDetector;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.mapviewer.helper.MapDownloadHelper;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.mapviewer.view.MapFrameBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.activities.HomeActivity;
import com.lanvedex.rangerapp.activities.debug.MeltavelSDKActivity;
import com.lanvedex.rangerapp.activities.debug.CanLogReplayAcitvity;
import com.lanvedex.rangerapp.activities.debug.SensorLogActivity;
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog;
import com.lanvedex.rangerapp.dialog.RangerEditTextInputDialog;
import com.lanvedex.rangerapp.dialog.debug.ContextMenuListDialog;
import com.lanvedex.rangerapp.dialog.debug.PlaceCursorDialog;
import com.lanvedex.rangerapp.fragment.settings.SettingsFragment;
import com.lanvedex.rangerapp.handler.RangerSharedPreferences;
import com.lanvedex.rangerapp.helper.WaypointAdder;
import com.lanvedex.rangerapp.manager.AccountManager;
import com.lanvedex.rangerapp.view.MapHeader;
import com.lanvedex.rangerapp.view.POIDetailView;
import com.lanvedex.rangerapp.view.RangerMapView;
import com.lanvedex.rangerapp.view.RangerSideMenu;

public abstract class BaseRidingFragment extends RangerBaseFragment implements LEVConnectionListener, MapGestureDetector.OnLongTapListener, MapGestureDetector.OnDownListener, MapDownloadHelper.AllMapsProgressListener {

    public static final String TAG = "RidingFragment";
    public static final int SEARCH_REQUEST = 1000;
    /**
     * Request key that links the replay-speed input dialog opened for START_CURRENT_ROUTE to the
     * result listener registered in initViews.
     */
    private static final String SIMULATION_SPEED_REQUEST = "SIMULATION_SPEED_REQUEST";
    /**
     * Request key shared by onDebugMenuClicked, which sets it on the dialog, and the listener in
     * initViews, which receives the chosen option.
     */
    protected static final String CONTEXT_MENU_DIALOG_REQUEST = "CONTEXT_MENU_DIALOG_REQUEST";

    protected MapHeader mMapHeader;
    protected RangerSideMenu mSideMenu;
    protected POIDetailView mPOIDetailView;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment; used to delay the app exit after an environment switch.
     */
    protected Handler mWaitingHandler = new Handler();
    /**
     * Kept in a field so that removeListeners can remove the same instance that initViews added.
     */
    protected NavigationStateListener mLocationListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_riding, container, false);
        initViews(view);
        return view;
    }

    /**
     * Must run before the lifecycle callbacks below, which all dereference mSideMenu, mMapHeader
     * or getMapView(); an override that skips this call leaves those fields null.
     */
    protected void initViews(View view) {
        setMapView((MapFrameBase) view.findViewById(R.id.mv_main_map));
        mMapHeader = view.findViewById(R.id.map_header);
        mPOIDetailView = view.findViewById(R.id.poi_detail_view);
        mPOIDetailView.setNavigationCalculationButtonClick(this::onGoButtonClicked);
        // Side Menu
        mSideMenu = view.findViewById(R.id.side_menu);
        // The map frame from the layout is cast to RangerMapView, so the layout must supply that
        // type or this throws ClassCastException.
        mSideMenu.setMapView((RangerMapView) getMapView());
        mSideMenu.setResultItemClick(this::onResultItemClick);
        // The lambda reads mMapHeader at click time, so the header only has to be set by the time
        // the menu is tapped.
        mSideMenu.setLEVConnectionClick(() -> mMapHeader.onConnectClick());
        mSideMenu.setStopNavigationClick(this::onStopNavigationClicked);
        mSideMenu.setDebugMenuClick(this::onDebugMenuClicked);
        mSideMenu.setSearchClick(this::onSearchClicked);
        mSideMenu.setDrawAndPlanButtonClick(this::onDrawAndPlanButtonClicked);

        mLocationListener = this::setButtonVisibilityByNavigationState;
        // Added here and removed only in onDestroyView, so it keeps updating button visibility
        // while the fragment is paused.
        LocationHandler.getInstance().addNavigationStateListeners(mLocationListener, true);
        getMapView().setMapViewUpdateListener(mPOIDetailView);

        // The download progress bar opens settings without asking for a download at the current
        // position.
        view.findViewById(R.id.pb_map_download).setOnClickListener(v -> onMapDownloadClicked(false));

        // Passing this as lifecycle owner lets the fragment manager drop the listener when the
        // fragment is destroyed; the speed arrives as a double under INPUT_DIALOG_RESULT, playback
        // starts at that speed and the map switches to follow mode.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(SIMULATION_SPEED_REQUEST, this, (requestKey, result) -> {
            GTMapViewer.getInstance().logStatus(0);
            NmeaPlayer.getInstance().startNmeaPlay(result.getDouble("INPUT_DIALOG_RESULT"));
            getMapView().setFollowMode();
        });

        requireActivity().getSupportFragmentManager().setFragmentResultListener(CONTEXT_MENU_DIALOG_REQUEST, this, (requestKey, result) -> {
            // A result without the key is ignored; otherwise the serialized option's menu string
            // picks the action in handleContextMenuOptions.
            if (result.containsKey("CONTEXT_MENU_DIALOG_RESULT")) {
                handleContextMenuOptions(((ContextMenuListDialog.DebugContextMenuOptions) result.getSerializable("CONTEXT_MENU_DIALOG_RESULT")).getMenu());
            }
        });
    }

    /**
     * For example, inNavigation true hides draw-and-plan and the RHA button whatever the
     * connection is; inNavigation false with a connected LEV device shows both and hides the stop
     * button.
     */
    protected void setButtonVisibilityByNavigationState(boolean inNavigation) {
        mSideMenu.setStopNavigationVisibility(inNavigation);
        mSideMenu.setDrawAndPlanButtonVisibility(!inNavigation);
        mSideMenu.setRHAButtonVisibility(!inNavigation && LEVManager.getInstance().isLEVDeviceConnected());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved screen position is restored here and stored again in onPause, so the map
        // reopens where it was left.
        GTMapViewer.getInstance().enableMapPOIs(false);
        GTMapViewer.getInstance().loadLastMapsScreenPos();
        // Each listener added here is removed in onPause, so callbacks only reach this fragment
        // while it is resumed.
        LEVManager.getInstance().addLEVConnectionListener(this, true);
        MapDownloadHelper.getInstance().addAllMapProgressListener(this, false);
        getMapView().getMapGestureDetector().addOnLongTapListener(this);
        getMapView().getMapGestureDetector().addOnDownListener(this);

        // Checked again on every resume, so the debug entry appears or disappears as the debug
        // folder is created or deleted.
        mSideMenu.setDebugMenuVisibility(DataPathHelper.getInstance().isDebugFolderExist());
        // Same rule as setButtonVisibilityByNavigationState, reapplied because connection changes
        // are not received while paused.
        mSideMenu.setRHAButtonVisibility(LEVManager.getInstance().isLEVDeviceConnected() && !LocationHandler.getInstance().isInNavigation());
        mSideMenu.setConnectionIcon(LEVManager.getInstance().isLEVDeviceConnected());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, not just the first.
        checkLocationPermission();
    }

    protected void checkLocationPermission(){
        // The host activity must be a BaseActivity, otherwise this cast throws.
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.askForLocationPermission();
    }

    @Override
    public void onPause() {
        // The map position is saved first, and super.onPause runs only after all listeners are
        // detached.
        GTMapViewer.getInstance().saveMapsScreenPos();
        LEVManager.getInstance().removeLEVConnectionListener(this);
        MapDownloadHelper.getInstance().removeAllMapProgressListener(this);
        getMapView().getMapGestureDetector().removeOnLongTapListener(this);
        getMapView().getMapGestureDetector().removeOnDownListener(this);
        mSideMenu.removeCallbacks();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaches the navigation-state listener before the views it updates are torn down.
        removeListeners();
        super.onDestroyView();
    }

    @Override
    public void onConnectedChanged(boolean connected) {
        // Uses the same visibility rule as setButtonVisibilityByNavigationState, with the new
        // connection value.
        mSideMenu.setRHAButtonVisibility(connected && !LocationHandler.getInstance().isInNavigation());
        mSideMenu.setConnectionIcon(connected);
    }

    @Override
    public void onModifiedConnectionStateChanged(int bleConnectionState) {
        mMapHeader.setBleDeviceConnectionState(bleConnectionState);
    }

    /**
     * Only the navigation-state listener is removed here; the other listeners are removed in
     * onPause.
     */
    protected void removeListeners() {
        LocationHandler.getInstance().removeNavigationStateListeners(mLocationListener);
    }

    /**
     * Empty here; search does nothing unless a subclass overrides it.
     */
    protected void onSearchClicked() {

    }

    protected void onResultItemClick(POI poi) {
        FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent(
                "Map_search_successful",
                FirebaseAnalyticsHelper.INSTANCE.createNavigationParams(),
                FirebaseAnalyticsHelper.SupportedApplication.Navie,
                FirebaseAnalyticsHelper.SupportedApplication.TQ
        );
        // The coordinates are copied into a new LatLon, then shifted by a screen offset of -0.25
        // before the move, while the detail view still gets the unshifted POI.
        LatLon latlon = new LatLon(poi.getLocation().getLat(), poi.getLocation().getLon());
        latlon = getMapView().getLatlonWidthScreenOffset(latlon, -0.25f, true);
        getMapView().moveToPosition(latlon.getLat(), latlon.getLon(), true, false);
        mPOIDetailView.setResult(poi, true);
    }

    protected void onGoButtonClicked(WaypointAdder waypointAdder) {
      // Navigation start is delegated to the host activity with the waypoints built by the detail
      // view.
      getRangerActivity().startNavigation(waypointAdder);
    }

    private void onStopNavigationClicked() {
        getRangerActivity().stopNavigationRequest();
    }

    /**
     * Codes come from the debug menu option's getMenu(); a code not listed below matches no case
     * and does nothing.
     */
    private void handleContextMenuOptions(String menuCode) {
        switch (menuCode) {
            case "EBIKE_EMULATION":
                // Toggles emulation: start when it is off, stop when it is on; the header is
                // refreshed in both cases.
                if (!LEVManager.getInstance().isEnableLEVEmulation()) {
                    GTMapViewer.getInstance().logStatus(0);
                    LEVManager.getInstance().startLEVEmulation();
                    getMapView().invalidate();
                } else {
                    LEVManager.getInstance().stopLEVEmulation();
                }
                mMapHeader.refresh(false);
                break;
            case "RESTORE_ACTUAL_GPS":
                LocationHandler.getInstance().restoreLocation();
                break;
            case "START_CURRENT_ROUTE":
                // Only offered while navigating; otherwise the choice is ignored, and the speed
                // entered comes back through SIMULATION_SPEED_REQUEST.
                if (LocationHandler.getInstance().isInNavigation()) {
                    RangerEditTextInputDialog dialog = RangerEditTextInputDialog.newInstance("Replay Speed", "km/h", 20.0, 2, 0);
                    dialog.setActionType(DialogHelper.GTDialogActionType.ONE_ACTION).setRequestKey(SIMULATION_SPEED_REQUEST);
                    RangerApplication.getInstance().showDialog(dialog);
                }
                break;
            case "CAN_LOG_REPLAY":
                getRangerActivity().goToActivity(CanLogReplayAcitvity.class);
                break;
            case "SENSOR_LOG_REPLAY":
                getRangerActivity().goToActivity(SensorLogActivity.class);
                break;
            case "MELTAVEL_SDK_DEBUG":
                getRangerActivity().goToActivity(MeltavelSDKActivity.class);
                break;
            case "TIME_BOMB_CHECK":
                //App without timeBomb in the code
                GTUtils.simulateLocationCustomDate("1 Januar 2050 00:00:00 GMT");
                Toast.makeText(ApplicationBase.getAppInstance(), "No TimeBombed Version", Toast.LENGTH_LONG).show();
                break;
            case "NATIVE_CRASH":
                GTMapViewer.getInstance().forceAppCrash();
                break;
            case "JAVA_CRASH":
                GTUtils.forceJAVACrash();
                break;
            case "PLACE_CURSOR":
                RangerApplication.getInstance().showDialog(new PlaceCursorDialog());
                break;
            // Order: restart CAN logging, disconnect the connected LEV device, then upload the
            // logs.
            case "STOP_AND_UPLOAD_LOGS":
                GTMapViewer.getInstance().debugRestartCANLog();
                BleManager.getInstance().debugDisconnectDevice(LEVManager.getInstance().getConnectedDevice());
                GTMapViewer.getInstance().debugUploadLogs();
                break;
            case "BUILD_DEV":
                // Compared with the effective environment from getDefaultEnvironment; on a change
                // the preference is written, logout starts, and the app exits 500 ms later through
                // mWaitingHandler.
                if (!getDefaultEnvironment().equals("BUILD_DEV")) {
                    RangerSharedPreferences.getInstance().putString("USED_ENVIRONMENT", "BUILD_DEV");
                    Toast.makeText(ApplicationBase.getAppInstance(), "New enviorement: DEVELOPMENT", Toast.LENGTH_LONG).show();
                    AccountManager.getInstance().startLogOut();
                    mWaitingHandler.postDelayed(() -> ((BaseActivity) requireActivity()).exitAppNow(), 500);
                } else {
                    Toast.makeText(ApplicationBase.getAppInstance(), "Already setted: DEVELOPMENT", Toast.LENGTH_LONG).show();
                }
                break;
            // The QA option stores and compares the value BUILD_STAGING, not BUILD_QA.
            case "BUILD_QA":
                if (!getDefaultEnvironment().equals("BUILD_STAGING")) {
                    RangerSharedPreferences.getInstance().putString("USED_ENVIRONMENT", "BUILD_STAGING");
                    Toast.makeText(ApplicationBase.getAppInstance(), "New enviorement: QA", Toast.LENGTH_LONG).show();
                    AccountManager.getInstance().startLogOut();
                    mWaitingHandler.postDelayed(() -> ((BaseActivity) requireActivity()).exitAppNow(), 500);
                } else {
                    Toast.makeText(ApplicationBase.getAppInstance(), "Already setted: QA", Toast.LENGTH_LONG).show();
                }
                break;
            case "BUILD_PROD":
                if (!getDefaultEnvironment().equals("BUILD_PROD")) {
                    RangerSharedPreferences.getInstance().putString("USED_ENVIRONMENT", "BUILD_PROD");
                    Toast.makeText(ApplicationBase.getAppInstance(), "New enviorement: PRODUCTION", Toast.LENGTH_LONG).show();
                    AccountManager.getInstance().startLogOut();
                    mWaitingHandler.postDelayed(() -> ((BaseActivity) requireActivity()).exitAppNow(), 500);
                } else {
                    Toast.makeText(ApplicationBase.getAppInstance(), "Already setted: PRODUCTION", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * The stored USED_ENVIRONMENT wins over the package default. For example, a package name
     * containing "qa" defaults to BUILD_DEV, but a stored BUILD_PROD still returns BUILD_PROD.
     */
    private String getDefaultEnvironment() {
        String defaultEnviorment;
        String currentPackName = ApplicationBase.getAppInstance().getPackageName();
        if (currentPackName.contains("qa")) {
            defaultEnviorment = "BUILD_DEV";
        } else {
            defaultEnviorment = "BUILD_PROD";
        }

        // The preference is read up to twice with the same default, so both reads agree unless it
        // is changed in between.
        if (RangerSharedPreferences.getInstance().getString("USED_ENVIRONMENT", defaultEnviorment).equals("BUILD_PROD")) {
            return "BUILD_PROD";
        } else if (RangerSharedPreferences.getInstance().getString("USED_ENVIRONMENT", defaultEnviorment).equals("BUILD_STAGING")) {
            return "BUILD_STAGING";
        }

        // Any other stored value, including BUILD_DEV or an unknown string, falls through to
        // BUILD_DEV.
        return "BUILD_DEV";
    }

    /**
     * The selection comes back through the CONTEXT_MENU_DIALOG_REQUEST listener set up in
     * initViews.
     */
    protected void onDebugMenuClicked() {
        ContextMenuListDialog menuListDialog = new ContextMenuListDialog();
        menuListDialog.setRequestKey(CONTEXT_MENU_DIALOG_REQUEST);
        RangerApplication.getInstance().showDialog(menuListDialog, "Debug Menu");
    }

    protected void onDrawAndPlanButtonClicked() {
        // The event is logged before the base-map check, so blocked taps are counted too.
        FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent(
                "Drawplan_button_tap",
                null,
                FirebaseAnalyticsHelper.SupportedApplication.Navie,
                FirebaseAnalyticsHelper.SupportedApplication.TQ
        );

        // While the base map is still needed, a one-button warning is shown instead of starting
        // draw-and-plan.
        if (MapDownloadHelper.baseMapNeeded()) {
            RangerConfirmationDialog drawPathNotAllowedDialog = (RangerConfirmationDialog) RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.ONE_ACTION)
                    .setDescription("#basemap_download_still_in_progress")
                    .setTitle("#firmware_download_start_download")
                    .setPositiveText("#navigation_bar_back")
                    .setIconResId(R.drawable.popup_icon_warning);

            RangerApplication.getInstance().showDialog(drawPathNotAllowedDialog);
        }
        else getRangerActivity().startDrawAndPlan();
    }

    @Override
    public void onBleAdapterStateChanged(boolean isAdapterOn) {
        // View updates must happen on the UI thread; requireActivity throws if the fragment is not
        // attached when the callback arrives.
        requireActivity().runOnUiThread(() -> {
            mMapHeader.onBleAdapterStateChanged(isAdapterOn);
        });
    }

    @Override
    public void onLongTap(PointF point) {
        // Two conversions: the exact touch point becomes the POI location, while the offset point
        // (-0.25) is only used to move the map.
        LatLon latLon = getMapView().getLatLonFromScreenPos(point.x, point.y);
        LatLon offsetSearchLatLon = getMapView().getLatLonFromScreenPos(point.x, point.y, -0.25f);
        getMapView().moveToPosition(offsetSearchLatLon.getLat(), offsetSearchLatLon.getLon(), false, true);

        // The POI's title comes from the localization key offline_search_poi, and both id
        // arguments are -1.
        POI customPOI = new POI(GTMapViewer.getInstance().getLocalization("offline_search_poi"), -1, -1, latLon.getLat(), latLon.getLon());
        FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent(
                "Map_map_long_tap",
                FirebaseAnalyticsHelper.INSTANCE.createNavigationParams(),
                FirebaseAnalyticsHelper.SupportedApplication.Navie,
                FirebaseAnalyticsHelper.SupportedApplication.TQ
        );

        mPOIDetailView.setResult(customPOI, false);
    }

    @Override
    public void onDown() {
        // Every down gesture on the map is forwarded to the side menu's button handler.
        mSideMenu.onMenuButtonClick();
    }

    public void onMapDownloadClicked(boolean downloadAtCurrentPos) {
        // getActivity() may be null when detached; instanceof is then false and nothing happens.
        Activity activity = getActivity();
        if (activity instanceof HomeActivity) {
            // The flags are put on the activity's intent before the footer switches to
            // SettingsFragment; DOWNLOAD_MAP_ON_CURRENT_POS is only added when requested and is
            // never cleared here.
            activity.getIntent().putExtra("OPEN_SETTINGS_ON_MAP", true);
            if (downloadAtCurrentPos) {
                activity.getIntent().putExtra("DOWNLOAD_MAP_ON_CURRENT_POS", true);
            }
            ((HomeActivity) activity).getFooterMenu().selectMenuOption(SettingsFragment.class);
        }
    }

    @Override
    public void onMapDownloadsProgressChanged(float allMapsDownloadProgress) {
        // The map is redrawn only when progress equals exactly 1; a value such as 0.99 does
        // nothing.
        if (allMapsDownloadProgress == 1) {
            getMapView().invalidate();
        }
    }

}
