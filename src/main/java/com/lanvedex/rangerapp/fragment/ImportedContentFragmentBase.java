/*
 * Imported-trips tab: lists imported trips, lets the user start a new import and reloads the list
 * when FileImportHelper reports a finished import. While resumed it listens to FileImportHelper
 * and shows a progress dialog if a copy is running; on pause the listener is removed and the
 * dialog dismissed. A successful import clears the adapter, fills it with the trips found for the
 * imported file and scrolls to the expanded item. The import group is shown only when the list has
 * items, the opposite of the empty view.
 */
package com.lanvedex.rangerapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.RangerApplicationBase;
import com.lanvedex.rangerapp.activities.HomeActivity;
import com.lanvedex.rangerapp.adapter.HistoryAdapter;
import com.lanvedex.rangerapp.dialog.RangerInfinityProgressDialog;
import com.lanvedex.rangerapp.helper.FileImportHelper;
import com.lanvedex.rangerapp.helper.TripHelper;
import com.lanvedex.rangerapp.helper.utils.RangerUtilKt;

public class ImportedContentFragmentBase extends HistoryContentBase implements FileImportHelper.OnImportFinished {
    /**
     * Dialog tag used both to show the progress dialog and to recognise and dismiss it through
     * dialog events.
     */
    private static String IMPORT_PROGRESS_DIALOG = "IMPORT_PROGRESS_DIALOG";
    protected Group mImportGroup;
    /**
     * Created on the first show and reused after that.
     */
    private RangerInfinityProgressDialog mImportDialog;

    @Override
    protected int getLayout() {
        return R.layout.fragment_imported_content;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initEmptyImage(view);

        // Assigned after super.onCreateView; this works because setEmptyViewVisibility, which
        // reads it, first runs from onViewCreated.
        mImportGroup = view.findViewById(R.id.import_track_group);
        setButtons(view);

        return view;
    }

    /**
     * The empty-state image and the import button both start an import; either may be absent from
     * the layout, so each is null-checked.
     */
    protected void setButtons(View v) {
        View emptyImage = v.findViewById(R.id.empty_image);
        if (emptyImage != null) {
            emptyImage.setOnClickListener(this::onImportNewTrackClicked);
        }

        final View importTrackActionButton = v.findViewById(R.id.import_track_btn);
        if (importTrackActionButton != null) {
            importTrackActionButton.setOnClickListener(this::onImportNewTrackClicked);
        }
    }

    @Override
    protected void initRecyclerView(Context context) {
        // An existing adapter is kept, so a recreated view reuses the loaded list. With an import
        // file in the activity intent the one-argument constructor is used; otherwise the adapter
        // is built for the imported-trips list type.
        if (mAdapter == null) {
            if (FileImportHelper.hasIntentExtra(requireActivity().getIntent())) {
                mAdapter = new HistoryAdapter(context);
            } else {
                mAdapter = new HistoryAdapter(context, TripHelper.TripListType.IMPORTED_TRIPS);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the dialog for a copy that is still running, since onPause dismissed it.
        if (FileImportHelper.getInstance().isCopying()) {
            showProgressDialog();
        }
        FileImportHelper.getInstance().addImportFinishedListener(this);
    }

    @Override
    public void onPause() {
        FileImportHelper.getInstance().removeImportFinishedListener(this);
        dismissProgressDialog();
        super.onPause();
    }

    protected void onImportNewTrackClicked(View v) {
        FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent("Ride_history_import_ride_tap", null, FirebaseAnalyticsHelper.SupportedApplication.Trek);

        ((HomeActivity) requireActivity()).setOpenFromApp(true);
        ((HomeActivity) requireActivity()).startImport();
    }

    @Override
    protected void setEmptyViewVisibility() {
        super.setEmptyViewVisibility();
        mImportGroup.setVisibility(mAdapter.getItems().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public CharSequence getTitle() {
        return GTMapViewer.getInstance().getLocalization("history_type_imported_short");
    }

    public void onFinished(String fileName) {
        // A null or blank file name is ignored and the list stays as it was.
        if (fileName != null && !fileName.trim().isEmpty()) {
            mAdapter.clear();
            mAdapter.addAll(TripHelper.collectImportedTripsWithComputer(fileName));
            // When the reloaded adapter reports an expanded item, the scroll is posted 300 ms
            // later instead of run at once; with no expanded position a "gpx_not_supported" toast
            // is shown.
            if (mAdapter.getExpandedPosition() != RecyclerView.NO_POSITION) {
                mRecyclerView.postDelayed(() -> mAdapter.scrolToExpandedItem(), 300);
            } else {
                RangerUtilKt.showToast("gpx_not_supported", requireActivity());
            }

            // Later reads of the activity intent no longer see this extra.
            requireActivity().getIntent().removeExtra("KEY_EXTRA_OPEN_FILE");
            setEmptyViewVisibility();
        }
    }

    @Override
    public void onFinished(boolean importSucceeded, String fileName) {
        // On failure the list is left unchanged, but the dialog is still dismissed and the stored
        // last file name cleared.
        if (importSucceeded) {
            onFinished(fileName);
        }
        dismissProgressDialog();
        FileImportHelper.getInstance().removeLastFileName();
    }

    private void showProgressDialog() {
        if (mImportDialog == null) {
            mImportDialog = new RangerInfinityProgressDialog();
        }
        RangerApplication.getInstance().showDialog(mImportDialog, IMPORT_PROGRESS_DIALOG);
    }

    @Override
    public void onEvent(String tag, DialogHelper.GTDialogInterfaceEvent event) {
        super.onEvent(tag, event);
        if (tag.equals(IMPORT_PROGRESS_DIALOG) && event == DialogHelper.GTDialogInterfaceEvent.SHOW && !FileImportHelper.getInstance().isCopying()) {
            // the import already finished, so the progress dialog must not stay open
            dismissProgressDialog();
        }
    }

    protected void initEmptyImage(@NonNull View view) {

    }

    private void dismissProgressDialog() {
        RangerApplicationBase.getInstance().runDialogEvent(IMPORT_PROGRESS_DIALOG, DialogHelper.GTDialogInterfaceEvent.DISMISS);
    }
}
