/*
 * Binds list_item_voiceguidance, a ConstraintLayout row with an action image, an icon, a progress
 * bar, a title and a checkbox. inflate creates the row, and bind resolves all five children by id
 * before building the binding, so a caller gets either every view or an exception. The fields are
 * public final and set once in the private constructor, and the only way to get an instance is
 * through inflate or bind.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ListItemVoiceguidanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView languageItemAction;

  @NonNull
  public final ImageView languageItemIcon;

  @NonNull
  public final ProgressBar languageItemProgress;

  @NonNull
  public final RangerTextView languageTitle;

  @NonNull
  public final CheckBox selected;

  private ListItemVoiceguidanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView languageItemAction, @NonNull ImageView languageItemIcon,
      @NonNull ProgressBar languageItemProgress, @NonNull RangerTextView languageTitle,
      @NonNull CheckBox selected) {
    this.rootView = rootView;
    this.languageItemAction = languageItemAction;
    this.languageItemIcon = languageItemIcon;
    this.languageItemProgress = languageItemProgress;
    this.languageTitle = languageTitle;
    this.selected = selected;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemVoiceguidanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemVoiceguidanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_voiceguidance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemVoiceguidanceBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order: action, icon, progress, title, selected. id tracks the
    // current lookup, so if the first three succeed and language_title is missing, the break
    // leaves id at language_title and the thrown message names it; later ids are never checked.
    missingId: {
      id = R.id.language_item_action;
      ImageView languageItemAction = ViewBindings.findChildViewById(rootView, id);
      if (languageItemAction == null) {
        break missingId;
      }

      id = R.id.language_item_icon;
      ImageView languageItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (languageItemIcon == null) {
        break missingId;
      }

      id = R.id.language_item_progress;
      ProgressBar languageItemProgress = ViewBindings.findChildViewById(rootView, id);
      if (languageItemProgress == null) {
        break missingId;
      }

      id = R.id.language_title;
      RangerTextView languageTitle = ViewBindings.findChildViewById(rootView, id);
      if (languageTitle == null) {
        break missingId;
      }

      id = R.id.selected;
      // findChildViewById is generic, so the assignment sets the result's type. A view with this
      // id that is not a CheckBox fails with ClassCastException rather than being reported as
      // missing.
      CheckBox selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      return new ListItemVoiceguidanceBinding((ConstraintLayout) rootView, languageItemAction,
          languageItemIcon, languageItemProgress, languageTitle, selected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
