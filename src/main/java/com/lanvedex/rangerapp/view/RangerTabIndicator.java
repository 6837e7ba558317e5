/*
 * Builds a two- or three-tab selector whose layout is chosen from the tab_count attribute, finds
 * the tab containers named tab_0, tab_1 and so on, and on attach moves the XML children declared
 * inside this view into those containers in order. One field holds the selected index, and both
 * the click handler and the animation builders read it. A click fades the new tab's border out,
 * fades the old one back in, slides the slider and background views to the new position and then
 * notifies the TabChange listener. A static helper slides any view horizontally on its own.
 */
package com.lanvedex.rangerapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.rangerapp.R;

import java.util.ArrayList;
import java.util.Locale;

public class RangerTabIndicator extends ConstraintLayout
{

    /**
     * Length in milliseconds of the animated transitions; the first slide made on attach is not
     * given it, so it jumps.
     */
    public final static int DURATION_ANIMATION = 300;
    /**
     * Tab containers in index order: position i holds the view with id tab_i, so indexOf on a
     * clicked view gives its tab index.
     */
    private ArrayList<ConstraintLayout> mTabs;
    private int mTabCount;
    /**
     * Translate animations start from this value, so it must still hold the old index while a
     * change is being built.
     */
    private int mTabSelected;
    private View mBackground;
    private View mSlider;
    private TabChange mListener;

    public interface TabChange
    {
        /**
         * Called before the stored index is updated, so getSelectedTab inside the callback still
         * returns from.
         */
        void onSelectedChanged(int from, int to);
    }


    public RangerTabIndicator(Context context)
    {
        super(context);
        mTabs = new ArrayList<>();
        // Without attributes there is no tab count to read, so it takes the smallest layout.
        mTabCount = 2;
        mTabSelected = 0;
        initView();
    }

