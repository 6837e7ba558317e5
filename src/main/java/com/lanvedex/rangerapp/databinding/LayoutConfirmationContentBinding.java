/*
 * Binds a confirmation layout whose inflate merges the layout's children straight into a parent
 * supplied by the caller, then exposes the footer, icon and description views as fields. Because
 * the parent itself becomes the root, getRoot returns that parent and not a separately inflated
 * view. bind checks the three children in order and throws with the first absent id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterTwoButton;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class LayoutConfirmationContentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final DialogFooterTwoButton dialogFooter;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RangerTextView tvDescription;

  private LayoutConfirmationContentBinding(@NonNull View rootView,
      @NonNull DialogFooterTwoButton dialogFooter, @NonNull ImageView ivIcon,
      @NonNull RangerTextView tvDescription) {
    this.rootView = rootView;
    this.dialogFooter = dialogFooter;
    this.ivIcon = ivIcon;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutConfirmationContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is needed to merge into, so a null parent fails here with the message "parent"
    // before the inflater is called.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated children to parent, so bind below receives
    // parent and searches it for the three ids.
    inflater.inflate(R.layout.layout_confirmation_content, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutConfirmationContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dialog_footer;
      DialogFooterTwoButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_description;
      RangerTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // No cast is applied, so any View type is accepted as the root as long as it contains all
      // three ids.
      return new LayoutConfirmationContentBinding(rootView, dialogFooter, ivIcon, tvDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
