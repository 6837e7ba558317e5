/*
 * Collects the trip-detail screen's views behind one immutable object: a toolbar, two image
 * buttons, a scale-bar container, a line chart, a map and an included center section. bind
 * resolves the children in order and throws a NullPointerException naming the first absent ID. The
 * included section goes to CenterTripBinding.bind, so it is exposed as a nested binding rather
 * than a plain View. The root is held twice, as the private rootView returned by getRoot and as
 * the public viewBaseConstraint; both are the same object.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.FanticLineChartView;
import com.lanvedex.rangerapp.view.RangerMapView;

/**
 * The type Activity trip detail binding.
 */
public final class ActivityTripDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Toolbar actionBar;

    @NonNull
    public final ImageButton btnGo;

    @NonNull
    public final ImageButton btnReverse;

    @NonNull
    public final View scalebarContainer;

    /**
     * Typed as the nested binding rather than a View, so callers reach the included layout's
     * children through its fields.
     */
    @NonNull
    public final CenterTripBinding trackDetailCenter;

    @NonNull
    public final FanticLineChartView trackDetailChart;

    @NonNull
    public final RangerMapView trackDetailMap;

    /**
     * Not a separate lookup: bind assigns the root view itself here, so this field and getRoot
     * refer to the same ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout viewBaseConstraint;

    private ActivityTripDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar actionBar,
            @NonNull ImageButton btnGo, @NonNull ImageButton btnReverse, @NonNull View scalebarContainer,
            @NonNull CenterTripBinding trackDetailCenter, @NonNull FanticLineChartView trackDetailChart,
            @NonNull RangerMapView trackDetailMap, @NonNull ConstraintLayout viewBaseConstraint) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.btnGo = btnGo;
        this.btnReverse = btnReverse;
        this.scalebarContainer = scalebarContainer;
        this.trackDetailCenter = trackDetailCenter;
        this.trackDetailChart = trackDetailChart;
        this.trackDetailMap = trackDetailMap;
        this.viewBaseConstraint = viewBaseConstraint;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate activity trip detail binding.
     *
     * @param inflater the inflater
     * @return the activity trip detail binding
     */
    @NonNull
    public static ActivityTripDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflate activity trip detail binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @return the activity trip detail binding
     */
    @NonNull
    public static ActivityTripDetailBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the layout's root for bind. The parent only
        // supplies LayoutParams, and the optional attach follows.
        View root = inflater.inflate(R.layout.activity_trip_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind activity trip detail binding.
     *
     * @param rootView the root view
     * @return the activity trip detail binding
     */
    @NonNull
    public static ActivityTripDetailBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        // A break from any failed lookup skips the constructor and lands at the error code, with
        // id still set to that lookup's resource ID.
        missingId: {
            id = R.id.action_bar;
            Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }

            id = R.id.btn_go;
            ImageButton btnGo = ViewBindings.findChildViewById(rootView, id);
            if (btnGo == null) {
                break missingId;
            }

            id = R.id.btn_reverse;
            ImageButton btnReverse = ViewBindings.findChildViewById(rootView, id);
            if (btnReverse == null) {
                break missingId;
            }

            id = R.id.scalebar_container;
            View scalebarContainer = ViewBindings.findChildViewById(rootView, id);
            if (scalebarContainer == null) {
                break missingId;
            }

            id = R.id.track_detail_center;
            // Looked up as a plain View first, so a missing include takes the same break path as
            // every other view.
            View trackDetailCenter = ViewBindings.findChildViewById(rootView, id);
            if (trackDetailCenter == null) {
                break missingId;
            }
            // Runs only after the include is found, and before the chart and map lookups, so
            // anything this call throws surfaces before those two views are checked.
            CenterTripBinding binding_trackDetailCenter = CenterTripBinding.bind(trackDetailCenter);

            id = R.id.track_detail_chart;
            FanticLineChartView trackDetailChart = ViewBindings.findChildViewById(rootView, id);
            if (trackDetailChart == null) {
                break missingId;
            }

            id = R.id.track_detail_map;
            RangerMapView trackDetailMap = ViewBindings.findChildViewById(rootView, id);
            if (trackDetailMap == null) {
                break missingId;
            }

            // The root's own ID is never looked up. The cast makes viewBaseConstraint the same
            // object as rootView, and it throws ClassCastException if the root is not a
            // ConstraintLayout.
            ConstraintLayout viewBaseConstraint = (ConstraintLayout) rootView;

            return new ActivityTripDetailBinding((ConstraintLayout) rootView, actionBar, btnGo, btnReverse,
                    scalebarContainer, binding_trackDetailCenter, trackDetailChart, trackDetailMap,
                    viewBaseConstraint);
        }
        // Names the last ID attempted. For example, if btn_reverse is absent, actionBar and btnGo
        // were found and the message names btn_reverse.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
