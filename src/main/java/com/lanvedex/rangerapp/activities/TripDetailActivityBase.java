/*
 * Shows one trip, taken from the "extra_trip" intent extra, on a map and an elevation-style chart,
 * and offers navigation, track reversal and file sharing. onResume loads the trip and draws it on
 * the map, and onPause unloads and clears it, so the trip is active only while the activity is in
 * the foreground. The reversal state lives in a field and is reapplied on each resume. The
 * inherited map view and engine carry out the drawing and reversal, and onDrawFinished fits the
 * track into view once the map has been drawn.
 */
package com.lanvedex.rangerapp.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.mapviewer.view.MapFrameBase;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.helper.FileShareHelper;
import com.lanvedex.rangerapp.helper.TrackWaypointAdder;
import com.lanvedex.rangerapp.view.RangerLineChartView;

public class TripDetailActivityBase extends RangerBaseActivity implements MapFrameBase.MapLifecycleInterface {
    /**
     * Kept across pause and resume because the trip is reloaded each time and its reversal has to
     * be reapplied.
     */
    private boolean mTrackIsReversed = false;
    protected View mCenter, mGoButton;
    protected RangerLineChartView mChart;
    protected Trip mTrip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);
        setView();
    }

    protected void setView() {
        // The extra must be present; the title line below dereferences mTrip straight away.
        mTrip = getIntent().getParcelableExtra("extra_trip");
        setSupportActionBar(findViewById(R.id.action_bar));
        getSupportActionBar().setTitle(mTrip.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mChart = findViewById(R.id.track_detail_chart);
        mMapView = findViewById(R.id.track_detail_map);
        mCenter = findViewById(R.id.track_detail_center);
        mGoButton = findViewById(R.id.btn_go);
        baseConstraint = findViewById(R.id.view_base_constraint);
        mCenter.setOnClickListener(this::onCenterClicked);
        mGoButton.setOnClickListener(this::onGoClicked);
        mChart.setOnClickListener(this::onChartClicked);
        mMapView.setDoRotateMapToNorth(true);
        mMapView.setMapLifeCycleInterface(this);
        mMapView.invalidate();
    }

    protected void onCenterClicked(View view) {
        mMapView.getMapGestureDetector().cancelAnimators();
        mMapView.rotateMapToNorth();
        // Fits the map to the selected track after canceling any running animation, passing the
        // compass width (converted to dp) as the third argument.
        GTMapViewer.getInstance().zoomToSelectedTrack(0, 0, (int) GTUtils.pxToDp(getResources().getDimension(R.dimen.map_compass_size_width)), 0, 0);
        mMapView.invalidate();
    }

    protected void onGoClicked(View view) {
        // The waypoint adder gets the current reversal flag, so navigation follows the track in
        // the direction shown.
        startNavigation(new TrackWaypointAdder(mTrip, mTrackIsReversed));
    }

    // Toggles the chart between data source types 6 and 13.
    protected void onChartClicked(View view) {
        mChart.setChartDataSourceType(mChart.getChartDataSourceType() == 6 ? 13 : 6);
        mChart.updateChartData();
    }

    protected void reverseTrack() {
        // The engine receives the new state before the flag flips; the map and chart are then
        // redrawn to show it.
        mEngine.reverseSelectedTrack(!mTrackIsReversed);
        mTrackIsReversed = !mTrackIsReversed;
        GTMapViewer.getInstance().tripToMap(0);
        mMapView.invalidate();
        mChart.updateChartData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GTMapViewer.getInstance().setMapThumbnailRendering(true);
        GTMapViewer.getInstance().setMapCursonEnabled(false);
        mTrip.load();
        // After load, reversal is reapplied only when the flag is set, so a reversed track stays
        // reversed after returning to the activity.
        if (mTrackIsReversed) mEngine.reverseSelectedTrack(true);
        mChart.updateChartData();
        GTMapViewer.getInstance().tripToMap(0);
    }

    @Override
    protected void onPause() {
        // Undoes onResume: the trip is unloaded and cleared from the map, and the cursor and
        // thumbnail settings are restored.
        mTrip.unload();
        GTMapViewer.getInstance().tripClearMap(0);
        GTMapViewer.getInstance().tripClose();
        GTMapViewer.getInstance().setMapCursonEnabled(true);
        GTMapViewer.getInstance().setMapThumbnailRendering(false);
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tripdetail_options, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_share) {
            // The trailing "bin" is swapped for "gpx", so "ride.bin" becomes "ride.gpx"; names not
            // ending in "bin" are passed unchanged.
            FileShareHelper.fileShare(mTrip.getFileName().replaceFirst("bin$", "gpx"), TripDetailActivityBase.this);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }


    @Override
    public void mapResized() {}

    @Override
    public void onDrawFinished() {
        // Runs after each finished draw, fitting the track into the map once it has a size.
        GTMapViewer.getInstance().zoomToSelectedTrack(0, 0, (int) GTUtils.pxToDp(getResources().getDimension(R.dimen.map_compass_size_width)), 0, 0);
    }
}
