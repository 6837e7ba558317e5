/*
 * Shows the tracking settings page: one alert-radius row that opens an input dialog, the tracked
 * bike's IMEI, and a log-out button. The row is kept in sync with the alert-radius setting through
 * a listener registered only while the fragment is resumed.
 */
package com.lanvedex.rangerapp.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.SettingsItemAdapter;
import com.lanvedex.rangerapp.databinding.FragmentSettingsTrackingBinding;
import com.lanvedex.rangerapp.dialog.RangerSettingsInputDialog;
import com.lanvedex.rangerapp.helper.SettingsHelper;
import com.lanvedex.rangerapp.model.SettingsItemStateText;

public class SettingsTrackingUnitFragment extends SettingsBaseFragment {
    private SettingsItemAdapter mAdapter;
    private SettingsItemStateText mAlertRadius;
    /**
     * Kept in a final field so the same listener object is passed to both add and remove; a fresh
     * method reference in each call could be a different object at removal.
     */
    private final SettingsHelper.SettingsChangedListener mAlertRadiusListener = this::onAlertRadiusChanged;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSettingsTrackingBinding binding = FragmentSettingsTrackingBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setupToolbar(view, R.id.action_bar, "settings_tracking", true);
        binding.settingsList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SettingsItemAdapter(getContext());
        mAlertRadius = new SettingsItemStateText(R.drawable.settings_icon_personal_biketracking,
                "settings_tracker_alert_radius", SettingsHelper.getTrackingAlertRadiusSettingsID(),
                SettingsHelper.getTrackingAlertRadiusSettings(), RangerSettingsInputDialog.class);
        mAdapter.add(mAlertRadius);
        binding.settingsList.setAdapter(mAdapter);
        // The text comes from the tracked-bike ID setting and is read once, when the view is
        // created.
        binding.tvImei.setText(String.format("IMEI: %s", SettingsHelper.getTrackedBikeIdSettings()));
        binding.logOutButton.setOnClickListener(v -> {
            // Stores an empty tracked-bike ID and then goes back, leaving this page.
            SettingsHelper.setTrackedBikeIdSettings("");
            getActivity().onBackPressed();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SettingsHelper.getInstance().addOnChangeListener(SettingsHelper.getTrackingAlertRadiusSettingsID(), mAlertRadiusListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        SettingsHelper.getInstance().removeOnChangeListener(SettingsHelper.getTrackingAlertRadiusSettingsID(), mAlertRadiusListener);
    }

    private void onAlertRadiusChanged(Object value) {
        mAlertRadius.setStateText(SettingsHelper.getTrackingAlertRadiusSettings());
        // Index 0 is the alert-radius row, the only item added to this adapter.
        mAdapter.notifyItemChanged(0);
    }
}
