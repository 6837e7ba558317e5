/*
 * Binds the fragment_settings_content layout: a ConstraintLayout root holding a RecyclerView, an
 * ImageView, a RangerTextView and a plain View. inflate builds the tree, and bind looks up the
 * four children in the order info_background, settings_list, settings_logo_ranger, version_number.
 * bind builds the instance only when every lookup succeeds. The fields are final and set once in
 * the private constructor.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class FragmentSettingsContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class with id info_background satisfies bind.
   */
  @NonNull
  public final View infoBackground;

  @NonNull
  public final RecyclerView settingsList;

  @NonNull
  public final ImageView settingsLogoRanger;

  @NonNull
  public final RangerTextView versionNumber;

  private FragmentSettingsContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull View infoBackground, @NonNull RecyclerView settingsList,
      @NonNull ImageView settingsLogoRanger, @NonNull RangerTextView versionNumber) {
    this.rootView = rootView;
    this.infoBackground = infoBackground;
    this.settingsList = settingsList;
    this.settingsLogoRanger = settingsLogoRanger;
    this.versionNumber = versionNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root by hand only when attachToParent is true, which needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsContentBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out with id naming that view, and later lookups are skipped.
    // For example, if settings_list is absent, settings_logo_ranger and version_number are never
    // searched.
    missingId: {
      id = R.id.info_background;
      View infoBackground = ViewBindings.findChildViewById(rootView, id);
      if (infoBackground == null) {
        break missingId;
      }

      id = R.id.settings_list;
      RecyclerView settingsList = ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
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

      return new FragmentSettingsContentBinding((ConstraintLayout) rootView, infoBackground,
          settingsList, settingsLogoRanger, versionNumber);
    }
    // Builds the error text from the resource name of the missing id and throws
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
