/*
 * Binds the dialog_confirmation layout: a LinearLayout root with five RangerTextViews, three of
 * which are named as destructive, negative and positive actions, plus a description and a title.
 * inflate builds the tree from the layout and hands its root to bind. bind checks the five ids in
 * declaration order and builds the binding only when all five are present. A missing view ends the
 * lookup with an exception naming that view's id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogConfirmationBinding implements ViewBinding {
  /**
   * Private, exposed only through getRoot, which returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RangerTextView btActionDestructive;

  @NonNull
  public final RangerTextView btActionNegative;

  @NonNull
  public final RangerTextView btActionPositive;

  @NonNull
  public final RangerTextView tvDescription;

  @NonNull
  public final RangerTextView tvDialogTitle;

  /**
   * Reachable only from bind, so every stored view has already been checked for null.
   */
  private DialogConfirmationBinding(@NonNull LinearLayout rootView,
      @NonNull RangerTextView btActionDestructive, @NonNull RangerTextView btActionNegative,
      @NonNull RangerTextView btActionPositive, @NonNull RangerTextView tvDescription,
      @NonNull RangerTextView tvDialogTitle) {
    this.rootView = rootView;
    this.btActionDestructive = btActionDestructive;
    this.btActionNegative = btActionNegative;
    this.btActionPositive = btActionPositive;
    this.tvDescription = tvDescription;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to addView below, so the inflater only uses parent to create layout
    // params.
    View root = inflater.inflate(R.layout.dialog_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmationBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // A failed lookup breaks out of this block past the return, with id holding the failed id;
    // e.g. if the three buttons are found but tv_description is not, the message names
    // tv_description.
    missingId: {
      id = R.id.bt_action_destructive;
      RangerTextView btActionDestructive = ViewBindings.findChildViewById(rootView, id);
      if (btActionDestructive == null) {
        break missingId;
      }

      id = R.id.bt_action_negative;
      RangerTextView btActionNegative = ViewBindings.findChildViewById(rootView, id);
      if (btActionNegative == null) {
        break missingId;
      }

      id = R.id.bt_action_positive;
      RangerTextView btActionPositive = ViewBindings.findChildViewById(rootView, id);
      if (btActionPositive == null) {
        break missingId;
      }

      id = R.id.tv_description;
      RangerTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      RangerTextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type raises
      // ClassCastException.
      return new DialogConfirmationBinding((LinearLayout) rootView, btActionDestructive, btActionNegative, btActionPositive,
          tvDescription, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
