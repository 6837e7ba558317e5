/*
 * Wraps innerview_progress_value, whose ConstraintLayout root holds a single RangerTextView with
 * the id progress_value. inflate creates the view detached and adds it to a parent when asked.
 * bind then resolves the text view or throws with its resource name.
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

/**
 * A view binding for the layout {@code innerview_progress_value}.
 */
public final class InnerviewProgressValueBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView progressValue;

  private InnerviewProgressValueBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView progressValue) {
    this.rootView = rootView;
    this.progressValue = progressValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InnerviewProgressValueBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the returned root unattached, so the caller adds getRoot() where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InnerviewProgressValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only provides layout parameters. addView attaches the view afterwards, so
    // bind receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.innerview_progress_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InnerviewProgressValueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one lookup, any failure reports progress_value.
      id = R.id.progress_value;
      RangerTextView progressValue = ViewBindings.findChildViewById(rootView, id);
      if (progressValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new InnerviewProgressValueBinding((ConstraintLayout) rootView, progressValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
