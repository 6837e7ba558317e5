/*
 * Gives typed access to the 35 required child views of the activity_ebike_settings layout, plus
 * its ConstraintLayout root. inflate builds the tree and always delegates to bind. bind resolves
 * the children by id in alphabetical order of their ids and passes them to the private
 * constructor; the first null lookup aborts with a NullPointerException naming that id. The
 * battery, thrust, error, warning and firmware sections each have a background view, a divider and
 * a Group, alongside a toolbar, two guidelines and several images and labels. The binding holds
 * only references; setting text, lists or visibility is left to its callers.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ActivityEbikeSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Toolbar found like any other child; the binding does not install it as the activity's action
   * bar, so that step is left to the caller.
   */
  @NonNull
  public final Toolbar actionBar;

  @NonNull
  public final View batteryBg;

  /**
   * A ConstraintLayout Group: changing its visibility applies to every view it references in the
   * layout, so a whole section can be shown or hidden in one call. The same holds for the other
   * four Group fields.
   */
  @NonNull
  public final Group batteryGroup;

  @NonNull
  public final ImageView batteryOpen;

  @NonNull
  public final RangerTextView batteryTv;

  @NonNull
  public final ImageView bike;

  @NonNull
  public final View dividerBattery;

  @NonNull
  public final View dividerError;

  @NonNull
  public final View dividerFirmware;

  @NonNull
  public final View dividerThrust;

  @NonNull
  public final View dividerWarning;

  @NonNull
  public final View errorBg;

  @NonNull
  public final Group errorGroup;

  /**
   * The only RecyclerView in the layout; the binding sets no adapter or layout manager, so the
   * caller must supply both before it shows any rows.
   */
  @NonNull
  public final RecyclerView errorList;

  @NonNull
  public final ImageView errorOpen;

  @NonNull
  public final RangerTextView errorTitle;

  @NonNull
  public final View firmwareBg;

  /**
   * firmwareBtnLabel and firmwareBtnVersionLabel are found by searching the whole tree from the
   * root, so they resolve whether or not they sit inside this container.
   */
  @NonNull
  public final RelativeLayout firmwareBtnContainer;

  @NonNull
  public final RangerTextView firmwareBtnLabel;

  @NonNull
  public final RangerTextView firmwareBtnVersionLabel;

  @NonNull
  public final Group firmwareGroup;

  @NonNull
  public final RangerTextView firmwareTitle;

  @NonNull
  public final RangerTextView firmwareTv;

  /**
   * Guidelines draw nothing; they are exposed so code can move them, for example with
   * setGuidelinePercent, which shifts every view constrained to them.
   */
  @NonNull
  public final Guideline guideLeft;

  @NonNull
  public final Guideline guideRight;

  @NonNull
  public final ImageView levDiagnosis;

  @NonNull
  public final RangerTextView specialTitle;

  @NonNull
  public final View thrustBg;

  @NonNull
  public final Group thrustGroup;

  @NonNull
  public final ImageView thrustOpen;

  @NonNull
  public final RangerTextView thrustTv;

  @NonNull
  public final View warningBg;

  @NonNull
  public final Group warningGroup;

  @NonNull
  public final RangerTextView warningText;

  @NonNull
  public final RangerTextView warningTitle;

  /**
   * Takes 36 references in the same order bind collects them. Adding a view means extending the
   * field list, this signature, the assignments and the bind call together. Argument positions
   * must stay aligned, because many parameters share the type View or RangerTextView, and a swap
   * would still compile.
   */
  private ActivityEbikeSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar actionBar, @NonNull View batteryBg, @NonNull Group batteryGroup,
      @NonNull ImageView batteryOpen, @NonNull RangerTextView batteryTv, @NonNull ImageView bike,
      @NonNull View dividerBattery, @NonNull View dividerError, @NonNull View dividerFirmware,
      @NonNull View dividerThrust, @NonNull View dividerWarning, @NonNull View errorBg,
      @NonNull Group errorGroup, @NonNull RecyclerView errorList, @NonNull ImageView errorOpen,
      @NonNull RangerTextView errorTitle, @NonNull View firmwareBg,
      @NonNull RelativeLayout firmwareBtnContainer, @NonNull RangerTextView firmwareBtnLabel,
      @NonNull RangerTextView firmwareBtnVersionLabel, @NonNull Group firmwareGroup,
      @NonNull RangerTextView firmwareTitle, @NonNull RangerTextView firmwareTv,
      @NonNull Guideline guideLeft, @NonNull Guideline guideRight, @NonNull ImageView levDiagnosis,
      @NonNull RangerTextView specialTitle, @NonNull View thrustBg, @NonNull Group thrustGroup,
      @NonNull ImageView thrustOpen, @NonNull RangerTextView thrustTv, @NonNull View warningBg,
      @NonNull Group warningGroup, @NonNull RangerTextView warningText,
      @NonNull RangerTextView warningTitle) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.batteryBg = batteryBg;
    this.batteryGroup = batteryGroup;
    this.batteryOpen = batteryOpen;
    this.batteryTv = batteryTv;
    this.bike = bike;
    this.dividerBattery = dividerBattery;
    this.dividerError = dividerError;
    this.dividerFirmware = dividerFirmware;
    this.dividerThrust = dividerThrust;
    this.dividerWarning = dividerWarning;
    this.errorBg = errorBg;
    this.errorGroup = errorGroup;
    this.errorList = errorList;
    this.errorOpen = errorOpen;
    this.errorTitle = errorTitle;
    this.firmwareBg = firmwareBg;
    this.firmwareBtnContainer = firmwareBtnContainer;
    this.firmwareBtnLabel = firmwareBtnLabel;
    this.firmwareBtnVersionLabel = firmwareBtnVersionLabel;
    this.firmwareGroup = firmwareGroup;
    this.firmwareTitle = firmwareTitle;
    this.firmwareTv = firmwareTv;
    this.guideLeft = guideLeft;
    this.guideRight = guideRight;
    this.levDiagnosis = levDiagnosis;
    this.specialTitle = specialTitle;
    this.thrustBg = thrustBg;
    this.thrustGroup = thrustGroup;
    this.thrustOpen = thrustOpen;
    this.thrustTv = thrustTv;
    this.warningBg = warningBg;
    this.warningGroup = warningGroup;
    this.warningText = warningText;
    this.warningTitle = warningTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEbikeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching; the root gets default layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEbikeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build the root's layout params
    // from the parent without adding it. The manual addView below keeps the returned view the
    // layout root, which bind needs.
    View root = inflater.inflate(R.layout.activity_ebike_settings, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEbikeSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // First of 35 lookups, each followed by its own break, so a layout edit that removes or
      // renames any of these ids makes bind throw instead of returning a partial binding.
      id = R.id.action_bar;
      Toolbar actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      id = R.id.battery_bg;
      View batteryBg = ViewBindings.findChildViewById(rootView, id);
      if (batteryBg == null) {
        break missingId;
      }

      id = R.id.battery_group;
      Group batteryGroup = ViewBindings.findChildViewById(rootView, id);
      if (batteryGroup == null) {
        break missingId;
      }

      id = R.id.battery_open;
      ImageView batteryOpen = ViewBindings.findChildViewById(rootView, id);
      if (batteryOpen == null) {
        break missingId;
      }

      id = R.id.battery_tv;
      RangerTextView batteryTv = ViewBindings.findChildViewById(rootView, id);
      if (batteryTv == null) {
        break missingId;
      }

      id = R.id.bike;
      ImageView bike = ViewBindings.findChildViewById(rootView, id);
      if (bike == null) {
        break missingId;
      }

      id = R.id.divider_battery;
      View dividerBattery = ViewBindings.findChildViewById(rootView, id);
      if (dividerBattery == null) {
        break missingId;
      }

      id = R.id.divider_error;
      View dividerError = ViewBindings.findChildViewById(rootView, id);
      if (dividerError == null) {
        break missingId;
      }

      id = R.id.divider_firmware;
      View dividerFirmware = ViewBindings.findChildViewById(rootView, id);
      if (dividerFirmware == null) {
        break missingId;
      }

      id = R.id.divider_thrust;
      View dividerThrust = ViewBindings.findChildViewById(rootView, id);
      if (dividerThrust == null) {
        break missingId;
      }

      id = R.id.divider_warning;
      View dividerWarning = ViewBindings.findChildViewById(rootView, id);
      if (dividerWarning == null) {
        break missingId;
      }

      id = R.id.error_bg;
      View errorBg = ViewBindings.findChildViewById(rootView, id);
      if (errorBg == null) {
        break missingId;
      }

      id = R.id.error_group;
      Group errorGroup = ViewBindings.findChildViewById(rootView, id);
      if (errorGroup == null) {
        break missingId;
      }

      // findChildViewById returns whatever type the variable asks for, so a view of another class
      // under this id fails with ClassCastException at this assignment, not with the missing-view
      // message.
      id = R.id.error_list;
      RecyclerView errorList = ViewBindings.findChildViewById(rootView, id);
      if (errorList == null) {
        break missingId;
      }

      id = R.id.error_open;
      ImageView errorOpen = ViewBindings.findChildViewById(rootView, id);
      if (errorOpen == null) {
        break missingId;
      }

      id = R.id.error_title;
      RangerTextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.firmware_bg;
      View firmwareBg = ViewBindings.findChildViewById(rootView, id);
      if (firmwareBg == null) {
        break missingId;
      }

      id = R.id.firmware_btn_container;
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

      id = R.id.firmware_group;
      Group firmwareGroup = ViewBindings.findChildViewById(rootView, id);
      if (firmwareGroup == null) {
        break missingId;
      }

      id = R.id.firmware_title;
      RangerTextView firmwareTitle = ViewBindings.findChildViewById(rootView, id);
      if (firmwareTitle == null) {
        break missingId;
      }

      id = R.id.firmware_tv;
      RangerTextView firmwareTv = ViewBindings.findChildViewById(rootView, id);
      if (firmwareTv == null) {
        break missingId;
      }

      id = R.id.guide_left;
      Guideline guideLeft = ViewBindings.findChildViewById(rootView, id);
      if (guideLeft == null) {
        break missingId;
      }

      id = R.id.guide_right;
      Guideline guideRight = ViewBindings.findChildViewById(rootView, id);
      if (guideRight == null) {
        break missingId;
      }

      id = R.id.lev_diagnosis;
      ImageView levDiagnosis = ViewBindings.findChildViewById(rootView, id);
      if (levDiagnosis == null) {
        break missingId;
      }

      id = R.id.special_title;
      RangerTextView specialTitle = ViewBindings.findChildViewById(rootView, id);
      if (specialTitle == null) {
        break missingId;
      }

      id = R.id.thrust_bg;
      View thrustBg = ViewBindings.findChildViewById(rootView, id);
      if (thrustBg == null) {
        break missingId;
      }

      id = R.id.thrust_group;
      Group thrustGroup = ViewBindings.findChildViewById(rootView, id);
      if (thrustGroup == null) {
        break missingId;
      }

      id = R.id.thrust_open;
      ImageView thrustOpen = ViewBindings.findChildViewById(rootView, id);
      if (thrustOpen == null) {
        break missingId;
      }

      id = R.id.thrust_tv;
      RangerTextView thrustTv = ViewBindings.findChildViewById(rootView, id);
      if (thrustTv == null) {
        break missingId;
      }

      id = R.id.warning_bg;
      View warningBg = ViewBindings.findChildViewById(rootView, id);
      if (warningBg == null) {
        break missingId;
      }

      id = R.id.warning_group;
      Group warningGroup = ViewBindings.findChildViewById(rootView, id);
      if (warningGroup == null) {
        break missingId;
      }

      id = R.id.warning_text;
      RangerTextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      id = R.id.warning_title;
      RangerTextView warningTitle = ViewBindings.findChildViewById(rootView, id);
      if (warningTitle == null) {
        break missingId;
      }

      // The root cast comes last, so a wrong root type is reported only once all 35 children
      // exist. The cast result is stored as rootView and is what getRoot returns.
      return new ActivityEbikeSettingsBinding((ConstraintLayout) rootView, actionBar, batteryBg,
          batteryGroup, batteryOpen, batteryTv, bike, dividerBattery, dividerError, dividerFirmware,
          dividerThrust, dividerWarning, errorBg, errorGroup, errorList, errorOpen, errorTitle,
          firmwareBg, firmwareBtnContainer, firmwareBtnLabel, firmwareBtnVersionLabel,
          firmwareGroup, firmwareTitle, firmwareTv, guideLeft, guideRight, levDiagnosis,
          specialTitle, thrustBg, thrustGroup, thrustOpen, thrustTv, warningBg, warningGroup,
          warningText, warningTitle);
    }
    // id keeps the value set just before the failed lookup. If both warning_text and error_list
    // are missing, the message names error_list, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
