/*
 * Binds the activity_firmware_update layout to typed references for its toolbar, description,
 * percentage texts, preparation text and progress animation views. Both inflate overloads create
 * the view tree and hand the root to bind. bind resolves each required child id in turn, then
 * either builds a holder of final non-null fields or throws with the name of the first unresolved
 * id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerMaskableLayout;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

public final class ActivityFirmwareUpdateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final RangerTextView description;

  @NonNull
  public final RangerMaskableLayout downloadBg;

  @NonNull
  public final RangerTextView percentNumber;

  @NonNull
  public final RangerTextView percentUnit;

  @NonNull
  public final RangerTextView prepare;

  @NonNull
  public final RangerLottieAnimationView progress;

  /**
   * A Group referencing other views of the layout; it is required by bind like any ordinary view.
   */
  @NonNull
  public final Group progressAnimation;

  @NonNull
  public final ConstraintLayout progressBg;

  @NonNull
  public final RangerTextView title;

  private ActivityFirmwareUpdateBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar actionBar, @NonNull RangerTextView description,
      @NonNull RangerMaskableLayout downloadBg, @NonNull RangerTextView percentNumber,
      @NonNull RangerTextView percentUnit, @NonNull RangerTextView prepare,
      @NonNull RangerLottieAnimationView progress, @NonNull Group progressAnimation,
      @NonNull ConstraintLayout progressBg, @NonNull RangerTextView title) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.description = description;
    this.downloadBg = downloadBg;
    this.percentNumber = percentNumber;
    this.percentUnit = percentUnit;
    this.prepare = prepare;
    this.progress = progress;
    this.progressAnimation = progressAnimation;
    this.progressBg = progressBg;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout parameters here, because attachToRoot is false. The
    // explicit addView below attaches the root when requested, so attachToParent true with a null
    // parent fails there.
    View root = inflater.inflate(R.layout.activity_firmware_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Each check breaks out on the first null. For example, if percent_unit is absent, action_bar
    // through percent_number resolve, then the block exits with id equal to R.id.percent_unit, and
    // prepare through title are never searched.
    missingId: {
      id = R.id.action_bar;
      Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.description;
      RangerTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.download_bg;
      RangerMaskableLayout downloadBg = ViewBindings.findChildViewById(rootView, id);
      if (downloadBg == null) {
        break missingId;
      }

      id = R.id.percent_number;
      RangerTextView percentNumber = ViewBindings.findChildViewById(rootView, id);
      if (percentNumber == null) {
        break missingId;
      }

      id = R.id.percent_unit;
      RangerTextView percentUnit = ViewBindings.findChildViewById(rootView, id);
      if (percentUnit == null) {
        break missingId;
      }

      id = R.id.prepare;
      RangerTextView prepare = ViewBindings.findChildViewById(rootView, id);
      if (prepare == null) {
        break missingId;
      }

      id = R.id.progress;
      RangerLottieAnimationView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_animation;
      Group progressAnimation = ViewBindings.findChildViewById(rootView, id);
      if (progressAnimation == null) {
        break missingId;
      }

      id = R.id.progress_bg;
      ConstraintLayout progressBg = ViewBindings.findChildViewById(rootView, id);
      if (progressBg == null) {
        break missingId;
      }

      id = R.id.title;
      RangerTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout, so a root of another type throws ClassCastException
      // here even though every lookup succeeded.
      return new ActivityFirmwareUpdateBinding((ConstraintLayout) rootView, actionBar, description,
          downloadBg, percentNumber, percentUnit, prepare, progress, progressAnimation, progressBg,
          title);
    }
    // Reached only through a break, so id always holds the resource id that was just searched and
    // found null, and getResourceName gives its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
