/*
 * Binds the dialog_confirmation_remember layout, whose DialogFrameWithTitle root contains a
 * ConstraintLayout Barrier. The Barrier is the only child this binding references. inflate builds
 * the tree from the layout and passes its root to bind, which looks up barrier_bottom. bind
 * returns a binding only when the Barrier is found and throws with its id name otherwise.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;

public final class DialogConfirmationRememberBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final Barrier barrierBottom;

  /**
   * Private, so a binding exists only after bind has found the barrier.
   */
  private DialogConfirmationRememberBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull Barrier barrierBottom) {
    this.rootView = rootView;
    this.barrierBottom = barrierBottom;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmationRememberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmationRememberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params but never attaches here; attaching happens in the
    // addView below when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_confirmation_remember, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmationRememberBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // When barrier_bottom is absent, the break skips the return and id still holds that id for the
    // message below.
    missingId: {
      id = R.id.barrier_bottom;
      Barrier barrierBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierBottom == null) {
        break missingId;
      }

      // The layout root must be a DialogFrameWithTitle, or this cast throws ClassCastException.
      return new DialogConfirmationRememberBinding((DialogFrameWithTitle) rootView, barrierBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
