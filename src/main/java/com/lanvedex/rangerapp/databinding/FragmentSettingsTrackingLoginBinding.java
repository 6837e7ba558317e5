/*
 * Binds the tracking login layout: a toolbar, a title, a login text button, and an edit text
 * together with its input layout wrapper. The inflate overloads and a direct bind call all end in
 * bind. bind resolves every child before calling the private constructor, so a finished binding
 * has all five fields set. The input layout class comes from a different package from the other
 * custom views.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.mapviewer.view.GTTextInputLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerEditText;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class FragmentSettingsTrackingLoginBinding implements ViewBinding {
  /**
   * Private; getRoot hands back this ConstraintLayout, the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final RangerTextView contentTitle;

  @NonNull
  public final RangerTextView logInButton;

  /**
   * The edit text and its input layout are looked up separately, so each ID must be present in the
   * layout.
   */
  @NonNull
  public final RangerEditText trackingIdEditTextInput;

  @NonNull
  public final GTTextInputLayout trackingIdEditTextLayout;

  /**
   * Only bind calls this, after all five children were found.
   */
  private FragmentSettingsTrackingLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar actionBar, @NonNull RangerTextView contentTitle,
      @NonNull RangerTextView logInButton, @NonNull RangerEditText trackingIdEditTextInput,
      @NonNull GTTextInputLayout trackingIdEditTextLayout) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.contentTitle = contentTitle;
    this.logInButton = logInButton;
    this.trackingIdEditTextInput = trackingIdEditTextInput;
    this.trackingIdEditTextLayout = trackingIdEditTextLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsTrackingLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attach; no container layout parameters are
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsTrackingLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root, which bind needs;
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_settings_tracking_login, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent; with null, addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsTrackingLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Children are tried in alphabetical ID order, so with content_title and log_in_button both
      // missing, content_title is reported.
      id = R.id.action_bar;
      Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.content_title;
      RangerTextView contentTitle = ViewBindings.findChildViewById(rootView, id);
      if (contentTitle == null) {
        break missingId;
      }

      id = R.id.log_in_button;
      RangerTextView logInButton = ViewBindings.findChildViewById(rootView, id);
      if (logInButton == null) {
        break missingId;
      }

      // The input is tried before its layout, so when both are absent the message names the input.
      id = R.id.tracking_id_edit_text_input;
      RangerEditText trackingIdEditTextInput = ViewBindings.findChildViewById(rootView, id);
      if (trackingIdEditTextInput == null) {
        break missingId;
      }

      id = R.id.tracking_id_edit_text_layout;
      GTTextInputLayout trackingIdEditTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (trackingIdEditTextLayout == null) {
        break missingId;
      }

      // This cast requires a ConstraintLayout root; any other root type throws ClassCastException.
      return new FragmentSettingsTrackingLoginBinding((ConstraintLayout) rootView, actionBar,
          contentTitle, logInButton, trackingIdEditTextInput, trackingIdEditTextLayout);
    }
    // id still holds the failed lookup's ID. If only the input is absent, the message ends in
    // "com.lanvedex.rangerapp:id/tracking_id_edit_text_input".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout missing any of the five views never produces a binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
