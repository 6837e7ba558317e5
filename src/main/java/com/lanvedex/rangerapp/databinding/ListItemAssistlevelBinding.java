/*
 * Binds the assist level list item: a seek bar, two image views and two border views inside a
 * ConstraintLayout. The inflate overloads create the root detached, optionally add it to a parent,
 * then pass it to bind. bind resolves each child by ID and either returns a fully populated
 * binding or throws, naming the first ID it could not find. Every public field is therefore
 * non-null once a binding exists.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;

public final class ListItemAssistlevelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView assistBg;

  @NonNull
  public final AppCompatSeekBar assistLvl;

  @NonNull
  public final AppCompatImageView assistProgress;

  @NonNull
  public final View borderLeft;

  @NonNull
  public final View borderRight;

  /**
   * Private, because bind is the only caller and has already checked every view.
   */
  private ListItemAssistlevelBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView assistBg, @NonNull AppCompatSeekBar assistLvl,
      @NonNull AppCompatImageView assistProgress, @NonNull View borderLeft,
      @NonNull View borderRight) {
    this.rootView = rootView;
    this.assistBg = assistBg;
    this.assistLvl = assistLvl;
    this.assistProgress = assistProgress;
    this.borderLeft = borderLeft;
    this.borderRight = borderRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAssistlevelBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAssistlevelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching is done below with addView, so the returned
    // root is the item's own ConstraintLayout.
    View root = inflater.inflate(R.layout.list_item_assistlevel, parent, false);
    // If attachToParent is true and parent is null, addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAssistlevelBinding bind(@NonNull View rootView) {
    int id;
    // Checks run assist_bg, assist_lvl, assist_progress, border_left, border_right; the first null
    // breaks out with id still set to that view's ID.
    missingId: {
      id = R.id.assist_bg;
      AppCompatImageView assistBg = ViewBindings.findChildViewById(rootView, id);
      if (assistBg == null) {
        break missingId;
      }

      id = R.id.assist_lvl;
      AppCompatSeekBar assistLvl = ViewBindings.findChildViewById(rootView, id);
      if (assistLvl == null) {
        break missingId;
      }

      id = R.id.assist_progress;
      AppCompatImageView assistProgress = ViewBindings.findChildViewById(rootView, id);
      if (assistProgress == null) {
        break missingId;
      }

      id = R.id.border_left;
      View borderLeft = ViewBindings.findChildViewById(rootView, id);
      if (borderLeft == null) {
        break missingId;
      }

      id = R.id.border_right;
      View borderRight = ViewBindings.findChildViewById(rootView, id);
      if (borderRight == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout.
      return new ListItemAssistlevelBinding((ConstraintLayout) rootView, assistBg, assistLvl,
          assistProgress, borderLeft, borderRight);
    }
    // Converts the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
