/*
 * Inflates the dialog_alert_license layout and binds its DialogFrameWithTitle root and six
 * children: a one-button footer, an icon and four RangerTextViews. Both inflate overloads end in
 * bind. bind resolves dialog_footer, iv_icon, tv_bike_id, tv_bike_info, tv_detailed_text and
 * tv_main_text in that order and hands them to the private constructor. A lookup that returns null
 * ends the sequence and throws with the name of that id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.DialogFooterOneButton;
import com.lanvedex.rangerapp.view.DialogFrameWithTitle;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * Holds only final references taken at bind time. If views are later removed from the tree or
 * replaced, these fields still point at the original objects.
 */
public final class DialogAlertLicenseBinding implements ViewBinding {
  @NonNull
  private final DialogFrameWithTitle rootView;

  @NonNull
  public final DialogFooterOneButton dialogFooter;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final RangerTextView tvBikeId;

  @NonNull
  public final RangerTextView tvBikeInfo;

  @NonNull
  public final RangerTextView tvDetailedText;

  @NonNull
  public final RangerTextView tvMainText;

  private DialogAlertLicenseBinding(@NonNull DialogFrameWithTitle rootView,
      @NonNull DialogFooterOneButton dialogFooter, @NonNull ImageView ivIcon,
      @NonNull RangerTextView tvBikeId, @NonNull RangerTextView tvBikeInfo,
      @NonNull RangerTextView tvDetailedText, @NonNull RangerTextView tvMainText) {
    this.rootView = rootView;
    this.dialogFooter = dialogFooter;
    this.ivIcon = ivIcon;
    this.tvBikeId = tvBikeId;
    this.tvBikeInfo = tvBikeInfo;
    this.tvDetailedText = tvDetailedText;
    this.tvMainText = tvMainText;
  }

  @Override
  @NonNull
  public DialogFrameWithTitle getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAlertLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater call never attaches, because it passes false, and parent only shapes layout
   * parameters. The later addView requires a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static DialogAlertLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_alert_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlertLicenseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups stop at the first null result and break with id set to that lookup. For example, if
    // tv_bike_info is absent, the footer, icon and bike id are found, id ends as
    // R.id.tv_bike_info, and the last two text views are never searched.
    missingId: {
      id = R.id.dialog_footer;
      DialogFooterOneButton dialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (dialogFooter == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_bike_id;
      RangerTextView tvBikeId = ViewBindings.findChildViewById(rootView, id);
      if (tvBikeId == null) {
        break missingId;
      }

      id = R.id.tv_bike_info;
      RangerTextView tvBikeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBikeInfo == null) {
        break missingId;
      }

      id = R.id.tv_detailed_text;
      RangerTextView tvDetailedText = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailedText == null) {
        break missingId;
      }

      id = R.id.tv_main_text;
      RangerTextView tvMainText = ViewBindings.findChildViewById(rootView, id);
      if (tvMainText == null) {
        break missingId;
      }

      // Casting the root to DialogFrameWithTitle throws ClassCastException for any other root
      // type, even after all six lookups have succeeded.
      return new DialogAlertLicenseBinding((DialogFrameWithTitle) rootView, dialogFooter, ivIcon,
          tvBikeId, tvBikeInfo, tvDetailedText, tvMainText);
    }
    // The package:type/entry name from getResourceName identifies which required view the layout
    // lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
