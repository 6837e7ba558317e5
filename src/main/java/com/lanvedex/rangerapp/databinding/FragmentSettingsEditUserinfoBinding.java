/*
 * Holds typed references to the views of the edit-user-info settings layout. Both inflate
 * overloads end in bind, and bind also accepts a view that was already inflated. bind finds every
 * required child first and only then calls the private constructor. A binding therefore exists
 * only once every child is present, and each public field is final and set once.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class FragmentSettingsEditUserinfoBinding implements ViewBinding {
  /**
   * Kept private; callers reach it only through getRoot, which returns the same ConstraintLayout
   * that bind cast and passed in.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final RangerTextView deleteBtn;

  @NonNull
  public final RangerTextView editPwBtn;

  @NonNull
  public final RangerTextView firstName;

  @NonNull
  public final RangerTextView lastName;

  @NonNull
  public final ImageView nameBg;

  @NonNull
  public final RangerTextView userEmail;

  /**
   * Private so that bind is the only way to create an instance, and it calls this only after every
   * lookup has succeeded.
   */
  private FragmentSettingsEditUserinfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar actionBar, @NonNull RangerTextView deleteBtn,
      @NonNull RangerTextView editPwBtn, @NonNull RangerTextView firstName,
      @NonNull RangerTextView lastName, @NonNull ImageView nameBg,
      @NonNull RangerTextView userEmail) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.deleteBtn = deleteBtn;
    this.editPwBtn = editPwBtn;
    this.firstName = firstName;
    this.lastName = lastName;
    this.nameBg = nameBg;
    this.userEmail = userEmail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsEditUserinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters from the XML are not resolved
    // against any container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsEditUserinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so LayoutInflater returns the layout root itself rather
    // than the parent. With a non-null parent, the parent only supplies layout parameters, and the
    // manual attach below keeps bind working on the right view.
    View root = inflater.inflate(R.layout.fragment_settings_edit_userinfo, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent; with a null parent this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsEditUserinfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in alphabetical ID order, and that order decides the report: if both
      // action_bar and user_email are absent, action_bar is the one named.
      id = R.id.action_bar;
      Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.delete_btn;
      RangerTextView deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      id = R.id.edit_pw_btn;
      RangerTextView editPwBtn = ViewBindings.findChildViewById(rootView, id);
      if (editPwBtn == null) {
        break missingId;
      }

      id = R.id.first_name;
      RangerTextView firstName = ViewBindings.findChildViewById(rootView, id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.last_name;
      RangerTextView lastName = ViewBindings.findChildViewById(rootView, id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.name_bg;
      ImageView nameBg = ViewBindings.findChildViewById(rootView, id);
      if (nameBg == null) {
        break missingId;
      }

      id = R.id.user_email;
      RangerTextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here instead of the missing-view error below.
      return new FragmentSettingsEditUserinfoBinding((ConstraintLayout) rootView, actionBar,
          deleteBtn, editPwBtn, firstName, lastName, nameBg, userEmail);
    }
    // id still holds the last ID tried. If only user_email is absent, the message ends in
    // "com.lanvedex.rangerapp:id/user_email".
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails at bind time with its resource name, not later on first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
