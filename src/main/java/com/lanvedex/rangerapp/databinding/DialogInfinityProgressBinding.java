/*
 * Holds the tree inflated from dialog_infinity_progress, whose root is a DialogFrameWithTitle,
 * together with its single Lottie animation child. inflate creates the tree and hands it to bind.
 * bind looks up progress_circle by id and either wraps both views or throws with the missing id's
 * resource name.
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

public final class DialogInfinityProgressBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final LottieAnimationView progressCircle;

  private DialogInfinityProgressBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull LottieAnimationView progressCircle) {
    this.rootView = rootView;
    this.progressCircle = progressCircle;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfinityProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfinityProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. A null parent combined with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.dialog_infinity_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfinityProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress_circle;
      LottieAnimationView progressCircle = ViewBindings.findChildViewById(rootView, id);
      if (progressCircle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so binding a view of another class throws
      // ClassCastException here.
      return new DialogInfinityProgressBinding((DialogFrameWithTitle) rootView, progressCircle);
    }
    // This is reached only through the break, so id is still R.id.progress_circle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
