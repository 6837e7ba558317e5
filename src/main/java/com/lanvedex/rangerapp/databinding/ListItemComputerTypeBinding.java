package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * The binding class generated from R.layout list_item_computer_type.
 */
public final class ListItemComputerTypeBinding implements ViewBinding {
  /**
   * Root of the computer type item. The view passed to bind must be a ConstraintLayout, or the
   * cast throws.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The {@code selected} view generated from {@code R.id.selected}.
   */
  @NonNull
  public final CheckBox selected;

  /**
   * The {@code text} view generated from {@code R.id.text}.
   */
  @NonNull
  public final RangerTextView text;

  private ListItemComputerTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox selected, @NonNull RangerTextView text) {
    this.rootView = rootView;
    this.selected = selected;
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
   * The binding class generated from R.layout list_item_computer_type.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemComputerTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The binding class generated from R.layout list_item_computer_type.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @param parent The parent view, or {@code null}.
   * @param attachToParent Whether the view should be attached to the {@code parent}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemComputerTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so bind receives the item root and not the parent.
    View root = inflater.inflate(R.layout.list_item_computer_type, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated layout resource R.layout.list_item_computer_type
   * @param rootView The view in which to bind the {@link View}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemComputerTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in order, selected then text. If both are missing, the exception names selected,
    // the first failure.
    missingId: {
      id = R.id.selected;
      CheckBox selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      // id is reassigned before each lookup, so after a break it always names the view that
      // failed.
      id = R.id.text;
      RangerTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new ListItemComputerTypeBinding((ConstraintLayout) rootView, selected, text);
    }
    // The resource name of the failed id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
