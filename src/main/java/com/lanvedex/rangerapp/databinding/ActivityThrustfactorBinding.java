/*
 * Holds typed references to the thrust-factor screen's views: a toolbar, two spacers, several
 * background views, a header image, a RecyclerView and text views. The inflate overloads build the
 * tree from the layout and pass it to bind, which resolves all thirteen child IDs in a fixed order
 * before creating the immutable holder. If any lookup returns null, construction stops and a
 * NullPointerException carries that ID's resource name. getRoot returns the root ConstraintLayout
 * that bind cast from its argument.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * The type Activity thrustfactor binding.
 */
public final class ActivityThrustfactorBinding implements ViewBinding {
    /**
     * The root is not one of the looked-up children; it is the view passed to bind, cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Toolbar actionBar;

    @NonNull
    public final Space borderLeft;

    @NonNull
    public final Space borderRight;

    @NonNull
    public final View divider;

    @NonNull
    public final RangerTextView endPercent;

    @NonNull
    public final RangerTextView errorTitle;

    @NonNull
    public final View headerBg;

    @NonNull
    public final ImageView headerImg;

    @NonNull
    public final View listBg;

    @NonNull
    public final View listRange;

    @NonNull
    public final RecyclerView powerList;

    @NonNull
    public final RangerTextView powerText;

    @NonNull
    public final RangerTextView startPercent;

    /**
     * Reachable only from bind, so every argument has already passed its null check. The fields
     * are public and final, so callers read them directly but cannot replace them.
     */
    private ActivityThrustfactorBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar actionBar,
            @NonNull Space borderLeft, @NonNull Space borderRight, @NonNull View divider,
            @NonNull RangerTextView endPercent, @NonNull RangerTextView errorTitle, @NonNull View headerBg,
            @NonNull ImageView headerImg, @NonNull View listBg, @NonNull View listRange,
            @NonNull RecyclerView powerList, @NonNull RangerTextView powerText,
            @NonNull RangerTextView startPercent) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.borderLeft = borderLeft;
        this.borderRight = borderRight;
        this.divider = divider;
        this.endPercent = endPercent;
        this.errorTitle = errorTitle;
        this.headerBg = headerBg;
        this.headerImg = headerImg;
        this.listBg = listBg;
        this.listRange = listRange;
        this.powerList = powerList;
        this.powerText = powerText;
        this.startPercent = startPercent;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate activity thrustfactor binding.
     *
     * @param inflater the inflater
     * @return the activity thrustfactor binding
     */
    @NonNull
    public static ActivityThrustfactorBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment; the returned binding's root has no parent
        // until the caller adds it.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate activity thrustfactor binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @return the activity thrustfactor binding
     */
    @NonNull
    public static ActivityThrustfactorBinding inflate(@NonNull LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout's root itself, which bind needs.
        // Passing the parent still lets the inflater build LayoutParams for it.
        View root = inflater.inflate(R.layout.activity_thrustfactor, parent, false);
        if (attachToParent) {
            // Attaching by hand after inflation gives the same result as attachToRoot true, while
            // the view returned stays the layout root.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind activity thrustfactor binding.
     *
     * @param rootView the root view
     * @return the activity thrustfactor binding
     */
    @NonNull
    public static ActivityThrustfactorBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        // Each lookup overwrites id before searching, so when a break leaves the block, the code
        // after it knows which view was absent.
        missingId: {
            id = R.id.action_bar;
            // The view's type is inferred from the variable it is assigned to. A view of another
            // class under this ID would throw ClassCastException instead of taking the
            // missing-view path.
            Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }

            id = R.id.border_left;
            Space borderLeft = ViewBindings.findChildViewById(rootView, id);
            if (borderLeft == null) {
                break missingId;
            }

            id = R.id.border_right;
            Space borderRight = ViewBindings.findChildViewById(rootView, id);
            if (borderRight == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.end_percent;
            RangerTextView endPercent = ViewBindings.findChildViewById(rootView, id);
            if (endPercent == null) {
                break missingId;
            }

            id = R.id.error_title;
            RangerTextView errorTitle = ViewBindings.findChildViewById(rootView, id);
            if (errorTitle == null) {
                break missingId;
            }

            id = R.id.header_bg;
            View headerBg = ViewBindings.findChildViewById(rootView, id);
            if (headerBg == null) {
                break missingId;
            }

            id = R.id.header_img;
            ImageView headerImg = ViewBindings.findChildViewById(rootView, id);
            if (headerImg == null) {
                break missingId;
            }

            id = R.id.list_bg;
            View listBg = ViewBindings.findChildViewById(rootView, id);
            if (listBg == null) {
                break missingId;
            }

            id = R.id.list_range;
            View listRange = ViewBindings.findChildViewById(rootView, id);
            if (listRange == null) {
                break missingId;
            }

            id = R.id.power_list;
            // Only the RecyclerView's presence is checked; bind sets no adapter or layout manager
            // on it.
            RecyclerView powerList = ViewBindings.findChildViewById(rootView, id);
            if (powerList == null) {
                break missingId;
            }

            id = R.id.power_text;
            RangerTextView powerText = ViewBindings.findChildViewById(rootView, id);
            if (powerText == null) {
                break missingId;
            }

            id = R.id.start_percent;
            RangerTextView startPercent = ViewBindings.findChildViewById(rootView, id);
            if (startPercent == null) {
                break missingId;
            }

            // Reached only when all thirteen lookups succeed. Lookup order decides which ID is
            // reported: if both header_img and power_list were absent, the break at header_img
            // comes first, so only that name appears in the message.
            return new ActivityThrustfactorBinding((ConstraintLayout) rootView, actionBar, borderLeft,
                    borderRight, divider, endPercent, errorTitle, headerBg, headerImg, listBg, listRange,
                    powerList, powerText, startPercent);
        }
        // Converts the int ID to its resource name, such as the id/action_bar entry, so the
        // exception text is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
