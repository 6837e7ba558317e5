/*
 * Binds the spinner_with_unit layout, whose ConstraintLayout root holds a content RangerTextView
 * and a unit RangerTextView. It offers the same inflate-then-bind flow as the adapter variant.
 * bind requires both texts, and a missing one makes it throw a NullPointerException that names the
 * view's resource id.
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

public final class SpinnerWithUnitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView contentText;

  @NonNull
  public final RangerTextView contentUnitText;

  private SpinnerWithUnitBinding(@NonNull ConstraintLayout rootView,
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
  public static SpinnerWithUnitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerWithUnitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so the result is always the layout root; the
    // caller's flag decides whether it is added to parent afterwards.
    View root = inflater.inflate(R.layout.spinner_with_unit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerWithUnitBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block exits early on the first null lookup; falling through to the return means
    // both texts were found.
    missingId: {
      id = R.id.contentText;
      RangerTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // Looked up only after contentText succeeds, so this id is reported only when contentText
      // exists.
      id = R.id.contentUnitText;
      RangerTextView contentUnitText = ViewBindings.findChildViewById(rootView, id);
      if (contentUnitText == null) {
        break missingId;
      }

      return new SpinnerWithUnitBinding((ConstraintLayout) rootView, contentText, contentUnitText);
    }
    // Resolves the int id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
