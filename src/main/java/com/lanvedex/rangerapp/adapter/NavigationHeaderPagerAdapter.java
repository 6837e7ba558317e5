/*
 * Feeds a ViewPager a fixed list of prebuilt views. Each page object is its own view, so pages are
 * added and removed from the container without being recreated.
 */
package com.lanvedex.rangerapp.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lanvedex.rangerapp.view.DrawAndPlanHeaderChart;
import com.lanvedex.rangerapp.view.NavigationHeaderChart;

import java.util.ArrayList;

public class NavigationHeaderPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViews = new ArrayList<>();

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check works because instantiateItem returns the view itself as the page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(mViews.get(position));
		return mViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view leaves the container but stays in mViews, so the same instance is added again
		// later.
		container.removeView((View) object);
	}

	public void addView(View view) {
		// Does not call notifyDataSetChanged; PagerAdapter requires that after the count changes
		// once the adapter is in use.
		mViews.add(view);
	}

	public boolean isChart(int position) {
		// True for either chart type of page, false for any other view.
		return mViews.get(position) instanceof NavigationHeaderChart
			|| mViews.get(position) instanceof DrawAndPlanHeaderChart;
	}
}
