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
 * The binding class generated from R.layout list_item_configuration_text.
 */
public final class ListItemConfigurationTextBinding implements ViewBinding {
  /**
   * The same view as clConfigurationBackground. bind passes the root in for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clConfigurationBackground;

  @NonNull
  public final RangerTextView settingsTitle;

  /**
   * Both layout arguments must be the same root instance, as bind supplies them.
   */
  private ListItemConfigurationTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clConfigurationBackground, @NonNull RangerTextView settingsTitle) {
    this.rootView = rootView;
    this.clConfigurationBackground = clConfigurationBackground;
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
   * The binding class generated from R.layout list_item_configuration_text.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The binding class generated from R.layout list_item_configuration_text.
   * @param inflater The {@link LayoutInflater} used to inflate the binding layout.
   * @param parent The parent view, or {@code null}.
   * @param attachToParent Whether the view should be attached to the {@code parent}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach false, so bind receives the text item's root rather than the
    // parent.
    View root = inflater.inflate(R.layout.list_item_configuration_text, parent, false);
    if (attachToParent) {
      // A null parent here throws when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an already-inflated layout resource R.layout.list_item_configuration_text
   * @param rootView The view in which to bind the {@link View}.
   * @return The generated binding class.
   */
  @NonNull
  public static ListItemConfigurationTextBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Only settingsTitle can be missing. The background is the root, cast directly, and a wrong
    // root type throws ClassCastException instead.
    missingId: {
      ConstraintLayout clConfigurationBackground = (ConstraintLayout) rootView;

      id = R.id.settings_title;
      RangerTextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      return new ListItemConfigurationTextBinding((ConstraintLayout) rootView,
          clConfigurationBackground, settingsTitle);
    }
    // The message names settings_title, the only id this block can fail on.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
