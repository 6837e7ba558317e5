/*
 * Binds the route-planning-failure content, whose dialog footer, icon and description text are
 * inflated straight into a caller-supplied parent. Unlike a binding that owns its own root, the
 * root here is the parent itself, so inflate requires a parent and then binds against that parent.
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

public final class LayoutRoutePlanningFailedContentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final DialogFooterTwoButton dialogFooter;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RangerTextView tvDescription;

  private LayoutRoutePlanningFailedContentBinding(@NonNull View rootView,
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
  public static LayoutRoutePlanningFailedContentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation already forbids null, but this explicit check still throws with the message
    // "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This two-argument inflate attaches the content to parent, so bind searches the parent, and
    // getRoot later returns the parent rather than any inflated element.
    inflater.inflate(R.layout.layout_route_planning_failed_content, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutRoutePlanningFailedContentBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order dialog_footer, iv_icon, tv_description; the first one missing ends
    // the search, and its ID is the one reported.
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

      // rootView is passed without a cast, since the root may be any View, including the parent
      // given to inflate.
      return new LayoutRoutePlanningFailedContentBinding(rootView, dialogFooter, ivIcon,
          tvDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
