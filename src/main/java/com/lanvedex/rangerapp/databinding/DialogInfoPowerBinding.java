/*
 * Binds the tree inflated from dialog_info_power: a ConstraintLayout root holding a title, a close
 * label, two text views and a placeholder view. The inflate overloads create the tree, optionally
 * add it to a parent, then call bind. bind resolves the children by id one after another. It
 * returns a holder only if all five exist, and otherwise throws naming the first missing id.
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

public final class DialogInfoPowerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView tvDialogPowerTitle;

  @NonNull
  public final RangerTextView tvInfoPowerClose;

  @NonNull
  public final RangerTextView tvInfoPowerText;

  @NonNull
  public final RangerTextView tvInfoPowerText2;

  @NonNull
  public final View viewInfoPowerPlaceholder;

  private DialogInfoPowerBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView tvDialogPowerTitle, @NonNull RangerTextView tvInfoPowerClose,
      @NonNull RangerTextView tvInfoPowerText, @NonNull RangerTextView tvInfoPowerText2,
      @NonNull View viewInfoPowerPlaceholder) {
    this.rootView = rootView;
    this.tvDialogPowerTitle = tvDialogPowerTitle;
    this.tvInfoPowerClose = tvInfoPowerClose;
    this.tvInfoPowerText = tvInfoPowerText;
    this.tvInfoPowerText2 = tvInfoPowerText2;
    this.viewInfoPowerPlaceholder = viewInfoPowerPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoPowerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoPowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params while the root stays detached. The separate
    // addView step then honors attachToParent.
    View root = inflater.inflate(R.layout.dialog_info_power, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoPowerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The search order matters for error reporting: the first child not found ends the search
      // and decides which id appears in the exception.
      id = R.id.tvDialogPowerTitle;
      RangerTextView tvDialogPowerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogPowerTitle == null) {
        break missingId;
      }

      id = R.id.tvInfoPowerClose;
      RangerTextView tvInfoPowerClose = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoPowerClose == null) {
        break missingId;
      }

      id = R.id.tvInfoPowerText;
      RangerTextView tvInfoPowerText = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoPowerText == null) {
        break missingId;
      }

      id = R.id.tvInfoPowerText2;
      RangerTextView tvInfoPowerText2 = ViewBindings.findChildViewById(rootView, id);
      if (tvInfoPowerText2 == null) {
        break missingId;
      }

      id = R.id.viewInfoPowerPlaceholder;
      // The type is plain View, so no subclass is required of the view carrying this id.
      View viewInfoPowerPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (viewInfoPowerPlaceholder == null) {
        break missingId;
      }

      // The root is cast rather than found, so a root of another type throws ClassCastException.
      return new DialogInfoPowerBinding((ConstraintLayout) rootView, tvDialogPowerTitle,
          tvInfoPowerClose, tvInfoPowerText, tvInfoPowerText2, viewInfoPowerPlaceholder);
    }
    // Example: if only tvInfoPowerText2 is missing, id was last set to R.id.tvInfoPowerText2
    // before the break, so its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
