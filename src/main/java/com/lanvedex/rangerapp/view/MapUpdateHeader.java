/*
 * Two-page header that reflects the map update state reported by MapDownloadHelper. Page 0 offers
 * an update; page 1 shows its progress with a cancel control. Outside the layout editor it listens
 * for state changes while attached. Each change sets the header's visibility, the page and the
 * controls on the progress page, then rewrites the update size. The owner supplies click handling
 * through the two setters.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.helper.MapDownloadHelper;
import com.lanvedex.rangerapp.R;

public class MapUpdateHeader extends ViewFlipper implements MapDownloadHelper.MapUpdateStateChangedListener {

    private RangerTextView mTvMapUpdateInfo;
    private RangerTextView mTvUpdateSize;
    private RangerTextView mTvUpdateSizeProgress;
    private ProgressBar mCancelProgressBar;
    private ImageView mCancelButton;
    private MapUpdateLinearProgressBar mUpdateProgressBar;

    /**
     * Child indices into the flipper; they must match the child order in LAYOUT.
     */
    protected static final int MAP_UPDATE_AVAILABLE = 0;
    protected static final int MAP_UPDATE_IN_PROGRESS = 1;

    private static final int LAYOUT = R.layout.map_update_header_layout;

    public MapUpdateHeader(Context context) {
        super(context);
        init();
    }

    public MapUpdateHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            MapDownloadHelper.getInstance().addMapUpdateStateChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        MapDownloadHelper.getInstance().removeMapUpdateStateChangedListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * In the layout editor nothing is inflated and every view field stays null, so the setters and
     * refreshUpdateSize() need an instance built outside the editor.
     */
    protected void init() {

        if (isInEditMode())
            return;

        LayoutInflater.from(getContext()).inflate(LAYOUT, this);

        mTvMapUpdateInfo = findViewById(R.id.tv_update_info);
        mTvUpdateSize = findViewById(R.id.tv_update_size);
        mTvUpdateSizeProgress = findViewById(R.id.tv_update_size_progress);
        mCancelProgressBar = findViewById(R.id.pb_cancel);
        mCancelButton = findViewById(R.id.bt_cancel);
        mUpdateProgressBar = findViewById(R.id.pb_update_progress);


    }

    /**
     * Call after construction; the same cancel button serves both the waiting and the downloading
     * states.
     */
    public void setCancelClickListener(View.OnClickListener clickListener) {
        mCancelButton.setOnClickListener(clickListener);
    }

    public void setUpdateClickListener(View.OnClickListener clickListener) {
        // The update button is looked up on each call rather than cached in a field.
        findViewById(R.id.bt_update).setOnClickListener(clickListener);
    }

    public void refreshUpdateSize() {
        // The same formatted size goes to both pages, so whichever page is showing displays it.
        long updateSize = GTMapViewer.getInstance().getUpdateSize();
        String updateSizeString = GTUtils.formatSize(updateSize);
        mTvUpdateSize.setText(updateSizeString);
        mTvUpdateSizeProgress.setText(updateSizeString);
    }

    @Override
    public void onMapUpdateStateChanged(MapDownloadHelper.MapUpdateStatus status, MapDownloadHelper.MapUpdateStatus lastMapUpdateStatus) {

        // Update_Not_Available hides the whole header. The other cases set the header VISIBLE
        // again and switch the child. A status with no case leaves the views as they are.
        switch (status){
            case Update_Not_Available:
                setVisibility(View.GONE);
                break;
            case Update_Available:
                setVisibility(View.VISIBLE);
                setDisplayedChild(MAP_UPDATE_AVAILABLE);
                break;
            case Waiting_For_Map_Download:
                setVisibility(View.VISIBLE);
                setDisplayedChild(MAP_UPDATE_IN_PROGRESS);
                // Waiting: the spinner and cancel button are shown, while the linear bar is
                // INVISIBLE and keeps its space.
                mTvMapUpdateInfo.setLocalizedText("#waiting_for_map_download");
                mCancelProgressBar.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.VISIBLE);
                mTvUpdateSizeProgress.setVisibility(View.VISIBLE);
                mUpdateProgressBar.setVisibility(View.INVISIBLE);
                break;
            case CancelInProgress:
                setVisibility(View.VISIBLE);
                setDisplayedChild(MAP_UPDATE_IN_PROGRESS);
                // Cancelling: only the message and spinner remain, with the cancel button and size
                // text hidden.
                mTvMapUpdateInfo.setLocalizedText("#map_delete_cancel");
                mCancelProgressBar.setVisibility(View.VISIBLE);
                mCancelButton.setVisibility(View.INVISIBLE);
                mTvUpdateSizeProgress.setVisibility(View.INVISIBLE);
                mUpdateProgressBar.setVisibility(View.INVISIBLE);
                break;
            case Update_In_Progress:
                setVisibility(View.VISIBLE);
                setDisplayedChild(MAP_UPDATE_IN_PROGRESS);
                // Downloading: the linear bar replaces the spinner, and cancel stays available.
                mTvMapUpdateInfo.setLocalizedText("#map_download_downloading_updates");
                mCancelProgressBar.setVisibility(View.INVISIBLE);
                mCancelButton.setVisibility(View.VISIBLE);
                mTvUpdateSizeProgress.setVisibility(View.VISIBLE);
                mUpdateProgressBar.setVisibility(View.VISIBLE);
                break;
        }
        // This runs for every status, including Update_Not_Available, so the hidden header's size
        // text is refreshed too.
        refreshUpdateSize();
    }
}
