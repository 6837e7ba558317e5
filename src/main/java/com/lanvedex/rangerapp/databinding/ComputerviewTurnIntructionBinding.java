/*
 * Inflates the computerview_turn_intruction layout and binds its ConstraintLayout root and six
 * children: a ConstraintLayout Group, an ImageView and four RangerTextViews. The inflate overloads
 * produce the root and call bind, which looks up each id in declaration order and passes the found
 * views to the private constructor. A missing child stops the lookups at that point and raises an
 * exception carrying that child's resource name.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ComputerviewTurnIntructionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * An androidx ConstraintLayout Group, which applies visibility and elevation to all the views it
   * references at once. It is bound under the id group_acitive_navigation.
   */
  @NonNull
  public final Group groupAcitiveNavigation;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RangerTextView tvDistance;

  @NonNull
  public final RangerTextView tvEmpty;

  @NonNull
  public final RangerTextView tvStreet;

  @NonNull
  public final RangerTextView tvUnit;

  private ComputerviewTurnIntructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupAcitiveNavigation, @NonNull ImageView ivIcon,
      @NonNull RangerTextView tvDistance, @NonNull RangerTextView tvEmpty,
      @NonNull RangerTextView tvStreet, @NonNull RangerTextView tvUnit) {
    this.rootView = rootView;
    this.groupAcitiveNavigation = groupAcitiveNavigation;
    this.ivIcon = ivIcon;
    this.tvDistance = tvDistance;
    this.tvEmpty = tvEmpty;
    this.tvStreet = tvStreet;
    this.tvUnit = tvUnit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerviewTurnIntructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout parameters during inflation, because attach is passed as false.
   * When attachToParent is true, parent.addView is called, so parent cannot be null in that case.
   */
  @NonNull
  public static ComputerviewTurnIntructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.computerview_turn_intruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewTurnIntructionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run group, icon, distance, empty, street, unit. A break on the first null one
    // carries id to the throw. For example, if tv_street is absent, four views are found, id ends
    // as R.id.tv_street, and tv_unit is never checked.
    missingId: {
      id = R.id.group_acitive_navigation;
      Group groupAcitiveNavigation = ViewBindings.findChildViewById(rootView, id);
      if (groupAcitiveNavigation == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      RangerTextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      RangerTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_street;
      RangerTextView tvStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvStreet == null) {
        break missingId;
      }

      id = R.id.tv_unit;
      RangerTextView tvUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnit == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout throws ClassCastException if the layout's root is some
      // other type.
      return new ComputerviewTurnIntructionBinding((ConstraintLayout) rootView,
          groupAcitiveNavigation, ivIcon, tvDistance, tvEmpty, tvStreet, tvUnit);
    }
    // getResourceName maps the int id to its package:type/entry form for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
