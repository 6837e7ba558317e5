/*
 * Builds the info settings screen: a toolbar, the app version text, an optional list of supported
 * bike SDKs and a list of map versions. It also adds an options menu whose EULA entry opens the
 * EULA fragment. onCreateView fills both RecyclerViews once, from VersionHelper and BTSettings,
 * and the menu callbacks only route the EULA action through openNextFragment.
 */
package com.lanvedex.rangerapp.fragment.settings;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.rangerapp.BTSettings;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.VersionsListAdapter;
import com.lanvedex.rangerapp.fragment.init_sequence.EulaFragment;
import com.lanvedex.rangerapp.helper.VersionHelper;
import com.lanvedex.rangerapp.model.TypedVersionItem;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.decorator.VersionDividerDecorator;

public class BaseSettingsInfoFragment extends SettingsBaseFragment {

    protected RangerTextView mVersionNumber;
    protected RecyclerView mVersions;
    protected RecyclerView mSDKVersions;
    protected VersionsListAdapter mAdapter;
    protected VersionsListAdapter mSDKVersionsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_info, container, false);
        setupToolbar(view, R.id.action_bar, "settings_tabs_info", true);
        // Without this call the fragment is not asked for its options menu, so onCreateOptionsMenu
        // would not run and the EULA item would never appear.
        setHasOptionsMenu(true);

        mVersionNumber = view.findViewById(R.id.version_number);
        mVersionNumber.setText(VersionHelper.getVersion(getContext()));

        mSDKVersions = view.findViewById(R.id.sdk_versions);
        // The SDK section is shown when at least one of the two SDKs is supported, and each
        // supported one adds a row, so the list holds one or two items. When neither is supported,
        // the section title and the list are both hidden instead of left empty.
        if (BTSettings.getInstance().isSupportedBafangSDK() || BTSettings.getInstance().isSupportedMeltavelSDK()) {
            mSDKVersions.setLayoutManager(new LinearLayoutManager(getContext()));
            // Each list gets its own decorator instance with the same divider drawable; the map
            // version list below repeats this setup.
            DividerItemDecoration dividerBox = new VersionDividerDecorator(mSDKVersions.getContext());
            Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.background_list_divider);
            dividerBox.setDrawable(divider);
            mSDKVersions.addItemDecoration(dividerBox);
            mSDKVersionsAdapter = new VersionsListAdapter(getContext());
            if (BTSettings.getInstance().isSupportedBafangSDK()) {
                mSDKVersionsAdapter.add(new TypedVersionItem("Bafang SDK", 1, "1.1.8 beta5"));
            }
            if (BTSettings.getInstance().isSupportedMeltavelSDK()) {
                mSDKVersionsAdapter.add(new TypedVersionItem("Meltavel SDK", 1, "0.3.8"));
            }
            mSDKVersions.setAdapter(mSDKVersionsAdapter);
        } else {
            view.findViewById(R.id.sdk_versions_title).setVisibility(View.GONE);
            mSDKVersions.setVisibility(View.GONE);
        }

        mVersions = view.findViewById(R.id.versions);
        mVersions.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerBox = new VersionDividerDecorator(mVersions.getContext());
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.background_list_divider);
        dividerBox.setDrawable(divider);
        mVersions.addItemDecoration(dividerBox);
        mAdapter = new VersionsListAdapter(getContext());
        // Row order is fixed: the base map version comes first, then every offline map version in
        // the order VersionHelper returns them.
        mAdapter.add(VersionHelper.getBaseMapVersion());
        mAdapter.addAll(VersionHelper.getOfflineMapVersions());
        mVersions.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.settingsinfo_options, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the EULA item is consumed here, by returning true; every other item falls through
        // to the superclass handling.
        if (item.getItemId() == R.id.action_eula) {
            showEula();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Protected so subclasses can change how the EULA is shown; by default a new EulaFragment is
     * pushed through openNextFragment.
     */
    protected void showEula() {
        EulaFragment nextFragment = new EulaFragment();
        openNextFragment(nextFragment);
    }
}
