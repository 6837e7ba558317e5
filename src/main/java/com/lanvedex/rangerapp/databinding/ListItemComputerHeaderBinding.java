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
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * The binding class generated from R.layout list_item_computer_header.
 */
public final class ListItemComputerHeaderBinding implements ViewBinding {
  /**
   * Root of the header item. bind casts the view it receives to ConstraintLayout, so another root
   * type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The {@code text} view generated from {@code R.id.text}.
   */
  @NonNull
  public final RangerTextView text;

  private ListItemComputerHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView text) {
    this.rootView = rootView;
    this.text = text;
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
   * The binding class generated from R.layout list_item_computer_header.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemComputerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The binding class generated from R.layout list_item_computer_header.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @param parent The parent view, or {@code null}.
   * @param attachToParent Whether the view should be attached to the {@code parent}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemComputerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means inflate returns the header's own root, not the parent. The parent
    // is used only for layout params.
    View root = inflater.inflate(R.layout.list_item_computer_header, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated layout resource R.layout.list_item_computer_header
   * @param rootView The view in which to bind the {@link View}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemComputerHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The text view is the only required child. If it is missing, control leaves this block with
    // id still holding R.id.text.
    missingId: {
      id = R.id.text;
      RangerTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ListItemComputerHeaderBinding((ConstraintLayout) rootView, text);
    }
    // The message carries the resource name rather than the bare int id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
