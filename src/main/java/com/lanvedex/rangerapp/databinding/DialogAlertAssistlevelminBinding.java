/*
 * Inflates the dialog_alert_assistlevelmin layout with a DialogFrameWithTitle root and binds three
 * children: a RangerLottieAnimationView and two RangerTextViews. The inflate overloads create the
 * root and pass it to bind. bind resolves assist_lottie, assist_lvl and tv_description in order
 * and builds the binding. If one is absent, it throws with that child's resource name.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;
import com.lanvedex.rangerapp.view.RangerTextView;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

public final class DialogAlertAssistlevelminBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  /**
   * Bound under the id assist_lottie and typed as the app's own RangerLottieAnimationView.
   */
  @NonNull
  public final RangerLottieAnimationView assistLottie;

  @NonNull
  public final RangerTextView assistLvl;

  @NonNull
  public final RangerTextView tvDescription;

  private DialogAlertAssistlevelminBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull RangerLottieAnimationView assistLottie, @NonNull RangerTextView assistLvl,
      @NonNull RangerTextView tvDescription) {
    this.rootView = rootView;
    this.assistLottie = assistLottie;
    this.assistLvl = assistLvl;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertAssistlevelminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attach is always false in the inflater call, so the only attachment is the addView below. That
   * call needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static DialogAlertAssistlevelminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_alert_assistlevelmin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertAssistlevelminBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed check breaks here with id set to the view just searched. For example, a missing
    // assist_lvl reports R.id.assist_lvl, and tv_description is never looked up.
    missingId: {
      id = R.id.assist_lottie;
      RangerLottieAnimationView assistLottie = ViewBindings.findChildViewById(rootView, id);
      if (assistLottie == null) {
        break missingId;
      }

      id = R.id.assist_lvl;
      RangerTextView assistLvl = ViewBindings.findChildViewById(rootView, id);
      if (assistLvl == null) {
        break missingId;
      }

      id = R.id.tv_description;
      RangerTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The root must be a DialogFrameWithTitle, or this cast throws ClassCastException.
      return new DialogAlertAssistlevelminBinding((DialogFrameWithTitle) rootView, assistLottie,
          assistLvl, tvDescription);
    }
    // The id is turned into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