    public RangerTabIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTabs = new ArrayList<>();
        mTabCount = 0;
        mTabSelected = 0;
        parseAttributes(attrs);
        initView();
    }

    public RangerTabIndicator(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mTabs = new ArrayList<>();
        mTabCount = 0;
        mTabSelected = 0;
        parseAttributes(attrs);
        initView();
    }


    public void parseAttributes(AttributeSet attrs){
        if(attrs != null)
        {
            // Reads tab_count and tab_selected, both defaulting to 0; the array is recycled in
            // finally so it is returned even if a read throws.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RangerTabIndicator, 0, 0);

            try
            {
                mTabCount = ta.getInt(R.styleable.RangerTabIndicator_tab_count, 0);
                mTabSelected = ta.getInt(R.styleable.RangerTabIndicator_tab_selected, 0);
            } finally
            {
                ta.recycle();
            }
        }
    }

    public void initView(){
        LayoutInflater.from(getContext()).inflate(getLayout(), this);
        mBackground = findViewById(R.id.tab_indicator_bg);
        mSlider = findViewById(R.id.tab_indicator_slider);

        // In the layout editor only the layout is inflated; mTabs stays empty there, and the
        // attach logic is skipped as well.
        if(!isInEditMode())
        {
            for(int i = 0; i < mTabCount; i++)
            {
                // Ids are looked up by name, so the layout must define tab_0 up to tab_(count-1);
                // Locale.ROOT keeps the digits ASCII.
                mTabs.add((ConstraintLayout) findViewById(getResources().getIdentifier(String.format(Locale.ROOT, "tab_%d", i), "id", getContext().getPackageName())));
                mTabs.get(i).setOnClickListener(this::onTabClicked);
            }
        }
    }

    private int getLayout(){
        switch(mTabCount){
            case 2:
                return R.layout.tab_indicator_two;
            case 3:
                return R.layout.tab_indicator_three;
        }
        // Tab counts other than 2 and 3 return 0.
        return 0;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if(!isInEditMode())
        {
            setupChildLayouts();
            setDefaultSelectedTab();
        }
    }

    private void setupChildLayouts(){
        // Runs only when there is exactly one child more than tabs: child 0 is taken as the
        // inflated content, the rest as per-tab contents in order. Removing index 1 each time
        // shifts the next child into place, so with 2 tabs and children [inflated, A, B], A goes
        // into tab 0 and B into tab 1.
        if(getChildCount() - 1 == mTabCount){
            for(int i = 0; i < mTabCount; i++){
                View child = getChildAt(1);
                removeView(child);
                mTabs.get(i).addView(child);
            }
        }
    }

    private void setDefaultSelectedTab(){

            getBorder(mTabSelected).startAnimation(createAlphaAnimation(true));
            // Start and end are both mTabSelected and no duration is set, so this jumps to the
            // selected slot; posting defers the getWidth read until after layout, when it is no
            // longer 0.
            mSlider.post(() -> mSlider.startAnimation(createTranslateAnimation(mTabSelected, false)));
            mBackground.post(() -> mBackground.startAnimation(createTranslateAnimation(mTabSelected, false)));
    }

    private ImageView getBorder(int idx){
        // Border images are found by the name btn_i_bg for tab index i.
        return findViewById(getResources().getIdentifier(String.format(Locale.ROOT, "btn_%d_bg", idx), "id", getContext().getPackageName()));
    }

    private void onTabClicked(View v){
        int idx = mTabs.indexOf(v);

        if(idx != mTabSelected){
            // All animations are built before changeSelected because the old border lookup and
            // createTranslateAnimation read mTabSelected as the previous index.
            getBorder(idx).startAnimation(createAlphaAnimation(true));
            getBorder(mTabSelected).startAnimation(createAlphaAnimation(false));
            mSlider.startAnimation(createTranslateAnimation(idx, true));
            mBackground.startAnimation(createTranslateAnimation(idx, true));
            changeSelected(idx);
        }
    }

    private AlphaAnimation createAlphaAnimation(boolean onoff){
        AlphaAnimation alpha;

        // true fades from opaque to transparent, false the reverse; fill-after keeps the border in
        // its end state.
        if(onoff){
            alpha = new AlphaAnimation(1.0f, 0.0f);
        }else{
            alpha = new AlphaAnimation(0.0f, 1.0f);
        }

        alpha.setDuration(DURATION_ANIMATION);
        alpha.setFillAfter(true);
        return alpha;
    }

    private TranslateAnimation createTranslateAnimation(int idx, boolean animate)
    {
        // The slider width is the step between tabs: with width 200, going from tab 0 to tab 2
        // translates from 0 to 400 px.
        int padding = mSlider.getWidth();
        TranslateAnimation animation = new TranslateAnimation(mTabSelected * padding, idx * padding, 0, 0);

        if(animate)
        {
            animation.setDuration(DURATION_ANIMATION);
        }
        animation.setFillAfter(true);
        return animation;
    }

    private void changeSelected(int to){
        notifyTabChange(mTabSelected, to);
        mTabSelected = to;
    }

    public TabChange getTabChangeListener()
    {
        return mListener;
    }

    public void setTabChangeListener(TabChange listener)
    {
        mListener = listener;
    }


    private void notifyTabChange(int from, int to){
        if(mListener != null){
            mListener.onSelectedChanged(from, to);
        }
    }

    /**
     * Moves the view horizontally between 0 and its width.
     * The direction can be reversed with reverse.
     */
    public static void startTranslateAnimation(View view, boolean reverse, boolean slideIn, boolean userInteraction)
    {
        // slideIn moves from 0 to one width away (left when reverse); otherwise the view starts
        // one width away (right when reverse) and ends at 0. With width 300, slideIn and no
        // reverse: 0 to 300.
        int start;

        if(slideIn)
        {
            start = 0;
        }else
        {
            if(reverse)
            {
                start = view.getWidth();
            }else
            {
                start = -view.getWidth();
            }
        }

        int stop;

        if(!slideIn)
        {
            stop = 0;
        }else if(reverse)
        {
            stop = -view.getWidth();
        }else
        {
            stop = view.getWidth();
        }

        // Only user-triggered moves animate; otherwise the view is placed at the end value at
        // once.
        if(userInteraction)
        {
            // animate with value animator
            ValueAnimator animator = ValueAnimator.ofInt(start, stop);

            if(userInteraction)
            {
                animator.setDuration(DURATION_ANIMATION);
            }
            animator.addUpdateListener(variableValueAnimator -> {

                view.setTranslationX((int) variableValueAnimator.getAnimatedValue());
            });
            animator.start();
        }else
        {
            // set only end value
            view.setTranslationX(stop);
        }
    }

    public int getSelectedTab(){
        return mTabSelected;
    }

    public void setSelectedTab(int tab){
        // Only stores the index, with no animation and no listener call; set before attach, it is
        // the tab setDefaultSelectedTab positions.
        mTabSelected = tab;
    }

}
