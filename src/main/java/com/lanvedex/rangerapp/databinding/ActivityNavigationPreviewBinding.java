/*
 * Gives typed access to every view of the navigation-preview layout. Both inflate overloads create
 * the layout unattached, optionally add it to a parent, then pass the root to bind. bind looks up
 * each required child by id in a fixed order, wraps the two footer background children in their
 * own FooterBackgroundBinding and hands everything to the private constructor. If any lookup
 * returns null, the labeled block is left early and a NullPointerException names the resource of
 * the id that was being looked up.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.FanticLineChartView;
import com.lanvedex.rangerapp.view.RangerMapView;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.computer.ComputerViewRouteCalculation;

/**
 * Satisfies ViewBinding through getRoot. All fields are final and are set once by the private
 * constructor.
 */
public final class ActivityNavigationPreviewBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Holds a nested binding rather than a view. It wraps the child with id bottom_bg, and topBg
     * wraps top_bg the same way.
     */
    @NonNull
    public final FooterBackgroundBinding bottomBg;

    @NonNull
    public final ImageButton btnCancel;

    @NonNull
    public final LinearLayout btnClosest;

    @NonNull
    public final RangerTextView btnEco;

    @NonNull
    public final ImageButton btnGo;

    @NonNull
    public final RangerTextView btnShortest;

    @NonNull
    public final LinearLayout btnStartPoint;

    @NonNull
    public final RangerTextView btnSuggested;

    @NonNull
    public final ComputerViewRouteCalculation compDist;

    @NonNull
    public final ComputerViewRouteCalculation compRemBattery;

    @NonNull
    public final ComputerViewRouteCalculation compRemDist;

    @NonNull
    public final ComputerViewRouteCalculation compTime;

    @NonNull
    public final Group groupAToBNaviFooter;

    @NonNull
    public final Group groupTrackNaviFooter;

    @NonNull
    public final FanticLineChartView lcPreviewAltitudeChart;

    @NonNull
    public final RangerMapView mvPreviewMap;

    /**
     * Kept as a plain View, since bind checks only that it exists, not its type.
     */
    @NonNull
    public final View scalebarContainer;

    @NonNull
    public final FooterBackgroundBinding topBg;

    @NonNull
    public final Space topSpacer;

    /**
     * The same object as rootView, exposed under the layout's own id for the root.
     */
    @NonNull
    public final ConstraintLayout viewBaseConstraint;

    /**
     * Private, so instances come only from bind. bind calls it only after every lookup succeeded,
     * which keeps every field non-null.
     */
    private ActivityNavigationPreviewBinding(@NonNull ConstraintLayout rootView,
            @NonNull FooterBackgroundBinding bottomBg, @NonNull ImageButton btnCancel,
            @NonNull LinearLayout btnClosest, @NonNull RangerTextView btnEco, @NonNull ImageButton btnGo,
            @NonNull RangerTextView btnShortest, @NonNull LinearLayout btnStartPoint,
            @NonNull RangerTextView btnSuggested, @NonNull ComputerViewRouteCalculation compDist,
            @NonNull ComputerViewRouteCalculation compRemBattery,
            @NonNull ComputerViewRouteCalculation compRemDist, @NonNull ComputerViewRouteCalculation compTime,
            @NonNull Group groupAToBNaviFooter, @NonNull Group groupTrackNaviFooter,
            @NonNull FanticLineChartView lcPreviewAltitudeChart, @NonNull RangerMapView mvPreviewMap,
            @NonNull View scalebarContainer, @NonNull FooterBackgroundBinding topBg,
            @NonNull Space topSpacer, @NonNull ConstraintLayout viewBaseConstraint) {
        this.rootView = rootView;
        this.bottomBg = bottomBg;
        this.btnCancel = btnCancel;
        this.btnClosest = btnClosest;
        this.btnEco = btnEco;
        this.btnGo = btnGo;
        this.btnShortest = btnShortest;
        this.btnStartPoint = btnStartPoint;
        this.btnSuggested = btnSuggested;
        this.compDist = compDist;
        this.compRemBattery = compRemBattery;
        this.compRemDist = compRemDist;
        this.compTime = compTime;
        this.groupAToBNaviFooter = groupAToBNaviFooter;
        this.groupTrackNaviFooter = groupTrackNaviFooter;
        this.lcPreviewAltitudeChart = lcPreviewAltitudeChart;
        this.mvPreviewMap = mvPreviewMap;
        this.scalebarContainer = scalebarContainer;
        this.topBg = topBg;
        this.topSpacer = topSpacer;
        this.viewBaseConstraint = viewBaseConstraint;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout that was passed to bind.
        return rootView;
    }

    @NonNull
    public static ActivityNavigationPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNavigationPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false and then adds the view by hand. That way bind
        // receives the layout's own root instead of the parent that LayoutInflater returns when it
        // attaches. A true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_navigation_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNavigationPreviewBinding bind(@NonNull View rootView) {
        // Always holds the id of the lookup in progress, so the error after the block names
        // exactly the view that was missing.
        int id;
        // Every break missingId skips the return and falls through to the throw below.
        missingId: {
            id = R.id.bottom_bg;
            @Nullable
            View bottomBg = ViewBindings.findChildViewById(rootView, id);
            // This first check is inverted. All later lookups nest inside it, so a missing
            // bottom_bg also ends the block and reaches the throw with id still set to bottom_bg.
            if (bottomBg != null) {
                // Binds the nested footer layout at once. That nested bind does its own lookups
                // and can fail on its own children.
                FooterBackgroundBinding binding_bottomBg = FooterBackgroundBinding.bind(bottomBg);
                id = R.id.btn_cancel;
                @Nullable
                ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
                if (btnCancel == null) {
                    break missingId;
                }

                id = R.id.btn_closest;
                @Nullable
                LinearLayout btnClosest = ViewBindings.findChildViewById(rootView, id);
                if (btnClosest == null) {
                    break missingId;
                }

                id = R.id.btn_eco;
                @Nullable
                RangerTextView btnEco = ViewBindings.findChildViewById(rootView, id);
                if (btnEco == null) {
                    break missingId;
                }

                id = R.id.btn_go;
                @Nullable
                ImageButton btnGo = ViewBindings.findChildViewById(rootView, id);
                if (btnGo == null) {
                    break missingId;
                }

                id = R.id.btn_shortest;
                @Nullable
                RangerTextView btnShortest = ViewBindings.findChildViewById(rootView, id);
                if (btnShortest == null) {
                    break missingId;
                }

                id = R.id.btn_start_point;
                @Nullable
                LinearLayout btnStartPoint = ViewBindings.findChildViewById(rootView, id);
                if (btnStartPoint == null) {
                    break missingId;
                }

                id = R.id.btn_suggested;
                @Nullable
                RangerTextView btnSuggested = ViewBindings.findChildViewById(rootView, id);
                if (btnSuggested == null) {
                    break missingId;
                }

                id = R.id.comp_dist;
                @Nullable
                ComputerViewRouteCalculation compDist = ViewBindings.findChildViewById(rootView, id);
                if (compDist == null) {
                    break missingId;
                }

                id = R.id.comp_rem_battery;
                @Nullable
                ComputerViewRouteCalculation compRemBattery = ViewBindings.findChildViewById(rootView, id);
                if (compRemBattery == null) {
                    break missingId;
                }

                id = R.id.comp_rem_dist;
                @Nullable
                ComputerViewRouteCalculation compRemDist = ViewBindings.findChildViewById(rootView, id);
                if (compRemDist == null) {
                    break missingId;
                }

                id = R.id.comp_time;
                @Nullable
                ComputerViewRouteCalculation compTime = ViewBindings.findChildViewById(rootView, id);
                if (compTime == null) {
                    break missingId;
                }

                // Group views are looked up the same way as the other children; only their
                // presence is checked.
                id = R.id.group_a_to_b_navi_footer;
                @Nullable
                Group groupAToBNaviFooter = ViewBindings.findChildViewById(rootView, id);
                if (groupAToBNaviFooter == null) {
                    break missingId;
                }

                id = R.id.group_track_navi_footer;
                @Nullable
                Group groupTrackNaviFooter = ViewBindings.findChildViewById(rootView, id);
                if (groupTrackNaviFooter == null) {
                    break missingId;
                }

                id = R.id.lc_preview_altitude_chart;
                @Nullable
                FanticLineChartView lcPreviewAltitudeChart = ViewBindings.findChildViewById(rootView, id);
                if (lcPreviewAltitudeChart == null) {
                    break missingId;
                }

                id = R.id.mv_preview_map;
                @Nullable
                RangerMapView mvPreviewMap = ViewBindings.findChildViewById(rootView, id);
                if (mvPreviewMap == null) {
                    break missingId;
                }

                id = R.id.scalebar_container;
                @Nullable
                View scalebarContainer = ViewBindings.findChildViewById(rootView, id);
                if (scalebarContainer == null) {
                    break missingId;
                }

                id = R.id.top_bg;
                @Nullable
                View topBg = ViewBindings.findChildViewById(rootView, id);
                // top_bg is checked for null before its nested binding is built, unlike bottom_bg,
                // which is bound inside the inverted check.
                if (topBg == null) {
                    break missingId;
                }
                FooterBackgroundBinding binding_topBg = FooterBackgroundBinding.bind(topBg);

                id = R.id.top_spacer;
                @Nullable
                Space topSpacer = ViewBindings.findChildViewById(rootView, id);
                if (topSpacer == null) {
                    break missingId;
                }

                // The root is cast rather than looked up. A root that is not a ConstraintLayout
                // therefore throws ClassCastException, not the missing-view error.
                ConstraintLayout viewBaseConstraint = (ConstraintLayout) rootView;

                return new ActivityNavigationPreviewBinding((ConstraintLayout) rootView,
                        binding_bottomBg, btnCancel, btnClosest, btnEco, btnGo, btnShortest,
                        btnStartPoint, btnSuggested, compDist, compRemBattery, compRemDist, compTime,
                        groupAToBNaviFooter, groupTrackNaviFooter, lcPreviewAltitudeChart,
                        mvPreviewMap, scalebarContainer, binding_topBg, topSpacer, viewBaseConstraint);
            }
        }
        // Turns the numeric id into its full resource name for the message. For example, if btn_go
        // is absent, id still holds R.id.btn_go and the message ends with that id's
        // package-qualified name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
