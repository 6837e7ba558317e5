/*
 * Footer navigation bar that maps each button's view id to a fragment class and switches the
 * hosting activity to that fragment on click. The constructor builds the map in getMenuOptions
 * before initView inflates the layout and attaches a click listener to every mapped button. A
 * click goes through selectFragment, which first updates which button is marked selected and
 * replaces the fragment only when that button was not already selected.
 */
package com.lanvedex.rangerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.activities.RangerBaseActivity;
import com.lanvedex.rangerapp.fragment.DashboardFragment;
import com.lanvedex.rangerapp.fragment.HistoryFragment;
import com.lanvedex.rangerapp.fragment.RangerBaseFragment;
import com.lanvedex.rangerapp.fragment.RidingFragment;
import com.lanvedex.rangerapp.fragment.settings.SettingsFragment;
import com.lanvedex.rangerapp.helper.EVTypeHelper;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFooterMenu extends ConstraintLayout {
    public HashMap<Integer,Class<? extends RangerBaseFragment>> mMenuOptions;

    public BaseFooterMenu(Context context) {
        this(context, null);
    }

    public BaseFooterMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFooterMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs inside the constructor, before subclass field initializers, so an override must
        // build mMenuOptions without relying on its own fields.
        getMenuOptions();
        initView();
    }

    public void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.footer_menu, this);
        for (Integer key:mMenuOptions.keySet()) {
            findViewById(key).setOnClickListener(this::onButtonClick);
        }
    }

    public int getRidingMenuIcon() {
        return EVTypeHelper.getFooterRidingIcon();
    }

    protected void getMenuOptions(){
        mMenuOptions = new HashMap<>();
        mMenuOptions.put(R.id.mb_riding, RidingFragment.class);
        mMenuOptions.put(R.id.mb_dashboard, DashboardFragment.class);
        mMenuOptions.put(R.id.mb_history, HistoryFragment.class);
        mMenuOptions.put(R.id.mb_settings, SettingsFragment.class);
    }

    protected void onButtonClick(View v){
        int id = v.getId();
        selectFragment(mMenuOptions.get(id));
    }

    protected void selectFragment(Class<? extends RangerBaseFragment> cls) {
        if (setSelectedViewByFragment(cls)) {
            // Clears the back stack, then shows a fresh fragment instance; any exception from
            // these steps is discarded, leaving the selection already updated.
            try {
                getActivity().clearFragmentStack();
                getActivity().replaceToFragment(cls.newInstance(), false);
            } catch (Exception ignored) {}
        }
    }

    protected boolean setSelectedViewByFragment(Class<? extends RangerBaseFragment> cls) {
        boolean changed = false;
        // Each mapped button is set selected only when its class matches; changed is true only if
        // the matching button was unselected before. With Riding selected, choosing
        // HistoryFragment returns true and leaves only the history button selected, while choosing
        // it again returns false and no fragment is reloaded.
        for (Map.Entry<Integer, Class<? extends RangerBaseFragment>> entry: mMenuOptions.entrySet()){
            View v = findViewById(entry.getKey());
            if (cls.equals(entry.getValue())){
                changed = !v.isSelected();
            }
            v.setSelected(cls.equals(entry.getValue()));
        }
        return changed;
    }

    public void selectMenuOption(Class<? extends RangerBaseFragment> cls) {
        selectFragment(cls);
    }

    protected RangerBaseActivity getActivity(){
        // Assumes the view's context is a RangerBaseActivity; otherwise the cast throws.
        return (RangerBaseActivity)getContext();
    }

    public void selectStartMenuOption() {
        selectFragment(RidingFragment.class);
    }

    public void setSelectedViewById(int id) {
        // Marks buttons only, without switching fragments.
        for (Integer key:mMenuOptions.keySet()) {
            findViewById(key).setSelected(id == key);
        }
    }

    /**
     * Getting id of selected view in the footer menu
     *
     * @return id of selected view in footer menu. If no view selected, than returns -1.
     */
    public int getSelectedMenuId() {
        for (Integer key : mMenuOptions.keySet()) {
            View actual = findViewById(key);
            if (actual.isSelected()) {
                return key;
            }
        }
        return -1;
    }

}
