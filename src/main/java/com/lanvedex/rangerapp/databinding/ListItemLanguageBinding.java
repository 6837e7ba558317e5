/*
 * Inflates list_item_language and binds its icon ImageView, RangerTextView title and CheckBox into
 * final fields. Each inflate overload hands the inflated root to bind, which resolves the three
 * children in order and either builds the binding or throws, naming the first id it could not
 * find.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView languageItemIcon;

  @NonNull
  public final RangerTextView languageTitle;

  @NonNull
  public final CheckBox selected;

  /**
   * Private; bind is the only caller, and it passes only non-null views.
   */
  private ListItemLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView languageItemIcon, @NonNull RangerTextView languageTitle,
      @NonNull CheckBox selected) {
    this.rootView = rootView;
    this.languageItemIcon = languageItemIcon;
    this.languageTitle = languageTitle;
    this.selected = selected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the row detached and without a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root, and attaching,
    // if asked for, is done by hand below.
    View root = inflater.inflate(R.layout.list_item_language, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemLanguageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run icon, then title, then checkbox. If language_title is absent, id still holds
      // R.id.language_title when the break fires, so the error names it.
      id = R.id.language_item_icon;
      ImageView languageItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (languageItemIcon == null) {
        break missingId;
      }

      id = R.id.language_title;
      RangerTextView languageTitle = ViewBindings.findChildViewById(rootView, id);
      if (languageTitle == null) {
        break missingId;
      }

      id = R.id.selected;
      CheckBox selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      // The root is cast without an id check; a non-ConstraintLayout root throws
      // ClassCastException here.
      return new ListItemLanguageBinding((ConstraintLayout) rootView, languageItemIcon,
          languageTitle, selected);
    }
    // getResourceName gives the full package:type/entry form of the failing id for the message
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
