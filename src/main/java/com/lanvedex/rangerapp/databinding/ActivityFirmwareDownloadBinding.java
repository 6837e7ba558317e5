/*
 * Binds the activity_firmware_download layout to typed references for its toolbar, texts, progress
 * animation, response image and background views. inflate builds the view tree from the layout
 * resource and always ends in bind. bind resolves ten child ids one after another and either
 * returns a holder whose fields are all non-null or throws naming the first id it could not
 * resolve.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public final class ActivityFirmwareDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final Group actionGroup;

  @NonNull
  public final RangerTextView description;

  @NonNull
  public final RangerMaskableLayout downloadBg;

  @NonNull
  public final ImageView ivResponse;

  @NonNull
  public final RangerLottieAnimationView progress;

  @NonNull
  public final ConstraintLayout progressBg;

  @NonNull
  public final RangerTextView title;

  @NonNull
  public final RangerTextView tvNextAction;

  @NonNull
  public final View vSeparator;

  private ActivityFirmwareDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar actionBar, @NonNull Group actionGroup,
      @NonNull RangerTextView description, @NonNull RangerMaskableLayout downloadBg,
      @NonNull ImageView ivResponse, @NonNull RangerLottieAnimationView progress,
      @NonNull ConstraintLayout progressBg, @NonNull RangerTextView title,
      @NonNull RangerTextView tvNextAction, @NonNull View vSeparator) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.actionGroup = actionGroup;
    this.description = description;
    this.downloadBg = downloadBg;
    this.ivResponse = ivResponse;
    this.progress = progress;
    this.progressBg = progressBg;
    this.title = title;
    this.tvNextAction = tvNextAction;
    this.vSeparator = vSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root rather
    // than the parent. That root is what bind expects to receive. When attachToParent is true the
    // parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_firmware_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareDownloadBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, from action_bar to v_separator, and stop at the first null.
    // The id variable is assigned before each search so that, after a break, it still names the
    // view that failed.
    missingId: {
      id = R.id.action_bar;
      Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.action_group;
      // actionGroup is a ConstraintLayout Group helper, yet it is still looked up and required
      // like every other view here.
      Group actionGroup = ViewBindings.findChildViewById(rootView, id);
      if (actionGroup == null) {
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

      id = R.id.iv_response;
      ImageView ivResponse = ViewBindings.findChildViewById(rootView, id);
      if (ivResponse == null) {
        break missingId;
      }

      id = R.id.progress;
      RangerLottieAnimationView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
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

      id = R.id.tv_next_action;
      RangerTextView tvNextAction = ViewBindings.findChildViewById(rootView, id);
      if (tvNextAction == null) {
        break missingId;
      }

      id = R.id.v_separator;
      View vSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vSeparator == null) {
        break missingId;
      }

      // The root is cast rather than checked, so bind only accepts a view whose class is
      // ConstraintLayout or a subclass of it. Any other root fails with a ClassCastException after
      // all ten lookups have succeeded.
      return new ActivityFirmwareDownloadBinding((ConstraintLayout) rootView, actionBar,
          actionGroup, description, downloadBg, ivResponse, progress, progressBg, title,
          tvNextAction, vSeparator);
    }
    // getResourceName converts the numeric id left by the break into its resource name, so the
    // NullPointerException message identifies the absent view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
