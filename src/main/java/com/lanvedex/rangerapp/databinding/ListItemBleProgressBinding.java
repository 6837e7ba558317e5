package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;

/**
 * The binding class generated from R.layout list_item_ble_progress.
 */
public final class ListItemBleProgressBinding implements ViewBinding {
  /**
   * This is the layout's root ConstraintLayout. bind casts the view it is given, so a root of any
   * other type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The {@code progress_circle} view generated from {@code R.id.progress_circle}.
   */
  @NonNull
  public final ProgressBar progressCircle;

  private ListItemBleProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressCircle) {
    this.rootView = rootView;
    this.progressCircle = progressCircle;
  }

  /**
   * Gets the root view.
   * @return the {@link ConstraintLayout} root view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The binding class generated from R.layout list_item_ble_progress.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemBleProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The binding class generated from R.layout list_item_ble_progress.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @param parent The parent view, or {@code null}.
   * @param attachToParent Whether the view should be attached to the {@code parent}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemBleProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the root returned is this item's own view and never the
    // parent. The parent only supplies layout params.
    View root = inflater.inflate(R.layout.list_item_ble_progress, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated layout resource R.layout.list_item_ble_progress
   * @param rootView The view in which to bind the {@link View}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemBleProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id.
    // That is how one throw below can name it.
    missingId: {
      id = R.id.progress_circle;
      ProgressBar progressCircle = ViewBindings.findChildViewById(rootView, id);
      if (progressCircle == null) {
        break missingId;
      }

      return new ListItemBleProgressBinding((ConstraintLayout) rootView, progressCircle);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
