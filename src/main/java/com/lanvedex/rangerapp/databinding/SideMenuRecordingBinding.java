/*
 * Exposes the views of the side_menu_recording layout as typed final fields. Both inflate
 * overloads produce a root view and pass it to bind. bind looks up each required child by id in a
 * fixed order and builds the holder only when every lookup succeeds; otherwise it throws and names
 * the first id it could not find. The root view also serves as sideMenuRoot, so that field and
 * getRoot return the same ConstraintLayout.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerMaskableLayout;

public final class SideMenuRecordingBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot; bind casts the view it is given to ConstraintLayout, so a
   * root of any other type fails with ClassCastException before the holder is built.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView pauseButton;

  @NonNull
  public final ImageView recordButton;

  @NonNull
  public final View recordButtonDivider;

  @NonNull
  public final RangerMaskableLayout sideMenuButtonGroup;

  @NonNull
  public final RangerMaskableLayout sideMenuButtonGroupInner;

  /**
   * Not found by a child lookup: bind assigns the cast root view here, so this field is the same
   * object as rootView and can never be reported missing.
   */
  @NonNull
  public final ConstraintLayout sideMenuRoot;

  @NonNull
  public final ImageView stopButton;

  @NonNull
  public final View stopButtonDivider;

  private SideMenuRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView pauseButton, @NonNull ImageView recordButton,
      @NonNull View recordButtonDivider, @NonNull RangerMaskableLayout sideMenuButtonGroup,
      @NonNull RangerMaskableLayout sideMenuButtonGroupInner,
      @NonNull ConstraintLayout sideMenuRoot, @NonNull ImageView stopButton,
      @NonNull View stopButtonDivider) {
    this.rootView = rootView;
    this.pauseButton = pauseButton;
    this.recordButton = recordButton;
    this.recordButtonDivider = recordButtonDivider;
    this.sideMenuButtonGroup = sideMenuButtonGroup;
    this.sideMenuButtonGroupInner = sideMenuButtonGroupInner;
    this.sideMenuRoot = sideMenuRoot;
    this.stopButton = stopButton;
    this.stopButtonDivider = stopButtonDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SideMenuRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the root comes back detached, and layout_*
    // attributes on the layout's root are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SideMenuRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand below; inflating with
    // attach true would return the parent instead of the layout's own root, and bind needs that
    // root.
    View root = inflater.inflate(R.layout.side_menu_recording, parent, false);
    if (attachToParent) {
      // When attachToParent is true the caller must pass a non-null parent, otherwise this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SideMenuRecordingBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // not found.
    int id;
    // Any null lookup breaks out of this labelled block to the throw below; reaching the return
    // means all seven looked-up children exist. If several are absent, only the first one in this
    // order is reported.
    missingId: {
      id = R.id.pause_button;
      ImageView pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.record_button;
      ImageView recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.record_button_divider;
      View recordButtonDivider = ViewBindings.findChildViewById(rootView, id);
      if (recordButtonDivider == null) {
        break missingId;
      }

      id = R.id.side_menu_button_group;
      RangerMaskableLayout sideMenuButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuButtonGroup == null) {
        break missingId;
      }

      id = R.id.side_menu_button_group_inner;
      RangerMaskableLayout sideMenuButtonGroupInner = ViewBindings.findChildViewById(rootView, id);
      if (sideMenuButtonGroupInner == null) {
        break missingId;
      }

      // The root is cast here rather than searched for, so there is no null check for this field.
      ConstraintLayout sideMenuRoot = (ConstraintLayout) rootView;

      id = R.id.stop_button;
      ImageView stopButton = ViewBindings.findChildViewById(rootView, id);
      if (stopButton == null) {
        break missingId;
      }

      id = R.id.stop_button_divider;
      View stopButtonDivider = ViewBindings.findChildViewById(rootView, id);
      if (stopButtonDivider == null) {
        break missingId;
      }

      return new SideMenuRecordingBinding((ConstraintLayout) rootView, pauseButton, recordButton,
          recordButtonDivider, sideMenuButtonGroup, sideMenuButtonGroupInner, sideMenuRoot,
          stopButton, stopButtonDivider);
    }
    // Converts the numeric id into its full resource name so the message reads as a layout id
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
