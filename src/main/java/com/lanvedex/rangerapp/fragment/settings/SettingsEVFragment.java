/*
 * Lists the vehicle profiles as settings rows and lets the user rename or delete them. The active
 * profile's row has delete and edit buttons, while inactive rows have delete only. A deletion is
 * confirmed in a dialog whose answer comes back as a fragment result under DELETE_PROFILE, and the
 * pending profile number is kept in mDeletingProfileID and the saved state. After a deletion the
 * active profile is found again by bike ID and the list is rebuilt. Touch and scroll events feed
 * the adapter's swipe gestures and the layout manager's action mode.
 */
package com.lanvedex.rangerapp.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.activities.BaseActivity;
import com.lanvedex.mapviewer.androidbase.bluetooth.manager.BleManager;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.activities.ConnectionActivity;
import com.lanvedex.rangerapp.adapter.SettingsItemAdapter;
import com.lanvedex.rangerapp.databinding.FragmentSettingsListBinding;
import com.lanvedex.rangerapp.dialog.DialogUtilsKt;
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase;
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog;
import com.lanvedex.rangerapp.dialog.RangerNameInputDialog;
import com.lanvedex.rangerapp.helper.SettingsEVItemHelper;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.helper.TripHelper;
import com.lanvedex.rangerapp.model.SettingsItemGroup;
import com.lanvedex.rangerapp.model.SettingsItemOpenable;
import com.lanvedex.rangerapp.view.decorator.RecyclerHistoryLayoutManager;

import java.text.MessageFormat;

public class SettingsEVFragment extends SettingsBaseFragment implements RecyclerView.OnItemTouchListener {
    /**
     * Serves both as the fragment-result request key given to the delete dialog and as the
     * saved-state key for the pending profile number.
     */
    public static String DELETE_PROFILE = "REQUEST_DELETE_PROFILE";

