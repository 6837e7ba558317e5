/*
 * Binds the views of the dashboard status layout to typed fields so callers reach them without
 * repeated lookups. inflate builds R.layout.fragment_dashboard_content_status and hands the root
 * to bind. bind looks up each of fifteen required children by id in a fixed order and builds an
 * instance only when all are found. The first missing view stops the lookups and raises a
 * NullPointerException naming that view's resource. Every field is final and set once in the
 * private constructor, so any instance holds a full set of non-null views.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class FragmentDashboardContentStatusBinding implements ViewBinding {
  /**
   * Root of the layout, kept private and exposed only through getRoot as the ViewBinding interface
   * requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout firmwareBtnContainer;

  @NonNull
  public final RangerTextView firmwareBtnLabel;

  @NonNull
  public final RangerTextView firmwareBtnVersionLabel;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View firmwareUpdateBtnPlace;

  @NonNull
  public final Guideline guideline0;

  @NonNull
  public final ImageView ivTrustFactorArrow;

  @NonNull
  public final RangerTextView tvBatteryTitle;

  @NonNull
  public final RangerTextView tvCurrent;

  @NonNull
  public final RangerTextView tvFirmware;

  @NonNull
  public final RangerTextView tvFirmwareTitle;

  @NonNull
  public final RangerTextView tvSpecialSettingsTitle;

  @NonNull
  public final RangerTextView tvTrustFactorLabel;

  @NonNull
  public final RangerTextView tvUniqueId;

  @NonNull
  public final RangerTextView tvUniqueIdTitle;

  @NonNull
  public final RangerTextView tvVoltage;

  /**
   * Private, so instances come only from bind, which has already checked that every view exists.
   */
  private FragmentDashboardContentStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout firmwareBtnContainer, @NonNull RangerTextView firmwareBtnLabel,
      @NonNull RangerTextView firmwareBtnVersionLabel, @NonNull View firmwareUpdateBtnPlace,
      @NonNull Guideline guideline0, @NonNull ImageView ivTrustFactorArrow,
      @NonNull RangerTextView tvBatteryTitle, @NonNull RangerTextView tvCurrent,
      @NonNull RangerTextView tvFirmware, @NonNull RangerTextView tvFirmwareTitle,
      @NonNull RangerTextView tvSpecialSettingsTitle, @NonNull RangerTextView tvTrustFactorLabel,
      @NonNull RangerTextView tvUniqueId, @NonNull RangerTextView tvUniqueIdTitle,
      @NonNull RangerTextView tvVoltage) {
    this.rootView = rootView;
    this.firmwareBtnContainer = firmwareBtnContainer;
    this.firmwareBtnLabel = firmwareBtnLabel;
    this.firmwareBtnVersionLabel = firmwareBtnVersionLabel;
    this.firmwareUpdateBtnPlace = firmwareUpdateBtnPlace;
    this.guideline0 = guideline0;
    this.ivTrustFactorArrow = ivTrustFactorArrow;
    this.tvBatteryTitle = tvBatteryTitle;
    this.tvCurrent = tvCurrent;
    this.tvFirmware = tvFirmware;
    this.tvFirmwareTitle = tvFirmwareTitle;
    this.tvSpecialSettingsTitle = tvSpecialSettingsTitle;
    this.tvTrustFactorLabel = tvTrustFactorLabel;
    this.tvUniqueId = tvUniqueId;
    this.tvUniqueIdTitle = tvUniqueIdTitle;
    this.tvVoltage = tvVoltage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardContentStatusBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardContentStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent only supplies layout params;
    // the view is added explicitly below, and bind runs on the root either way.
    View root = inflater.inflate(R.layout.fragment_dashboard_content_status, parent, false);
    // When attachToParent is true, parent must be non-null or the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardContentStatusBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labelled block with id still holding the missing view's
    // id, which skips the return.
    missingId: {
      id = R.id.firmware_btn_container;
      // The found view is cast to the field's type on assignment, so a view with this id but a
      // different class fails with ClassCastException instead of breaking out.
      RelativeLayout firmwareBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (firmwareBtnContainer == null) {
        break missingId;
      }

      id = R.id.firmware_btn_label;
      RangerTextView firmwareBtnLabel = ViewBindings.findChildViewById(rootView, id);
      if (firmwareBtnLabel == null) {
        break missingId;
      }

      id = R.id.firmware_btn_version_label;
      RangerTextView firmwareBtnVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (firmwareBtnVersionLabel == null) {
        break missingId;
      }

      id = R.id.firmware_update_btn_place;
      View firmwareUpdateBtnPlace = ViewBindings.findChildViewById(rootView, id);
      if (firmwareUpdateBtnPlace == null) {
        break missingId;
      }

      id = R.id.guideline0;
      Guideline guideline0 = ViewBindings.findChildViewById(rootView, id);
      if (guideline0 == null) {
        break missingId;
      }

      id = R.id.iv_trust_factor_arrow;
      ImageView ivTrustFactorArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTrustFactorArrow == null) {
        break missingId;
      }

      id = R.id.tv_battery_title;
      RangerTextView tvBatteryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryTitle == null) {
        break missingId;
      }

      id = R.id.tv_current;
      RangerTextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrent == null) {
        break missingId;
      }

      id = R.id.tv_firmware;
      RangerTextView tvFirmware = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmware == null) {
        break missingId;
      }

      id = R.id.tv_firmware_title;
      RangerTextView tvFirmwareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFirmwareTitle == null) {
        break missingId;
      }

      id = R.id.tv_special_settings_title;
      RangerTextView tvSpecialSettingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialSettingsTitle == null) {
        break missingId;
      }

      id = R.id.tv_trust_factor_label;
      RangerTextView tvTrustFactorLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTrustFactorLabel == null) {
        break missingId;
      }

      id = R.id.tv_unique_id;
      RangerTextView tvUniqueId = ViewBindings.findChildViewById(rootView, id);
      if (tvUniqueId == null) {
        break missingId;
      }

      id = R.id.tv_unique_id_title;
      RangerTextView tvUniqueIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUniqueIdTitle == null) {
        break missingId;
      }

      id = R.id.tv_voltage;
      RangerTextView tvVoltage = ViewBindings.findChildViewById(rootView, id);
      if (tvVoltage == null) {
        break missingId;
      }

      // Casts rootView to ConstraintLayout, so passing a view whose class is not ConstraintLayout
      // fails here with ClassCastException.
      return new FragmentDashboardContentStatusBinding((ConstraintLayout) rootView,
          firmwareBtnContainer, firmwareBtnLabel, firmwareBtnVersionLabel, firmwareUpdateBtnPlace,
          guideline0, ivTrustFactorArrow, tvBatteryTitle, tvCurrent, tvFirmware, tvFirmwareTitle,
          tvSpecialSettingsTitle, tvTrustFactorLabel, tvUniqueId, tvUniqueIdTitle, tvVoltage);
    }
    // Reached only after a failed lookup; getResourceName turns the int id into its full resource
    // name for the message. Only the first missing view is reported because the later lookups
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
