/*
 * Binds the dialog_loading layout: a ConstraintLayout root with four Guidelines, a Lottie
 * animation view, a RangerTextView and a plain View. inflate builds the tree and passes its root
 * to bind. bind looks up all seven children in the order declared and returns a binding only if
 * every one exists. The first absent child ends the search with a NullPointerException naming its
 * resource, so a caller never receives a binding with null fields.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Guidelines are ConstraintLayout positioning helpers that are not drawn, yet bind still
   * requires each of the four to be present.
   */
  @NonNull
  public final Guideline glDialogLoading1;

  @NonNull
  public final Guideline glDialogLoading2;

  @NonNull
  public final Guideline glDialogLoading3;

  @NonNull
  public final Guideline glDialogLoading4;

  @NonNull
  public final LottieAnimationView lavLoading;

  @NonNull
  public final RangerTextView tvDialogLoading;

  /**
   * Typed as a plain View, so only View members are reachable through this field without a cast.
   */
  @NonNull
  public final View viewDialogWarningPlaceholder;

  private DialogLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline glDialogLoading1, @NonNull Guideline glDialogLoading2,
      @NonNull Guideline glDialogLoading3, @NonNull Guideline glDialogLoading4,
      @NonNull LottieAnimationView lavLoading, @NonNull RangerTextView tvDialogLoading,
      @NonNull View viewDialogWarningPlaceholder) {
    this.rootView = rootView;
    this.glDialogLoading1 = glDialogLoading1;
    this.glDialogLoading2 = glDialogLoading2;
    this.glDialogLoading3 = glDialogLoading3;
    this.glDialogLoading4 = glDialogLoading4;
    this.lavLoading = lavLoading;
    this.tvDialogLoading = tvDialogLoading;
    this.viewDialogWarningPlaceholder = viewDialogWarningPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here. When attachToParent is true, the addView below attaches the
    // root, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoadingBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup so the shared exit after the block can report whichever
    // view failed.
    missingId: {
      id = R.id.glDialogLoading1;
      Guideline glDialogLoading1 = ViewBindings.findChildViewById(rootView, id);
      if (glDialogLoading1 == null) {
        break missingId;
      }

      id = R.id.glDialogLoading2;
      Guideline glDialogLoading2 = ViewBindings.findChildViewById(rootView, id);
      if (glDialogLoading2 == null) {
        break missingId;
      }

      id = R.id.glDialogLoading3;
      Guideline glDialogLoading3 = ViewBindings.findChildViewById(rootView, id);
      if (glDialogLoading3 == null) {
        break missingId;
      }

      id = R.id.glDialogLoading4;
      Guideline glDialogLoading4 = ViewBindings.findChildViewById(rootView, id);
      if (glDialogLoading4 == null) {
        break missingId;
      }

      // Reached only after all four Guidelines were found. A layout lacking both glDialogLoading3
      // and lavLoading therefore reports glDialogLoading3.
      id = R.id.lavLoading;
      LottieAnimationView lavLoading = ViewBindings.findChildViewById(rootView, id);
      if (lavLoading == null) {
        break missingId;
      }

      id = R.id.tvDialogLoading;
      RangerTextView tvDialogLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogLoading == null) {
        break missingId;
      }

      id = R.id.viewDialogWarningPlaceholder;
      View viewDialogWarningPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (viewDialogWarningPlaceholder == null) {
        break missingId;
      }

      // Throws ClassCastException if the root of the passed view is not a ConstraintLayout.
      return new DialogLoadingBinding((ConstraintLayout) rootView, glDialogLoading1,
          glDialogLoading2, glDialogLoading3, glDialogLoading4, lavLoading, tvDialogLoading,
          viewDialogWarningPlaceholder);
    }
    // Only breaks reach here. For a missing tvDialogLoading the message ends in
    // id/tvDialogLoading, since getResourceName returns package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
