/*
 * Wraps a view tree inflated from the dialog_frame layout and exposes its ConstraintLayout root
 * and three child views as final fields. The inflate overloads build the tree and pass it to bind.
 * bind looks up each child by resource id in a fixed order, then either constructs the holder or
 * throws naming the first id it could not find. The fields only hold references captured at
 * construction, so a holder describes only the tree it was bound to.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.mapviewer.view.roundedcorner.RoundedLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogFrameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDialogBg;

  @NonNull
  public final Space guideTop;

  @NonNull
  public final RoundedLayout rlDialogFrame;

  @NonNull
  public final RangerTextView tvDialogTitle;

  private DialogFrameBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clDialogBg, @NonNull Space guideTop,
      @NonNull RoundedLayout rlDialogFrame, @NonNull RangerTextView tvDialogTitle) {
    this.rootView = rootView;
    this.clDialogBg = clDialogBg;
    this.guideTop = guideTop;
    this.rlDialogFrame = rlDialogFrame;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFrameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply to the root, and attaching is done
    // separately below. With attachToParent true and a null parent, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_frame, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFrameBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as clDialogBg, so the cast throws ClassCastException if rootView is
      // not a ConstraintLayout.
      ConstraintLayout clDialogBg = (ConstraintLayout) rootView;

      id = R.id.guide_top;
      Space guideTop = ViewBindings.findChildViewById(rootView, id);
      if (guideTop == null) {
        // The break skips the return and lands after the labeled block, where id still holds the
        // id that was not found.
        break missingId;
      }

      id = R.id.rl_dialog_frame;
      RoundedLayout rlDialogFrame = ViewBindings.findChildViewById(rootView, id);
      if (rlDialogFrame == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      RangerTextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      return new DialogFrameBinding((ConstraintLayout) rootView, clDialogBg, guideTop,
          rlDialogFrame, tvDialogTitle);
    }
    // Example: if guide_top is found but rl_dialog_frame is not, id equals R.id.rl_dialog_frame
    // and its full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
