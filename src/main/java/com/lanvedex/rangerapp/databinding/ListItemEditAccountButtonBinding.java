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
 * The binding class generated from R.layout list_item_edit_account_button.
 */
public final class ListItemEditAccountButtonBinding implements ViewBinding {
  /**
   * Root of the edit-account item. bind casts the given view to ConstraintLayout, and any other
   * type throws.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerTextView settingsTitle;

  private ListItemEditAccountButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.settingsTitle = settingsTitle;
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
   * The binding class generated from R.layout list_item_edit_account_button.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemEditAccountButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The binding class generated from R.layout list_item_edit_account_button.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @param parent The parent view, or {@code null}.
   * @param attachToParent Whether the view should be attached to the {@code parent}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemEditAccountButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the returned view is this item's root, even when it is later added
    // to parent.
    View root = inflater.inflate(R.layout.list_item_edit_account_button, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated layout resource R.layout.list_item_edit_account_button
   * @param rootView The view in which to bind the {@link View}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemEditAccountButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // settingsTitle is the only required child, so a missing title is the only way to reach the
    // throw below.
    missingId: {
      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      return new ListItemEditAccountButtonBinding((ConstraintLayout) rootView, settingsTitle);
    }
    // Builds the message from the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
