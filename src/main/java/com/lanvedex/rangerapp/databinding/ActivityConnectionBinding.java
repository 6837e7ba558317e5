/*
 * Holds typed references to the views of the activity_connection layout, so callers need no
 * findViewById lookups. inflate builds the view tree from the layout resource and passes it to
 * bind. bind finds each of the 17 required children by id in a fixed order and hands them to the
 * private constructor. The first lookup that returns null stops the chain and throws with that
 * view's resource name. getRoot returns the top ConstraintLayout for the caller to install, and
 * since every field is final a binding always reflects the one tree it was built from.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

/**
 * Implements ViewBinding, so generic code can reach the inflated tree through getRoot alone.
 */
public final class ActivityConnectionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type is narrowed from View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier buttonBarrier;

  @NonNull
  public final Space buttonSpacer;

  @NonNull
  public final ImageView connectionBtn;

  @NonNull
  public final ImageView connectionBtnBg;

  @NonNull
  public final Space connectionBtnMid;

  @NonNull
  public final Space connectionBtnSpace;

  @NonNull
  public final RangerTextView connectionContinue;

  @NonNull
  public final ImageView connectionLogoRanger;

  @NonNull
  public final Space connectionLogoRangerMid;

  @NonNull
  public final Space connectionLogoRangerSpace;

  @NonNull
  public final ImageView connectionMotorImg;

  @NonNull
  public final RangerTextView connectionNextBtn;

  @NonNull
  public final View connectionSeparator;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final Space logoSpacer;

  @NonNull
  public final RangerTextView notHaveRegistratedBikeLabel;

  /**
   * Refers to the same object as rootView: bind casts the root view to ConstraintLayout and passes
   * it twice, so this is a public alias for the layout's top container.
   */
  @NonNull
  public final ConstraintLayout viewBaseConstraint;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; the constructor only stores them.
   */
  private ActivityConnectionBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier buttonBarrier,
      @NonNull Space buttonSpacer, @NonNull ImageView connectionBtn, @NonNull ImageView connectionBtnBg,
      @NonNull Space connectionBtnMid, @NonNull Space connectionBtnSpace,
      @NonNull RangerTextView connectionContinue, @NonNull ImageView connectionLogoRanger,
      @NonNull Space connectionLogoRangerMid, @NonNull Space connectionLogoRangerSpace,
      @NonNull ImageView connectionMotorImg, @NonNull RangerTextView connectionNextBtn,
      @NonNull View connectionSeparator, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineTop, @NonNull Space logoSpacer,
      @NonNull RangerTextView notHaveRegistratedBikeLabel,
      @NonNull ConstraintLayout viewBaseConstraint) {
    this.rootView = rootView;
    this.buttonBarrier = buttonBarrier;
    this.buttonSpacer = buttonSpacer;
    this.connectionBtn = connectionBtn;
    this.connectionBtnBg = connectionBtnBg;
    this.connectionBtnMid = connectionBtnMid;
    this.connectionBtnSpace = connectionBtnSpace;
    this.connectionContinue = connectionContinue;
    this.connectionLogoRanger = connectionLogoRanger;
    this.connectionLogoRangerMid = connectionLogoRangerMid;
    this.connectionLogoRangerSpace = connectionLogoRangerSpace;
    this.connectionMotorImg = connectionMotorImg;
    this.connectionNextBtn = connectionNextBtn;
    this.connectionSeparator = connectionSeparator;
    this.guidelineBottom = guidelineBottom;
    this.guidelineTop = guidelineTop;
    this.logoSpacer = logoSpacer;
    this.notHaveRegistratedBikeLabel = notHaveRegistratedBikeLabel;
    this.viewBaseConstraint = viewBaseConstraint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets default layout params until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: a non-null parent only supplies layout params for the
    // root, and attaching is done by hand below so that bind receives the inflated root and not
    // the parent, which inflate would return if it attached.
    View root = inflater.inflate(R.layout.activity_connection, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent the reported id is the
      // earliest one. For example, with both connection_btn and guideline_top missing, the message
      // names connection_btn.
      id = R.id.button_barrier;
      Barrier buttonBarrier = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarrier == null) {
        break missingId;
      }

      id = R.id.button_spacer;
      Space buttonSpacer = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpacer == null) {
        break missingId;
      }

      id = R.id.connection_btn;
      ImageView connectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectionBtn == null) {
        break missingId;
      }

      id = R.id.connection_btn_bg;
      ImageView connectionBtnBg = ViewBindings.findChildViewById(rootView, id);
      if (connectionBtnBg == null) {
        break missingId;
      }

      id = R.id.connection_btn_mid;
      Space connectionBtnMid = ViewBindings.findChildViewById(rootView, id);
      if (connectionBtnMid == null) {
        break missingId;
      }

      id = R.id.connection_btn_space;
      Space connectionBtnSpace = ViewBindings.findChildViewById(rootView, id);
      if (connectionBtnSpace == null) {
        break missingId;
      }

      id = R.id.connection_continue;
      RangerTextView connectionContinue = ViewBindings.findChildViewById(rootView, id);
      if (connectionContinue == null) {
        break missingId;
      }

      id = R.id.connection_logo_ranger;
      ImageView connectionLogoRanger = ViewBindings.findChildViewById(rootView, id);
      if (connectionLogoRanger == null) {
        break missingId;
      }

      id = R.id.connection_logo_ranger_mid;
      Space connectionLogoRangerMid = ViewBindings.findChildViewById(rootView, id);
      if (connectionLogoRangerMid == null) {
        break missingId;
      }

      id = R.id.connection_logo_ranger_space;
      Space connectionLogoRangerSpace = ViewBindings.findChildViewById(rootView, id);
      if (connectionLogoRangerSpace == null) {
        break missingId;
      }

      id = R.id.connection_motor_img;
      ImageView connectionMotorImg = ViewBindings.findChildViewById(rootView, id);
      if (connectionMotorImg == null) {
        break missingId;
      }

      id = R.id.connection_next_btn;
      RangerTextView connectionNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectionNextBtn == null) {
        break missingId;
      }

      id = R.id.connection_separator;
      View connectionSeparator = ViewBindings.findChildViewById(rootView, id);
      if (connectionSeparator == null) {
        break missingId;
      }

      id = R.id.guideline_bottom;
      Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_top;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.logo_spacer;
      Space logoSpacer = ViewBindings.findChildViewById(rootView, id);
      if (logoSpacer == null) {
        break missingId;
      }

      id = R.id.not_have_registrated_bike_label;
      RangerTextView notHaveRegistratedBikeLabel = ViewBindings.findChildViewById(rootView, id);
      if (notHaveRegistratedBikeLabel == null) {
        break missingId;
      }

      // Reached only after all 17 lookups succeed; a root that is not a ConstraintLayout fails
      // here with ClassCastException instead of the missing-view message.
      ConstraintLayout viewBaseConstraint = (ConstraintLayout) rootView;

      return new ActivityConnectionBinding((ConstraintLayout) rootView, buttonBarrier, buttonSpacer,
          connectionBtn, connectionBtnBg, connectionBtnMid, connectionBtnSpace, connectionContinue,
          connectionLogoRanger, connectionLogoRangerMid, connectionLogoRangerSpace,
          connectionMotorImg, connectionNextBtn, connectionSeparator, guidelineBottom,
          guidelineTop, logoSpacer, notHaveRegistratedBikeLabel, viewBaseConstraint);
    }
    // Only reached through a break, with id still holding the failed lookup; getResourceName turns
    // that int into the package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
