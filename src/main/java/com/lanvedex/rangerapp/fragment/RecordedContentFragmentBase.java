/*
 * Recorded-trips tab that lists history trips and passes recording-state changes on to its
 * adapter. A new adapter is built on every onCreateView, and the recording-state listener is added
 * there and removed only in onDestroy.
 */
package com.lanvedex.rangerapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.interfaces.RecordingStateListener;
import com.lanvedex.mapviewer.helper.RecordingStateHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.HistoryAdapter;
import com.lanvedex.rangerapp.helper.EVTypeHelper;
import com.lanvedex.rangerapp.helper.TripHelper;

public class RecordedContentFragmentBase extends HistoryContentBase implements RecordingStateListener {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initEmptyImage(view);
        // Added after super.onCreateView has built the adapter, so callbacks that follow find one.
        RecordingStateHelper.getInstance().addRecordingStateListener(this);
        return view;
    }

    protected int getLayout(){
        return R.layout.fragment_history_content;
    }

    @Override
    protected void initRecyclerView(Context context) {
        // Unlike the imported tab, a fresh adapter replaces any earlier one each time the view is
        // created.
        mAdapter = new HistoryAdapter(context, TripHelper.TripListType.HISTORY_TRIPS);
    }

    @Override
    public void onDestroy() {
        RecordingStateHelper.getInstance().removeRecordingStateListener(this);
        super.onDestroy();
    }

    @Override
    public void onRecordingStateChanged(int recordingState) {
        if (mAdapter != null) {
            mAdapter.notifyRecordingStateChanged(recordingState);
        }
    }

    @Override
    public CharSequence getTitle() {
        return GTMapViewer.getInstance().getLocalization("history_type_recorded_short");
    }

    /**
     * Default empty-state icon from EVTypeHelper; RecordedContentFragment overrides it.
     */
    protected void initEmptyImage(@NonNull View view) {
        ((ImageView)view.findViewById(R.id.history_empty_img)).setImageResource(EVTypeHelper.getHistoryEmptyIcon());
    }
}
