/*
 * Inflates list_item_light_state and holds its description RangerTextView and icon ImageView as
 * final fields. Inflation always goes through bind, which checks the two children in order and
 * either returns a binding or throws, naming the first one missing.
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

public final class ListItemLightStateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView lightStateDesc;

  @NonNull
  public final ImageView lightStateIcon;

  /**
   * Called only from bind after both lookups succeed.
   */
  private ListItemLightStateBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView lightStateDesc, @NonNull ImageView lightStateIcon) {
    this.rootView = rootView;
    this.lightStateDesc = lightStateDesc;
    this.lightStateIcon = lightStateIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLightStateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLightStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for layout params, but never attached by the inflater, so root is
    // the layout root.
    View root = inflater.inflate(R.layout.list_item_light_state, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLightStateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The description is checked before the icon. If both are missing, the message names
      // light_state_desc, because the break fires before id is updated to the icon's.
      id = R.id.light_state_desc;
      RangerTextView lightStateDesc = ViewBindings.findChildViewById(rootView, id);
      if (lightStateDesc == null) {
        break missingId;
      }

      id = R.id.light_state_icon;
      ImageView lightStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (lightStateIcon == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      return new ListItemLightStateBinding((ConstraintLayout) rootView, lightStateDesc,
          lightStateIcon);
    }
    // Runs only after a break; the resource name of the failing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
