/*
 * Shows the top-level settings menu, a list of rows that each open a sub-settings fragment. When
 * the view is created, it jumps straight to the system, map or personal page if the hosting
 * activity's intent asks for it through a boolean extra. Each handled extra is removed from the
 * intent, so the jump happens only once.
 */
package com.lanvedex.rangerapp.fragment.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.SettingsItemAdapter;
import com.lanvedex.rangerapp.model.SettingsItemBase;
import com.lanvedex.rangerapp.model.SettingsItemOpenable;
import com.lanvedex.rangerapp.view.RangerTextView;

public abstract class SettingsFragmentBase extends SettingsBaseFragment {
    /**
     * Keys of boolean extras read from the hosting activity's intent.
     */
    public static final String OPEN_SETTINGS_ON_SYSTEM = "OPEN_SETTINGS_ON_SYSTEM";
    public static final String OPEN_SETTINGS_ON_MY_BIKE = "OPEN_SETTINGS_ON_MY_BIKE";
    public static final String OPEN_SETTINGS_ON_MAP = "OPEN_SETTINGS_ON_MAP";
    public static final String OPEN_SETTINGS_ON_BIKE = "OPEN_SETTINGS_ON_BIKE";
    public static final String OPEN_SETTINGS_ON_USER_PROFILE = "OPEN_SETTINGS_ON_USER_PROFILE";
    public static final String DOWNLOAD_MAP_ON_CURRENT_POS = "DOWNLOAD_MAP_ON_CURRENT_POS";

    protected RecyclerView mSettingsList;
    protected SettingsItemAdapter mAdapter;
    protected RangerTextView mVersionNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_content, container, false);
        mSettingsList = view.findViewById(R.id.settings_list);
        mSettingsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // createAdapter must assign mAdapter before the next line uses it, and any subclass
        // overriding it has to keep that.
        createAdapter();
        mAdapter.setOpenNextFragment(this::openNextFragment);
        mSettingsList.setAdapter(mAdapter);
        return view;
    }

    /**
     * Row order defines the adapter positions that getAdapterPosByFragmentClass searches: system,
     * navigation, maps, account, info.
     */
    protected void createAdapter() {
        mAdapter = new SettingsItemAdapter(requireContext());
        mAdapter.add(new SettingsItemOpenable(R.drawable.settings_icon_system, "settings_tabs_system", SettingsSystemFragment.class));
        mAdapter.add(new SettingsItemOpenable(R.drawable.settings_icon_navigation, "settings_tabs_navigation", SettingsNavigationFragment.class));
        mAdapter.add(new SettingsItemOpenable(R.drawable.settings_icon_map, "settings_tabs_maps", SettingsMapFragment.class));
        mAdapter.add(new SettingsItemOpenable(R.drawable.settings_icon_personal, "settings_tabs_account", SettingsPersonalFragment.class));
        mAdapter.add(new SettingsItemOpenable(R.drawable.settings_icon_info, "settings_tabs_info", SettingsInfoFragment.class));
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            // Each flag is checked on its own, so an intent with several flags set opens each
            // matching page in turn.
            if (extras.getBoolean(OPEN_SETTINGS_ON_SYSTEM)) {
                openFragment(getAdapterPosByFragmentClass(SettingsSystemFragmentBase.class), OPEN_SETTINGS_ON_SYSTEM);
            }
            if (extras.getBoolean(OPEN_SETTINGS_ON_MAP)) {
                openFragment(getAdapterPosByFragmentClass(SettingsMapFragment.class), OPEN_SETTINGS_ON_MAP);
            }
            if (extras.getBoolean(OPEN_SETTINGS_ON_USER_PROFILE)) {
                openFragment(getAdapterPosByFragmentClass(SettingsPersonalFragment.class), OPEN_SETTINGS_ON_USER_PROFILE);
            }
        }
    }

    /**
     * Returns the first adapter position whose openable row's fragment is an instance of the given
     * class. Returns -1 when no row matches, for example for a class not listed in createAdapter.
     */
    int getAdapterPosByFragmentClass(Class fragmentClass) {
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            SettingsItemBase item = mAdapter.getItem(i);
            if (item instanceof SettingsItemOpenable && fragmentClass.isInstance(((SettingsItemOpenable) item).getFragment())) {
                return i;
            }
        }
        return -1;
    }

    protected void openFragment(int position, String extra) {
        // A position of -1 opens nothing, but the extra is still removed below so the jump is not
        // retried.
        if (position != -1) {
            BaseFragment nextFragment = mAdapter.getNextFragment(position);
            openNextFragment(nextFragment);
        }
        // Removing the extra from the activity intent stops the same jump from happening again
        // when the view is recreated.
        getActivity().getIntent().removeExtra(extra);
    }

    /**
     * Variant for callers that already hold the fragment instance, so no adapter lookup is needed.
     */
    protected void openFragment(BaseFragment fragment, String extra) {
        openNextFragment(fragment);
        getActivity().getIntent().removeExtra(extra);
    }
}
