/*
 * Shows the current turn during navigation: the street name or instruction, the distance with a
 * raised unit, and a turn icon, above a two-page pager with a tab indicator. While attached it
 * listens to LocationHandler for turn updates and for navigation state changes. It shows itself
 * only while navigating and returns to the first page on each state change. The selected page is
 * kept in a static field, so every instance shares it within the process. Each page switch is
 * logged to analytics as chart or computer.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvedex.mapviewer.androidbase.handler.LocationHandler;
import com.lanvedex.mapviewer.androidbase.interfaces.NavigationStateListener;
import com.lanvedex.mapviewer.androidbase.interfaces.TurnInstructionChangeListener;
import com.lanvedex.mapviewer.helper.FirebaseAnalyticsHelper;
import com.lanvedex.mapviewer.jni.TurnInfo;
import com.lanvedex.mapviewer.text.TopAlignSuperscriptSpan;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.adapter.NavigationHeaderPagerAdapter;
import com.lanvedex.rangerapp.helper.NavigationHeaderHelper;
import com.lanvedex.rangerapp.helper.TurnInfoHelper;

public class NavigationHeaderBase extends ConstraintLayout implements TurnInstructionChangeListener,
                                                                   NavigationStateListener,
                                                                   View.OnClickListener {

    private static final int LAYOUT = R.layout.navigation_header_layout;

    /**
     * Static, so a newly built header opens on the last page any instance selected. Every
     * navigation state change resets it to 0.
     */
    private static int mPage = 0;

    protected RangerTextView mTurnDistance;
    private RangerTextView mTurnInfoText;
    private ImageView mTurnInfoIcon;
    protected ViewPager mViewPager;
    protected NavigationHeaderPagerAdapter mAdapter;

    public NavigationHeaderBase(@NonNull Context context) {
        super(context);
        init();
    }

    public NavigationHeaderBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavigationHeaderBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both registrations are undone in onDetachedFromWindow before super runs, so a detached
        // header gets no further turn or state callbacks.
        LocationHandler.getInstance().addNavigationStateListeners(this, true);
        LocationHandler.getInstance().addTurnInstructionChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        LocationHandler.getInstance().removeNavigationStateListeners(this);
        LocationHandler.getInstance().removeTurnInstructionChangedListener(this);
        super.onDetachedFromWindow();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(LAYOUT, this);
        mTurnDistance = findViewById(R.id.tv_turn_distance);
        mTurnInfoIcon = findViewById(R.id.iv_turn);
        mTurnInfoText = findViewById(R.id.tv_turn_text);
        mViewPager = findViewById(R.id.navigation_view_pager);

        // The indicator, adapter and page listener are set up only outside the layout editor; in
        // the editor the bare inflated layout is shown.
        if (!isInEditMode()) {
            TabLayout indicator = findViewById(R.id.navigation_view_pager_tabindicator);
            // Auto-refresh is on, so the tabs follow the adapter that is set just below.
            indicator.setupWithViewPager(mViewPager, true);

            initAdapter();
            mViewPager.setAdapter(mAdapter);
            // Reopens the page last selected by any header instance.
            mViewPager.setCurrentItem(mPage);

            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    NavigationHeaderBase.mPage = position;
                    // Fires for swipes and also for programmatic setCurrentItem changes, and logs
                    // which kind of page is now shown.
                    FirebaseAnalyticsHelper.INSTANCE.firebaseAnalyticsLogEvent(
                            "Navigation_comp_chart_show",
                            FirebaseAnalyticsHelper.INSTANCE.createParams(
                                    "frameName",
                                    mAdapter.isChart(position) ? "chart" : "computer"
                            ),
                            FirebaseAnalyticsHelper.SupportedApplication.Navie, FirebaseAnalyticsHelper.SupportedApplication.TQ
                    );
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Registering a listener makes the header clickable, so taps on it are handled by the
            // empty onClick instead of reaching views beneath it.
            setOnClickListener(this);
        }
    }

    protected void initAdapter() {
        // Each tab view is requested with the current count as its index, so the two calls build
        // pages 0 and 1 in that order.
        mAdapter = new NavigationHeaderPagerAdapter();
        mAdapter.addView(NavigationHeaderHelper.getTabView(
                mAdapter.getCount(),
                getContext()
        ));
        mAdapter.addView(NavigationHeaderHelper.getTabView(
                mAdapter.getCount(),
                getContext()
        ));
    }

    @Override
    public void onTurnInstructionChanged(final TurnInfo turnInfo) {
        // Falls back to the turn instruction when the street name is empty or only whitespace. A
        // non-blank name is shown untrimmed.
        mTurnInfoText.setText(
                turnInfo
                        .getStreetName()
                        .trim()
                        .isEmpty() ?
                        turnInfo.getTurnInstruction() :
                        turnInfo.getStreetName()
        );

        setDistanceString(turnInfo.getDistanceValue(), turnInfo.getDistanceUnit());

        int turnInfoDrawable = TurnInfoHelper.getDrawable(turnInfo);
        // -1 from the helper means no drawable, and the previous icon is left in place.
        if(turnInfoDrawable != -1) mTurnInfoIcon.setImageResource(turnInfoDrawable);
    }

    protected void setDistanceString(String distanceValue, String distanceUnit) {
        // Example: value "250" and unit "m" give "250m", and the span covers indices 3 to 4, so
        // only the unit is top-aligned as a superscript.
        SpannableString ss = new SpannableString(String.format("%s%s", distanceValue, distanceUnit));
        ss.setSpan(
                new TopAlignSuperscriptSpan(0.5f),
                distanceValue.length(), ss.length(),
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTurnDistance.setText(ss);
    }

    @Override
    public void onNavigationStateChanged(final boolean navigating) {
        if (navigating) {
            // Only switches between GONE and VISIBLE. A header set to INVISIBLE stays that way in
            // both branches.
            if (this.getVisibility() == GONE)
                this.setVisibility(VISIBLE);
        } else {
            if (this.getVisibility() == VISIBLE)
                this.setVisibility(GONE);
        }

        // Any state change, whether start or stop, resets the shared page to 0 and shows it.
        mPage = 0;
        mViewPager.setCurrentItem(mPage);
    }

    @Override
    public void onClick(final View view) {
    }
}
