/*
 * Supplies a ViewPager2 with dashboard fragments kept in a list, and builds custom tab views
 * titled from each fragment's getTitle. The second constructor uses the given list directly, so
 * changes the caller makes to that list also change the pager's pages. The item count and each
 * page are read from the list whenever ViewPager2 asks.
 */
package com.lanvedex.rangerapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.fragment.DashboardContentBase;
import com.lanvedex.rangerapp.view.RangerTextView;

import java.util.ArrayList;

public class DashboardCollectionPagerAdapter extends FragmentStateAdapter {

    private ArrayList<DashboardContentBase> mFragments;

    public DashboardCollectionPagerAdapter(Fragment fragmentActivity) {
        super(fragmentActivity);
        mFragments = new ArrayList<>();
    }

    public DashboardCollectionPagerAdapter(Fragment fragmentActivity, ArrayList<DashboardContentBase> fragments) {
        super(fragmentActivity);
        // The list is stored as given, not copied.
        mFragments = fragments;
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the instance already in the list rather than creating a new fragment.
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }

    /**
     * Not an override of FragmentStateAdapter; a helper for tab titles.
     */
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }

    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    public boolean addFragment(DashboardContentBase fragment) {
        return mFragments.add(fragment);
    }

    public boolean addAllFragment(ArrayList<DashboardContentBase> fragments) {
        return mFragments.addAll(fragments);
    }

    public View getTabView(Context context, int position) {
        // Inflated with a null parent, so the root's layout parameters are not applied until the
        // caller attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.tablayout_dashboard, null);
        RangerTextView title = view.findViewById(R.id.tab_title);
        title.setText(mFragments.get(position).getTitle());
        return view;
    }
}
