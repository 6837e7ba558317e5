/*
 * Exposes the spinner_with_unit_adapter layout as a holder with a ConstraintLayout root and two
 * required RangerTextViews, one for the content and one for the unit. inflate creates a detached
 * root, optionally adds it to the parent, and then calls bind. bind looks up both texts by id and
 * either returns the holder or throws a NullPointerException naming the missing id.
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

public final class SpinnerWithUnitAdapterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView contentText;

  @NonNull
  public final RangerTextView contentUnitText;

  private SpinnerWithUnitAdapterBinding(@NonNull ConstraintLayout rootView,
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
  public static SpinnerWithUnitAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerWithUnitAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses attach false so the returned view is this layout's root; adding it manually keeps that
    // root available for bind.
    View root = inflater.inflate(R.layout.spinner_with_unit_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerWithUnitAdapterBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; on a break, the message below is built from it.
    missingId: {
      id = R.id.contentText;
      RangerTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // contentText is checked first, so when both views are absent the error names contentText.
      id = R.id.contentUnitText;
      RangerTextView contentUnitText = ViewBindings.findChildViewById(rootView, id);
      if (contentUnitText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new SpinnerWithUnitAdapterBinding((ConstraintLayout) rootView, contentText,
          contentUnitText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
