/*
 * Gives typed access to the route-plan dialog from R.layout.dialog_route_plan: its
 * DialogFrameWithTitle root, a close text view, a Lottie progress circle and an inner progress
 * view. Both inflate overloads end in bind. bind resolves the three children in a fixed order,
 * then either builds the binding or reports the first id that is missing.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;
import com.lanvedex.rangerapp.view.ProgressCircleInnerView;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogRoutePlanBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final RangerTextView closeBtn;

  @NonNull
  public final LottieAnimationView progressCircle;

  @NonNull
  public final ProgressCircleInnerView progressInnerview;

  private DialogRoutePlanBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull RangerTextView closeBtn, @NonNull LottieAnimationView progressCircle,
      @NonNull ProgressCircleInnerView progressInnerview) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.progressCircle = progressCircle;
    this.progressInnerview = progressInnerview;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoutePlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoutePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the view is added to it separately, and
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_route_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoutePlanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup, so a break reports the view that was not found. For
      // example, if close_btn exists but progress_circle does not, the error names progress_circle
      // and progress_innerview is never searched.
      id = R.id.close_btn;
      RangerTextView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.progress_circle;
      LottieAnimationView progressCircle = ViewBindings.findChildViewById(rootView, id);
      if (progressCircle == null) {
        break missingId;
      }

      id = R.id.progress_innerview;
      ProgressCircleInnerView progressInnerview = ViewBindings.findChildViewById(rootView, id);
      if (progressInnerview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a DialogFrameWithTitle.
      return new DialogRoutePlanBinding((DialogFrameWithTitle) rootView, closeBtn, progressCircle,
          progressInnerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by its resource name as an unchecked NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
