/*
 * Base for list dialogs that choose what a computer slot shows and save the choice as a setting.
 * Subclasses pack the current id and a settings key through putArgs, and getArgs reads them back.
 * When an item is tapped, itemSelected takes these steps: it stores the subclass's id for that
 * item under the key, tells trip-detail listeners the old and new values, logs analytics events,
 * and calls the host context back if it implements ComputerSelectorResultListener. After the view
 * is created, the list scrolls near the selected entry.
 */
package com.lanvedex.rangerapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.helper.ComputerUpdateHelper;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.rangerapp.helper.ComputerHelper;
import com.lanvedex.rangerapp.model.TypedComputer;

import java.util.List;

public abstract class ComputerListDialogModell<T> extends RangerListDialog<T> {

    /**
     * Bundle keys shared by putArgs and getArgs. The two methods only round-trip the values if
     * they use the same strings.
     */
    private static final String COMPUTER_ID = "COMPUTER_ID";
    private static final String COMPUTER_KETTINGS_KEY = "COMPUTER_KETTINGS_KEY";

    protected int mSelectedComputerId;
    protected String mSelectedComputerSettingsKey;

    private ComputerSelectorResultListener mListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        scrollToSelectedPosition();
        return view;
    }

    /**
     * Scans the grouped computers and scrolls so the entry before the selected one is at the top,
     * leaving the selected entry second. For example, a selected entry at index 3 scrolls to
     * position 2 with zero offset. If more than one entry is selected, the last match decides the
     * position.
     */
    private void scrollToSelectedPosition() {
        List<TypedComputer> computers = ComputerHelper.getGroupedComputers(mSelectedComputerId);
        for (int i = 0; i < computers.size(); i++) {
            if (computers.get(i).isSelected()) {
                ((LinearLayoutManager)mListView.getLayoutManager()).scrollToPositionWithOffset(i-1, 0);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface. Otherwise the selection
        // is still saved, but nobody is called back.
        if(context instanceof ComputerSelectorResultListener) {
            mListener = (ComputerSelectorResultListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    protected static Bundle putArgs(int selectedComputerId, String settingsKey) {
        Bundle bundle = new Bundle();
        bundle.putInt(COMPUTER_ID, selectedComputerId);
        bundle.putString(COMPUTER_KETTINGS_KEY, settingsKey);

        return bundle;
    }

    @Override
    protected void getArgs(Bundle savedInstanceState) {
        // Reads from the fragment arguments rather than savedInstanceState, so the id and key set
        // in newInstance are available again after the dialog is recreated.
        mSelectedComputerId = getArguments().getInt(COMPUTER_ID);
        mSelectedComputerSettingsKey = getArguments().getString(COMPUTER_KETTINGS_KEY);
    }


    protected abstract int getSelectedItemId(T object);

    @Override
    protected void itemSelected(T object, int position) {
        // The old value is read before writing, and the new value is read back after, so listeners
        // get exactly what the settings store holds.
        String lastComputerId = GTMapViewer.getInstance().getSetting(mSelectedComputerSettingsKey);
        GTMapViewer.getInstance().setSetting(mSelectedComputerSettingsKey, Integer.toString(getSelectedItemId(object)));
        String newComputerId = GTMapViewer.getInstance().getSetting(mSelectedComputerSettingsKey);

        ComputerUpdateHelper.notifyTripsDetailsComputerListeners(lastComputerId, newComputerId, mSelectedComputerSettingsKey);

        // The navigation frame-change event is logged only for keys containing "MapComputers".
        // Both stored values are parsed as ints to look up the frame names.
        if (mSelectedComputerSettingsKey.contains("MapComputers")) {
            FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent("Navigation_comp_change",
                    FirebaseAnalyticsHelper.INSTANCE.createParams(
                            "newFrameName", GTMapViewer.getInstance().getGTComputerName(Integer.parseInt(newComputerId)),
                            "oldFrameName", GTMapViewer.getInstance().getGTComputerName(Integer.parseInt(lastComputerId))),
                    FirebaseAnalyticsHelper.SupportedApplication.Navie,
                    FirebaseAnalyticsHelper.SupportedApplication.TQ
            );
        }

        // The ride frame event is logged only while an e-bike is connected.
        if (BleManager.getInstance().getConnectedEBike() != null) {
            FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent("RIDE_custom_frame_interaction",
                    FirebaseAnalyticsHelper.INSTANCE.createParams("frameName",
                            GTMapViewer.getInstance().getGTComputerName(Integer.parseInt(newComputerId))),
                    FirebaseAnalyticsHelper.SupportedApplication.Trek);
        }

        // The host is called back last, after the setting is saved and the events are logged.
        if (mListener != null) {
            mListener.onComputerIdChanged();
        }
    }

    public interface ComputerSelectorResultListener {
        void onComputerIdChanged();
    }
}