    protected FragmentSettingsListBinding binding;
    protected RecyclerView mSettingsList;
    protected SettingsItemAdapter mAdapter;
    protected SettingsEVItemHelper mEVItemHelper = new SettingsEVItemHelper();
    /**
     * 1-based number of the profile awaiting delete confirmation, or null while no confirmation is
     * pending.
     */
    protected Integer mDeletingProfileID = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings_list, container, false);
        binding.toolbar.setLocTitle(getEVGroupTitle());
        mSettingsList = binding.settingsList;
        binding.settingsList.setLayoutManager(new RecyclerHistoryLayoutManager(getContext()));
        mAdapter = new SettingsItemAdapter(requireContext(), true);
        addGroups(mAdapter);
        binding.settingsList.setAdapter(mAdapter);
        binding.settingsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                SettingsEVFragment.this.setActionMode(newState);
            }
        });
        // Registers this fragment as an item-touch listener so swipes on rows reach the adapter's
        // gesture detector.
        binding.settingsList.addOnItemTouchListener(this);
        // Restores the pending profile number so that a dialog answer arriving after recreation
        // still knows which profile to delete.
        if (savedInstanceState != null && savedInstanceState.containsKey(DELETE_PROFILE)) {
            mDeletingProfileID = savedInstanceState.getInt(DELETE_PROFILE);
        }
        // The listener is bound to this fragment's lifecycle. Only a positive answer deletes, and
        // the pending number is cleared whichever button was pressed.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(DELETE_PROFILE, this, (requestKey, result) -> {
            if (DialogUtilsKt.getConfirmationDialogResult(result) == RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE) {
                performDeleteProfile(mDeletingProfileID);
            }
            mDeletingProfileID = null;
        });

        return binding.getRoot();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only while a confirmation is pending, which the containsKey check in
        // onCreateView relies on.
        if (mDeletingProfileID != null) {
            outState.putInt(DELETE_PROFILE, mDeletingProfileID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Weight listeners live only between resume and pause, while the profile-name listeners
        // live from view creation until onDestroyView.
        addDefaultEVSettingsListeners();
    }

    @Override
    public void onPause() {
        removeDefaultEVSettingsListeners();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        removeEVSettingsListeners();
        super.onDestroyView();
    }

    protected void addGroups(SettingsItemAdapter adapter) {
        addEVGroup(adapter);
        addInactiveEVGroup(adapter);
    }

    protected void addEVGroup(SettingsItemAdapter adapter) {
        adapter.add(new SettingsItemGroup("account_vehicle_active_title"));
        SettingsItemOpenable evName = new SettingsItemOpenable(getEVIcon(), getEVName(), false, null,
                new SettingsItemAdapter.ItemButtonClickListener[]{this::onDeleteClicked, this::onEditClicked});
        evName.setSettingKey(SettingsHelper.getProfileNameSettingsId());
        adapter.add(evName);
        mEVItemHelper.addEVGroup(adapter, getEVWeightIcon(), getEVWeightTitle());
        // Name changes of the active profile are reported to onProfileNameChanged until
        // removeEVSettingsListeners drops the listener by key.
        SettingsHelper.getInstance().addOnArrayChangeListener(SettingsHelper.getProfileNameSettingsId(), this::onProfileNameChanged);
    }

    protected void addDefaultEVSettingsListeners() {
        if (mEVItemHelper != null) {
            mEVItemHelper.addEVSettingsListeners(this::onBikeWeightChanged);
        }
    }

    protected void removeDefaultEVSettingsListeners() {
        if (mEVItemHelper != null) {
            mEVItemHelper.removeEVSettingsListeners(this::onBikeWeightChanged);
        }
    }

    /**
     * Any weight change redraws the whole list, because the weight row is built inside
     * mEVItemHelper and its position is not tracked here.
     */
    protected void onBikeWeightChanged(Object weight) {
        mAdapter.notifyDataSetChanged();
    }

    protected void addInactiveEVGroup(SettingsItemAdapter adapter) {
        // At least two profiles are needed; with a single profile it is the active one, so no
        // inactive section is added.
        if (SettingsHelper.getProfileSettingsCount() > 1) {
            adapter.add(new SettingsItemGroup("account_vehicle_inactive_title"));
            addInactiveEVs(adapter);
        }
    }

    protected void addInactiveEVs(SettingsItemAdapter adapter) {
        // Profile numbers run from 1 to the count inclusive, and the active index is skipped. With
        // three profiles and profile 2 active, rows for 1 and 3 are added, each with only a delete
        // button.
        for (int i = 1; i <= SettingsHelper.getProfileSettingsCount(); ++i) {
            if (i != SettingsHelper.getProfileIdx()) {
                SettingsItemOpenable evName = new SettingsItemOpenable(getEVIcon(i), getEVName(i), false, null,
                        new SettingsItemAdapter.ItemButtonClickListener[]{this::onDeleteClicked});
                evName.setSettingKey(SettingsHelper.getProfileNameSettingsId(i));
                adapter.add(evName);
                SettingsHelper.getInstance().addOnArrayChangeListener(SettingsHelper.getProfileNameSettingsId(i), this::onProfileNameChanged);
            }
        }
    }

    protected void removeEVSettingsListeners() {
        // Removes by settings key for every profile number, which covers the listeners added for
        // both the active row and the inactive rows.
        for (int i = 1; i <= SettingsHelper.getProfileSettingsCount(); ++i) {
            SettingsHelper.getInstance().removeOnArrayChangeListener(SettingsHelper.getProfileNameSettingsId(i));
        }
    }

    /**
     * The clicked position is used as the profile number whose name setting the rename dialog
     * edits.
     */
    protected void onEditClicked(View view, int position) {
        RangerNameInputDialog renameBike = (RangerNameInputDialog) RangerNameInputDialog.newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
                .setTitle(GTMapViewer.getInstance().getLocalization("profile_name"))
                .setSettingsId(SettingsHelper.getProfileNameSettingsId(position))
                .setUseFilter(false)
                .setNegativeText("#messagebox_cancel")
                .setPositiveText("#messagebox_ok");
        RangerApplication.getInstance().showDialog(renameBike);
    }

    /**
     * Updates adapter index 1, which addEVGroup fills with the active profile's name right after
     * the group header. It also closes that row's swipe state and marks the profile data as
     * modified.
     */
    protected void onProfileNameChanged(int position, Object profileName) {
        mAdapter.getItem(1).setTitle((String) profileName);
        mAdapter.getItem(1).setSwiped(false);
        mAdapter.notifyDataSetChanged();
        SettingsHelper.getInstance().setProfileModified();
    }

    protected void onDeleteClicked(View view, int position) {
        // Stored before the dialog is shown so the fragment-result listener and
        // onSaveInstanceState can see which profile is pending.
        mDeletingProfileID = position;
        // The message variant depends on whether the position equals the active profile index, and
        // the profile's name is inserted into it with MessageFormat.
        RangerConfirmationDialog deleteAccount = (RangerConfirmationDialog) RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
                .setTitle("#warning")
                .setDescription(MessageFormat.format(GTMapViewer.getLocalizedText(position == SettingsHelper.getProfileIdx() ? "settings_account_delete_bike_active" : "settings_account_delete_bike_inactive"), SettingsHelper.getProfileItemsName(position)))
                .setNegativeText("#ble_button_cancel")
                .setPositiveText("#ble_button_ok")
                .setIconResId(R.drawable.popup_icon_delete);
        // The dialog reports its answer under this key, which the listener registered in
        // onCreateView is waiting for.
        deleteAccount.setRequestKey(DELETE_PROFILE);
        RangerApplication.getInstance().showDialog(deleteAccount);
    }

    protected void performDeleteProfile(int profileID) {
        // Both bike IDs are read before the profile is deleted; the active bike ID is later used
        // to find the active profile again by its content rather than by its number.
        String activeBleID = SettingsHelper.getProfileItemsBikeID(SettingsHelper.getProfileIdx());
        String deletedBleID = SettingsHelper.getProfileItemsBikeID(profileID);
        // Profile numbers here are 1-based while deleteProfile takes a 0-based index, so profile 3
        // is passed as 2.
        GTMapViewer.getInstance().deleteProfile(profileID - 1);
        // When the deleted profile has the active bike's ID, all BLE devices are removed and
        // disconnected and the app returns to the connection screen.
        if (deletedBleID.equals(activeBleID)) {
            BleManager.getInstance().removeAllDevices();
            BleManager.getInstance().disconnectFromAllDevices();
            ((BaseActivity) getActivity()).quitToActivity(ConnectionActivity.class);
            getActivity().finish();
        }
        // Scans profile numbers 1..count for the saved active bike ID. With three remaining
        // profiles and the match at number 2, the loop stops at 2; if nothing matches, it ends at
        // the count.
        int newProfileID = 0;
        while (newProfileID < SettingsHelper.getProfileSettingsCount()) {
            newProfileID++;
            if (SettingsHelper.getProfileItemsBikeID(newProfileID).equals(activeBleID)) {
                break;
            }
        }
        SettingsHelper.setProfileIdx(newProfileID);
        SettingsHelper.getInstance().setProfileModified();
        // The list is rebuilt from scratch because both the profile numbers and the active index
        // may have changed.
        mAdapter.clear();
        addGroups(mAdapter);
        TripHelper.deleteAllTrips();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        // Touches go to the adapter's gesture detector only when the list has items. An ACTION_UP
        // the detector did not consume goes to the gesture listener's onUp, and returning true
        // intercepts the event.
        boolean isTouchedEvent = false;
        if (!mAdapter.getItems().isEmpty())
            isTouchedEvent = ((SettingsItemAdapter) recyclerView.getAdapter()).getDetector().onTouchEvent(event);
        if (!isTouchedEvent && event.getAction() == MotionEvent.ACTION_UP) {
            isTouchedEvent = ((SettingsItemAdapter) recyclerView.getAdapter()).getGestureListener().onUp(event);
        }
        return isTouchedEvent;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Idle resets the action mode to 0. Dragging sets it to 1 only while it is still 0, so any
     * other nonzero mode survives a drag.
     */
    protected void setActionMode(int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                ((RecyclerHistoryLayoutManager) mSettingsList.getLayoutManager()).setActionMode(0);
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (((RecyclerHistoryLayoutManager) mSettingsList.getLayoutManager()).getActionMode() == 0)
                    ((RecyclerHistoryLayoutManager) mSettingsList.getLayoutManager()).setActionMode(1);
                break;
        }
    }
}
