/*
 * Gives typed access to the four ComputerViewTripTools corner views and the fixed_black_place view
 * of fragment_triptools_content, rooted in a ConstraintLayout. Both inflate overloads end in bind,
 * which looks up each required child in a fixed order. It either builds the binding or throws,
 * naming the first id it could not find. The fields are final and set once, so a binding stays
 * tied to the view tree it was created from.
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
import com.lanvedex.rangerapp.view.computer.ComputerViewTripTools;

/**
 * A view binding for the layout {@code fragment_triptools_content}.
 */
public final class FragmentTriptoolsContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComputerViewTripTools compBottomLeft;

  @NonNull
  public final ComputerViewTripTools compBottomRight;

  @NonNull
  public final ComputerViewTripTools compTopLeft;

  @NonNull
  public final ComputerViewTripTools compTopRight;

  @NonNull
  public final View fixedBlackPlace;

  private FragmentTriptoolsContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComputerViewTripTools compBottomLeft,
      @NonNull ComputerViewTripTools compBottomRight, @NonNull ComputerViewTripTools compTopLeft,
      @NonNull ComputerViewTripTools compTopRight, @NonNull View fixedBlackPlace) {
    this.rootView = rootView;
    this.compBottomLeft = compBottomLeft;
    this.compBottomRight = compBottomRight;
    this.compTopLeft = compTopLeft;
    this.compTopRight = compTopRight;
    this.fixedBlackPlace = fixedBlackPlace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTriptoolsContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent layout parameters and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTriptoolsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps root pointing at
    // the layout's own top view, which bind needs. A true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_triptools_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTriptoolsContentBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so after a break it names the missing view. For example,
    // if comp_bottom_left and comp_bottom_right are found but comp_top_left is not, the exception
    // names comp_top_left and comp_top_right is never looked up.
    missingId: {
      id = R.id.comp_bottom_left;
      ComputerViewTripTools compBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (compBottomLeft == null) {
        break missingId;
      }

      id = R.id.comp_bottom_right;
      ComputerViewTripTools compBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (compBottomRight == null) {
        break missingId;
      }

      id = R.id.comp_top_left;
      ComputerViewTripTools compTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (compTopLeft == null) {
        break missingId;
      }

      id = R.id.comp_top_right;
      ComputerViewTripTools compTopRight = ViewBindings.findChildViewById(rootView, id);
      if (compTopRight == null) {
        break missingId;
      }

      id = R.id.fixed_black_place;
      View fixedBlackPlace = ViewBindings.findChildViewById(rootView, id);
      if (fixedBlackPlace == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout.
      return new FragmentTriptoolsContentBinding((ConstraintLayout) rootView, compBottomLeft,
          compBottomRight, compTopLeft, compTopRight, fixedBlackPlace);
    }
    // getResourceName gives the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
