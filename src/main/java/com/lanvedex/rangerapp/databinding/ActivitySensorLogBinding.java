/*
 * Binds the views of the sensor-log layout to final fields, so callers reach them without repeated
 * lookups. Both inflate overloads build the view tree and pass it to bind. bind looks up each
 * required child by ID and throws a NullPointerException naming the first one it cannot find. Only
 * when every child is found does it create the holder. The root must be a ConstraintLayout because
 * bind casts it, and getRoot returns that same object.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerEditText;
import com.lanvedex.rangerapp.view.RangerMapView;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * The type Activity sensor log binding.
 */
public final class ActivitySensorLogBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, so the ViewBinding contract sees the concrete
     * ConstraintLayout type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RangerEditText etSpeed;

    @NonNull
    public final RangerMapView mapview;

    @NonNull
    public final SeekBar seekLog;

    @NonNull
    public final View separator;

    @NonNull
    public final RangerTextView textView;

    @NonNull
    public final RangerTextView tvFilename;

    @NonNull
    public final RangerTextView tvStartStop;

    /**
     * Private, so an instance comes only from bind, after every argument has passed its null
     * check.
     */
    private ActivitySensorLogBinding(@NonNull ConstraintLayout rootView, @NonNull RangerEditText etSpeed,
            @NonNull RangerMapView mapview, @NonNull SeekBar seekLog, @NonNull View separator,
            @NonNull RangerTextView textView, @NonNull RangerTextView tvFilename,
            @NonNull RangerTextView tvStartStop) {
        this.rootView = rootView;
        this.etSpeed = etSpeed;
        this.mapview = mapview;
        this.seekLog = seekLog;
        this.separator = separator;
        this.textView = textView;
        this.tvFilename = tvFilename;
        this.tvStartStop = tvStartStop;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate activity sensor log binding.
     *
     * @param inflater the inflater
     * @return the activity sensor log binding
     */
    @NonNull
    public static ActivitySensorLogBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build LayoutParams from the root's
        // layout_ attributes, so they take effect only once a caller adds the view somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate activity sensor log binding.
     *
     * @param inflater the inflater
     * @param parent   the parent
     * @return the activity sensor log binding
     */
    @NonNull
    public static ActivitySensorLogBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can generate matching LayoutParams. attachToRoot
        // stays false so inflate returns the layout's own root, which bind needs, rather than the
        // parent; attaching is done by hand below.
        View root = inflater.inflate(R.layout.activity_sensor_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Bind activity sensor log binding.
     *
     * @param rootView the root view
     * @return the activity sensor log binding
     */
    @NonNull
    public static ActivitySensorLogBinding bind(@NonNull View rootView) {
        // Stops at the first required view that is missing and reports its ID.
        int id;
        // The labelled block lets a failed lookup jump past the constructor call to the error
        // code, with id still holding the resource ID being searched.
        missingId: {
            id = R.id.et_speed;
            // findChildViewById searches rootView's descendants and infers its return type from
            // this variable, so a view with this ID but another class throws ClassCastException
            // instead of returning null.
            RangerEditText etSpeed = ViewBindings.findChildViewById(rootView, id);
            if (etSpeed == null) {
                break missingId;
            }

            id = R.id.mapview;
            RangerMapView mapview = ViewBindings.findChildViewById(rootView, id);
            if (mapview == null) {
                break missingId;
            }

            id = R.id.seek_log;
            SeekBar seekLog = ViewBindings.findChildViewById(rootView, id);
            if (seekLog == null) {
                break missingId;
            }

            id = R.id.separator;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = R.id.textView;
            RangerTextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = R.id.tv_filename;
            RangerTextView tvFilename = ViewBindings.findChildViewById(rootView, id);
            if (tvFilename == null) {
                break missingId;
            }

            id = R.id.tv_start_stop;
            RangerTextView tvStartStop = ViewBindings.findChildViewById(rootView, id);
            if (tvStartStop == null) {
                break missingId;
            }

            // The cast assumes the inflated root is a ConstraintLayout; any other root type throws
            // ClassCastException here, after all the lookups have succeeded.
            return new ActivitySensorLogBinding((ConstraintLayout) rootView, etSpeed, mapview, seekLog,
                    separator, textView, tvFilename, tvStartStop);
        }
        // getResourceName turns the numeric ID into its readable package:type/entry form, so the
        // message names the view instead of a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
