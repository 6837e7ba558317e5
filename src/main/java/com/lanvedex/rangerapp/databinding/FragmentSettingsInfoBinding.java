/*
 * Binds the settings information layout: the toolbar, a background view, texts, two logos and two
 * RecyclerViews. Callers either inflate the layout through one of the two inflate overloads or
 * pass an inflated view to bind. Either way, bind resolves all nine children before the private
 * constructor runs, so no field of a finished binding is null. The binding holds only view
 * references and no state of its own; filling the lists and texts is left to the caller.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class FragmentSettingsInfoBinding implements ViewBinding {
  /**
   * Private; getRoot is the only accessor and returns the ConstraintLayout that bind cast from the
   * view it was given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final View background;

  @NonNull
  public final RangerTextView legalText;

  @NonNull
  public final ImageView logo;

  /**
   * One of the two lists in this layout; it is distinct from versions, and each needs its own
   * adapter from the caller.
   */
  @NonNull
  public final RecyclerView sdkVersions;

  @NonNull
  public final RangerTextView sdkVersionsTitle;

  @NonNull
  public final ImageView settingsLogoRanger;

  @NonNull
  public final RangerTextView versionNumber;

  @NonNull
  public final RecyclerView versions;

  private FragmentSettingsInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar actionBar, @NonNull View background, @NonNull RangerTextView legalText,
      @NonNull ImageView logo, @NonNull RecyclerView sdkVersions,
      @NonNull RangerTextView sdkVersionsTitle, @NonNull ImageView settingsLogoRanger,
      @NonNull RangerTextView versionNumber, @NonNull RecyclerView versions) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.background = background;
    this.legalText = legalText;
    this.logo = logo;
    this.sdkVersions = sdkVersions;
    this.sdkVersionsTitle = sdkVersionsTitle;
    this.settingsLogoRanger = settingsLogoRanger;
    this.versionNumber = versionNumber;
    this.versions = versions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attach, so the view carries no
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates without attaching, so the returned view is the layout root and not the
    // parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.fragment_settings_info, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; otherwise addView is called on null and
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The lookup order fixes which ID is reported when several are absent: with logo and
      // versions both gone, logo is tried first and named.
      id = R.id.action_bar;
      Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.background;
      // Fetched as a plain View, so callers get only View methods on background without a cast of
      // their own.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.legal_text;
      RangerTextView legalText = ViewBindings.findChildViewById(rootView, id);
      if (legalText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.sdk_versions;
      RecyclerView sdkVersions = ViewBindings.findChildViewById(rootView, id);
      if (sdkVersions == null) {
        break missingId;
      }

      id = R.id.sdk_versions_title;
      RangerTextView sdkVersionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (sdkVersionsTitle == null) {
        break missingId;
      }

      id = R.id.settings_logo_ranger;
      ImageView settingsLogoRanger = ViewBindings.findChildViewById(rootView, id);
      if (settingsLogoRanger == null) {
        break missingId;
      }

      id = R.id.version_number;
      RangerTextView versionNumber = ViewBindings.findChildViewById(rootView, id);
      if (versionNumber == null) {
        break missingId;
      }

      id = R.id.versions;
      RecyclerView versions = ViewBindings.findChildViewById(rootView, id);
      if (versions == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a different root type raises ClassCastException here,
      // after every child was found.
      return new FragmentSettingsInfoBinding((ConstraintLayout) rootView, actionBar, background,
          legalText, logo, sdkVersions, sdkVersionsTitle, settingsLogoRanger, versionNumber,
          versions);
    }
    // Resolves the numeric ID to its full resource name, such as
    // "com.lanvedex.rangerapp:id/versions". The message then names the layout entry instead of a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is raised on purpose, so a layout that lacks one of these views
    // cannot yield a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
