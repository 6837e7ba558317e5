/*
 * Binds the activity_draw_and_plan layout: inflate builds the tree, and bind resolves its four
 * required children by id, then hands them to the constructor: a header, a map view, a scale-bar
 * container and a sketch canvas. The first child that is absent makes bind throw. The root must be
 * a ConstraintLayout, which getRoot returns for the caller to install.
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

import com.lanvedex.mapviewer.view.SketchCanvas;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DrawAndPlanHeader;
import com.lanvedex.rangerapp.view.RangerMapView;

public final class ActivityDrawAndPlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DrawAndPlanHeader drawAndPlanHeader;

  @NonNull
  public final RangerMapView drawAndPlanMap;

  @NonNull
  public final View scalebarContainer;

  @NonNull
  public final SketchCanvas sketchCanvas;

  private ActivityDrawAndPlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull DrawAndPlanHeader drawAndPlanHeader, @NonNull RangerMapView drawAndPlanMap,
      @NonNull View scalebarContainer, @NonNull SketchCanvas sketchCanvas) {
    this.rootView = rootView;
    this.drawAndPlanHeader = drawAndPlanHeader;
    this.drawAndPlanMap = drawAndPlanMap;
    this.scalebarContainer = scalebarContainer;
    this.sketchCanvas = sketchCanvas;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDrawAndPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root keeps default layout params until it is added elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrawAndPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching happens below so bind gets the layout
    // root, not the parent.
    View root = inflater.inflate(R.layout.activity_draw_and_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrawAndPlanBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked in the order header, map, scale bar, canvas; if several are missing, the exception
      // names the first of these.
      id = R.id.draw_and_plan_header;
      DrawAndPlanHeader drawAndPlanHeader = ViewBindings.findChildViewById(rootView, id);
      if (drawAndPlanHeader == null) {
        break missingId;
      }

      id = R.id.draw_and_plan_map;
      RangerMapView drawAndPlanMap = ViewBindings.findChildViewById(rootView, id);
      if (drawAndPlanMap == null) {
        break missingId;
      }

      id = R.id.scalebar_container;
      View scalebarContainer = ViewBindings.findChildViewById(rootView, id);
      if (scalebarContainer == null) {
        break missingId;
      }

      id = R.id.sketch_canvas;
      SketchCanvas sketchCanvas = ViewBindings.findChildViewById(rootView, id);
      if (sketchCanvas == null) {
        break missingId;
      }

      // The cast runs only after all four views are found, and throws ClassCastException if the
      // root is another view type.
      return new ActivityDrawAndPlanBinding((ConstraintLayout) rootView, drawAndPlanHeader,
          drawAndPlanMap, scalebarContainer, sketchCanvas);
    }
    // id still holds the lookup that broke out, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
