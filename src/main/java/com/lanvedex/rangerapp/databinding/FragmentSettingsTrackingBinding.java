/*
 * Binds the tracking settings layout: a toolbar, a logout text button, a settings RecyclerView and
 * a text view. Both inflate overloads pass the inflated root to bind, which also accepts a view
 * inflated elsewhere. bind resolves all four children before calling the private constructor, so a
 * finished binding never holds a null field. The class keeps no state beyond these final view
 * references.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class FragmentSettingsTrackingBinding implements ViewBinding {
  /**
   * Private; getRoot returns this same ConstraintLayout, which bind took from the view passed to
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final RangerTextView logOutButton;

  @NonNull
  public final RecyclerView settingsList;

  @NonNull
  public final RangerTextView tvImei;

  /**
   * Only bind calls this, once all four lookups have succeeded.
   */
  private FragmentSettingsTrackingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar actionBar, @NonNull RangerTextView logOutButton,
      @NonNull RecyclerView settingsList, @NonNull RangerTextView tvImei) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.logOutButton = logOutButton;
    this.settingsList = settingsList;
    this.tvImei = tvImei;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root's XML layout parameters are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes LayoutInflater return the layout root; attaching
    // afterwards keeps bind working on that root.
    View root = inflater.inflate(R.layout.fragment_settings_tracking, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsTrackingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Order matters when several views are absent: with log_out_button and tv_imei both gone,
      // log_out_button is reported.
      id = R.id.action_bar;
      Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.log_out_button;
      RangerTextView logOutButton = ViewBindings.findChildViewById(rootView, id);
      if (logOutButton == null) {
        break missingId;
      }

      id = R.id.settings_list;
      RecyclerView settingsList = ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
        break missingId;
      }

      id = R.id.tv_imei;
      RangerTextView tvImei = ViewBindings.findChildViewById(rootView, id);
      if (tvImei == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentSettingsTrackingBinding((ConstraintLayout) rootView, actionBar,
          logOutButton, settingsList, tvImei);
    }
    // id is still the ID of the lookup that failed. The message therefore names the first absent
    // view, for example "com.lanvedex.rangerapp:id/tv_imei".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown so that no half-built binding reaches the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
