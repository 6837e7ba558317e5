/*
 * Binds a menu button with a ConstraintLayout root, an icon, a record state icon and a
 * RangerTextView title. The inflate overloads inflate the layout unattached, optionally add it to
 * the parent, and pass the root to bind. bind checks icon, record state icon and title in that
 * order and throws a NullPointerException naming the first missing id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class MenuButtonRecordStateLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMenuIcon;

  @NonNull
  public final ImageView menuRecordStateIcon;

  @NonNull
  public final RangerTextView tvMenuTitle;

  private MenuButtonRecordStateLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMenuIcon, @NonNull ImageView menuRecordStateIcon,
      @NonNull RangerTextView tvMenuTitle) {
    this.rootView = rootView;
    this.ivMenuIcon = ivMenuIcon;
    this.menuRecordStateIcon = menuRecordStateIcon;
    this.tvMenuTitle = tvMenuTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuButtonRecordStateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent yields a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuButtonRecordStateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the inflated root is returned and attached below
    // only if requested.
    View root = inflater.inflate(R.layout.menu_button_record_state_layout, parent, false);
    // Requires a non-null parent when true, as addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuButtonRecordStateLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with that view's id left in 'id'.
    int id;
    missingId: {
      id = R.id.iv_menu_icon;
      ImageView ivMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuIcon == null) {
        break missingId;
      }

      // Both ImageViews are told apart only by id, so each id must point at the intended view in
      // the layout.
      id = R.id.menu_record_state_icon;
      ImageView menuRecordStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuRecordStateIcon == null) {
        break missingId;
      }

      // Example: icon found, record state icon found, title absent; id is then R.id.tv_menu_title
      // and the thrown message names it.
      id = R.id.tv_menu_title;
      RangerTextView tvMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuTitle == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout or this cast throws ClassCastException.
      return new MenuButtonRecordStateLayoutBinding((ConstraintLayout) rootView, ivMenuIcon,
          menuRecordStateIcon, tvMenuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
