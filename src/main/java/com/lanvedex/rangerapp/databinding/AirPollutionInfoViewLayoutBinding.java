/*
 * Gives typed access to the air-pollution info panel: an indicator view, an animation view, a
 * container view and three text views. inflate builds the tree, and bind fetches the six children
 * by ID in declaration order. It throws a NullPointerException with the resource name of the first
 * child not found. Only when all six exist is the holder created, with the root cast to
 * ConstraintLayout.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.AirPollutionIndicator;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

/**
 * The type Air pollution info view layout binding.
 */
public final class AirPollutionInfoViewLayoutBinding implements ViewBinding {
    /**
     * The root is the inflated layout itself rather than a child found by ID, and getRoot hands it
     * back for adding to a container.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AirPollutionIndicator airPollutionIndicator;

    @NonNull
    public final RangerLottieAnimationView lottieProgress;

    @NonNull
    public final RangerTextView tvAirPollution;

    @NonNull
    public final RangerTextView tvCalculating;

    @NonNull
    public final RangerTextView tvTitle;

    @NonNull
    public final View vProgressContainer;

    /**
     * Private, so an instance exists only after bind has confirmed all six children are present.
     */
    private AirPollutionInfoViewLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull AirPollutionIndicator airPollutionIndicator,
            @NonNull RangerLottieAnimationView lottieProgress, @NonNull RangerTextView tvAirPollution,
            @NonNull RangerTextView tvCalculating, @NonNull RangerTextView tvTitle,
            @NonNull View vProgressContainer) {
        this.rootView = rootView;
        this.airPollutionIndicator = airPollutionIndicator;
        this.lottieProgress = lottieProgress;
        this.tvAirPollution = tvAirPollution;
        this.tvCalculating = tvCalculating;
        this.tvTitle = tvTitle;
        this.vProgressContainer = vProgressContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate air pollution info view layout binding.
     *
     * @param inflater the inflater
     * @return the air pollution info view layout binding
     */
    @NonNull
    public static AirPollutionInfoViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, leaving the caller to place the returned
        // root.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate air pollution info view layout binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @return the air pollution info view layout binding
     */
    @NonNull
    public static AirPollutionInfoViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout root, which bind expects. The
        // parent, if any, only provides LayoutParams before the optional addView.
        View root = inflater.inflate(R.layout.air_pollution_info_view_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind air pollution info view layout binding.
     *
     * @param rootView the root view
     * @return the air pollution info view layout binding
     */
    @NonNull
    public static AirPollutionInfoViewLayoutBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        // id always holds the ID of the lookup in progress, so a break out of this block leaves it
        // pointing at the first missing view.
        missingId: {
            id = R.id.air_pollution_indicator;
            // The return type is inferred from this variable, so a view of another class under
            // this ID raises ClassCastException rather than breaking to the error path.
            AirPollutionIndicator airPollutionIndicator = ViewBindings.findChildViewById(rootView, id);
            if (airPollutionIndicator == null) {
                break missingId;
            }

            id = R.id.lottie_progress;
            RangerLottieAnimationView lottieProgress = ViewBindings.findChildViewById(rootView, id);
            if (lottieProgress == null) {
                break missingId;
            }

            id = R.id.tv_air_pollution;
            RangerTextView tvAirPollution = ViewBindings.findChildViewById(rootView, id);
            if (tvAirPollution == null) {
                break missingId;
            }

            id = R.id.tv_calculating;
            RangerTextView tvCalculating = ViewBindings.findChildViewById(rootView, id);
            if (tvCalculating == null) {
                break missingId;
            }

            id = R.id.tv_title;
            RangerTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.v_progress_container;
            View vProgressContainer = ViewBindings.findChildViewById(rootView, id);
            if (vProgressContainer == null) {
                break missingId;
            }

            // Reached only if all six lookups return non-null. For example, with tv_calculating
            // absent, the first three lookups succeed, the fourth breaks, and tv_title and
            // v_progress_container are never searched.
            return new AirPollutionInfoViewLayoutBinding((ConstraintLayout) rootView, airPollutionIndicator,
                    lottieProgress, tvAirPollution, tvCalculating, tvTitle, vProgressContainer);
        }
        // Uses the resource name of the failing ID rather than the raw integer, so the missing
        // view can be recognised in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
