/*
 * Hosts the two history tabs, recorded trips at page 0 and imported trips at page 1, in a
 * ViewPager2 with swipe input turned off, so pages change only through the tabs or setCurrentItem.
 * It also runs the delete confirmation for its content fragments: onDeleteClicked shows the dialog
 * and subscribes to its result key, and a positive answer is handed to the content fragment on the
 * selected tab. Dialog events this host receives are forwarded to the fragment on the current
 * page.
 */
package com.lanvedex.rangerapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.androidbase.helper.DialogHelper;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.RangerApplication;
import com.lanvedex.rangerapp.adapter.DashboardCollectionPagerAdapter;
import com.lanvedex.rangerapp.dialog.RangerButtonsDialogBase;
import com.lanvedex.rangerapp.dialog.RangerConfirmationDialog;
import com.lanvedex.rangerapp.helper.FileImportHelper;

public class HistoryFragmentBase extends RangerBaseFragment {

    protected TabLayout mTabLayout;
    protected DashboardCollectionPagerAdapter mFragmentAdapter;
    private ViewPager2 mViewPager;

    protected int getLayout(){
        return R.layout.fragment_history;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(getLayout(), container, false);

        mTabLayout = v.findViewById(R.id.tab_layout);
        mViewPager = v.findViewById(R.id.fragment_pager);

        mFragmentAdapter = new DashboardCollectionPagerAdapter(this);
        mFragmentAdapter.addFragment(new RecordedContentFragment());
        mFragmentAdapter.addFragment(new ImportedContentFragment());

        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setUserInputEnabled(false);
        // Tab titles come from each page's title; the loop below then gives each tab a custom
        // view.
        new TabLayoutMediator(mTabLayout, mViewPager, (tab, position) -> tab.setText(mFragmentAdapter.getPageTitle(position))).attach();

        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Tells the newly selected page it became visible and logs the choice; index 1 is
            // logged as the imported tab, every other index as recorded.
            @Override
            public void onPageSelected(int position) {

                ((DashboardContentBase)mFragmentAdapter.getItem(position)).onVisibilityChanged(true);

                FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent(position == 1 ? "Ride_history_imported_tab_selection" : "Ride_history_recorded_tab_selection", null, FirebaseAnalyticsHelper.SupportedApplication.Trek);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after attach() has created one tab per page, so getTabCount matches the page count
        // here.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab currTab = mTabLayout.getTabAt(i);
            if (currTab != null)
                currTab.setCustomView(mFragmentAdapter.getTabView(getContext(), i));
        }

        initBackgroundColorOnCreate();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Jumps to the imported tab on every resume for which FileImportHelper.hasIntentExtra
        // reports true for the activity intent.
        if(FileImportHelper.hasIntentExtra(getActivity().getIntent())) {
            mViewPager.setCurrentItem(1);
        }
    }

    protected void subscribeDeleteRequestResult(String requestKey) {
        // Listens on the activity's fragment manager, scoped to this view's lifecycle; a later
        // call with the same key replaces the earlier listener instead of adding a second one.
        requireActivity().getSupportFragmentManager().setFragmentResultListener(requestKey, getViewLifecycleOwner(), new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
                // Only an explicit positive result acts; a missing or other value leaves the list
                // untouched. The delete goes to the content fragment of the tab that is selected
                // when the result arrives.
                RangerButtonsDialogBase.ConfirmationDialogResult confirmPopupResult = (RangerButtonsDialogBase.ConfirmationDialogResult) bundle.getSerializable("CONFIRMATION_DIALOG_RESULT");
                if (RangerButtonsDialogBase.ConfirmationDialogResult.RESULT_POSITIVE.equals(confirmPopupResult)) {
                    ((HistoryContentBase) ((DashboardCollectionPagerAdapter) mViewPager.getAdapter()).getItem(mTabLayout.getSelectedTabPosition())).onDeleteResult(requestKey, bundle);
                }
            }
        });
    }

    /**
     * Called by a content fragment with a bundle holding the row position; the bundle rides along
     * on the dialog, and the request key ties the dialog's result to the listener subscribed just
     * before it is shown.
     */
    public void onDeleteClicked(Bundle extra, String requestKey) {
        RangerConfirmationDialog dialog = (RangerConfirmationDialog) RangerConfirmationDialog.newInstance(DialogHelper.GTDialogActionType.TWO_ACTION)
                .setTitle("#delete_delete")
                .setDescription("#tripmanager_ask_delete")
                .setNegativeText("#messagebox_cancel")
                .setPositiveText("#messagebox_yes")
                .setIconResId(R.drawable.popup_icon_delete)
                .addExtra(extra)
                .setDestructivePositiveButton(true);
        dialog.setRequestKey(requestKey);
        subscribeDeleteRequestResult(requestKey);
        RangerApplication.getInstance().showDialog(dialog);
    }

    /**
     * Handles the event itself first, then passes it to the current page's fragment, which is how
     * a page sees events for dialogs it showed by tag.
     */
    @Override
    public void onEvent(String tag, DialogHelper.GTDialogInterfaceEvent event) {
        super.onEvent(tag, event);
        ((BaseFragment) mFragmentAdapter.getItem(mViewPager.getCurrentItem())).onEvent(tag, event);
    }

}
