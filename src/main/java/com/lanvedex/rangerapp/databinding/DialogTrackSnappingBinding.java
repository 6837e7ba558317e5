/*
 * Typed holder for the track-snapping dialog from R.layout.dialog_track_snapping, holding a close
 * text view, a Lottie progress circle and a progress image. It uses the same ids as the route-plan
 * binding but types progress_innerview as a plain ImageView, so each layout must supply the view
 * type its own binding expects. bind resolves the children in order and reports the first id it
 * cannot find.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DialogTrackSnappingBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final RangerTextView closeBtn;

  @NonNull
  public final LottieAnimationView progressCircle;

  @NonNull
  public final ImageView progressInnerview;

  private DialogTrackSnappingBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull RangerTextView closeBtn, @NonNull LottieAnimationView progressCircle,
      @NonNull ImageView progressInnerview) {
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
  public static DialogTrackSnappingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTrackSnappingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout parameters during inflation; attachment happens afterwards, only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_track_snapping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTrackSnappingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it naming the view that was missing,
      // which is later searches are skipped.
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
      ImageView progressInnerview = ViewBindings.findChildViewById(rootView, id);
      if (progressInnerview == null) {
        break missingId;
      }

      // The root must be a DialogFrameWithTitle for this cast to succeed.
      return new DialogTrackSnappingBinding((DialogFrameWithTitle) rootView, closeBtn, progressCircle,
          progressInnerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Throws NullPointerException with the missing view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
