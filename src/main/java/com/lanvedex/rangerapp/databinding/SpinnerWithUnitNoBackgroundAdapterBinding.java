/*
 * Exposes the spinner_with_unit_no_background_adapter layout, a ConstraintLayout root with a
 * required content RangerTextView and a required unit RangerTextView. inflate builds the root
 * without attaching, adds it to parent only on request, and delegates to bind. bind searches for
 * each text by id in turn and returns the holder, or throws a NullPointerException naming the
 * first id that has no view.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class SpinnerWithUnitNoBackgroundAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView contentText;

  @NonNull
  public final RangerTextView contentUnitText;

  private SpinnerWithUnitNoBackgroundAdapterBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView contentText, @NonNull RangerTextView contentUnitText) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.contentUnitText = contentUnitText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerWithUnitNoBackgroundAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerWithUnitNoBackgroundAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater read parent-based layout params without
    // attaching; the view is added manually just below if requested.
    View root = inflater.inflate(R.layout.spinner_with_unit_no_background_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerWithUnitNoBackgroundAdapterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks to the shared throw, so there is one failure path for
    // both views.
    missingId: {
      id = R.id.contentText;
      RangerTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // Searched only after contentText is found; if both are missing, the message names
      // contentText.
      id = R.id.contentUnitText;
      RangerTextView contentUnitText = ViewBindings.findChildViewById(rootView, id);
      if (contentUnitText == null) {
        break missingId;
      }

      // Casts the bound view to ConstraintLayout, so binding a root of another type throws
      // ClassCastException.
      return new SpinnerWithUnitNoBackgroundAdapterBinding((ConstraintLayout) rootView, contentText,
          contentUnitText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
