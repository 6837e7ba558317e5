/*
 * Holds typed references to the views of the recording footer layout: three guidelines, two image
 * views and two plain views under a ConstraintLayout root. Callers either use an inflate overload,
 * which creates the root and hands it to bind, or call bind on a view that is already inflated.
 * bind looks up each child by its resource ID and builds the binding only when every one is found.
 * Otherwise it throws, naming the first ID it could not find.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;

public final class LayoutRecordingFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline glRecording1;

  @NonNull
  public final Guideline glRecording2;

  @NonNull
  public final Guideline glRecording3;

  @NonNull
  public final ImageView ivRecordingFooter1;

  @NonNull
  public final ImageView ivRecordingFooter2;

  @NonNull
  public final View viewRecording1;

  @NonNull
  public final View viewRecording2;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private LayoutRecordingFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glRecording1, @NonNull Guideline glRecording2,
      @NonNull Guideline glRecording3, @NonNull ImageView ivRecordingFooter1,
      @NonNull ImageView ivRecordingFooter2, @NonNull View viewRecording1,
      @NonNull View viewRecording2) {
    this.rootView = rootView;
    this.glRecording1 = glRecording1;
    this.glRecording2 = glRecording2;
    this.glRecording3 = glRecording3;
    this.ivRecordingFooter1 = ivRecordingFooter1;
    this.ivRecordingFooter2 = ivRecordingFooter2;
    this.viewRecording1 = viewRecording1;
    this.viewRecording2 = viewRecording2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecordingFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means no parent layout params are applied and the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecordingFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params and the
    // returned root is the layout's own root rather than the parent; the explicit addView below
    // does the attaching.
    View root = inflater.inflate(R.layout.layout_recording_footer, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecordingFooterBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID of the
    // lookup that failed, which the error message reports.
    int id;
    // Each lookup breaks out of this block on null, and only reaching the end returns a binding.
    // The checks run in declaration order, so if both gl_recording_1 and view_recording_2 are
    // absent, the message names gl_recording_1.
    missingId: {
      id = R.id.gl_recording_1;
      Guideline glRecording1 = ViewBindings.findChildViewById(rootView, id);
      if (glRecording1 == null) {
        break missingId;
      }

      id = R.id.gl_recording_2;
      Guideline glRecording2 = ViewBindings.findChildViewById(rootView, id);
      if (glRecording2 == null) {
        break missingId;
      }

      id = R.id.gl_recording_3;
      Guideline glRecording3 = ViewBindings.findChildViewById(rootView, id);
      if (glRecording3 == null) {
        break missingId;
      }

      id = R.id.iv_recording_footer_1;
      ImageView ivRecordingFooter1 = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordingFooter1 == null) {
        break missingId;
      }

      id = R.id.iv_recording_footer_2;
      ImageView ivRecordingFooter2 = ViewBindings.findChildViewById(rootView, id);
      if (ivRecordingFooter2 == null) {
        break missingId;
      }

      id = R.id.view_recording_1;
      View viewRecording1 = ViewBindings.findChildViewById(rootView, id);
      if (viewRecording1 == null) {
        break missingId;
      }

      id = R.id.view_recording_2;
      View viewRecording2 = ViewBindings.findChildViewById(rootView, id);
      if (viewRecording2 == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type would throw
      // ClassCastException here.
      return new LayoutRecordingFooterBinding((ConstraintLayout) rootView, glRecording1,
          glRecording2, glRecording3, ivRecordingFooter1, ivRecordingFooter2, viewRecording1,
          viewRecording2);
    }
    // getResourceName turns the numeric ID into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
