/*
 * Wraps the computerview_epower layout in a ViewBinding whose public final fields hold its views:
 * six nested bindings for a top and a bottom title, unit and value, two RangerLottieAnimationView
 * instances, a RoundedLayout and a separator. Callers either inflate the layout through inflate,
 * which always ends in bind, or pass an already inflated root straight to bind. bind looks up
 * every required view by id in a fixed order and either returns a fully populated binding or
 * throws on the first view it cannot find, so a returned instance never holds a null field.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.mapviewer.view.roundedcorner.RoundedLayout;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.lottie.RangerLottieAnimationView;

public final class ComputerviewEpowerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The top and bottom halves use the same three nested binding types, so they differ only by the
   * id each was looked up with.
   */
  @NonNull
  public final EbikeComputerTitleBinding ebikeComputerBottomTitle;

  @NonNull
  public final EbikeComputerUnitBinding ebikeComputerBottomUnit;

  @NonNull
  public final EbikeComputerValueBinding ebikeComputerBottomValue;

  @NonNull
  public final EbikeComputerTitleBinding ebikeComputerTopTitle;

  @NonNull
  public final EbikeComputerUnitBinding ebikeComputerTopUnit;

  @NonNull
  public final EbikeComputerValueBinding ebikeComputerTopValue;

  @NonNull
  public final RangerLottieAnimationView lottieDashboard;

  @NonNull
  public final RoundedLayout lottieDashboardBg;

  @NonNull
  public final RangerLottieAnimationView lottieHumanpower;

  /**
   * Typed only as View, so a view of any class carrying the separator id is accepted.
   */
  @NonNull
  public final View separator;

  /**
   * Private, so instances come only from bind, after every view has been found; each field is
   * final and set once.
   */
  private ComputerviewEpowerBinding(@NonNull ConstraintLayout rootView,
      @NonNull EbikeComputerTitleBinding ebikeComputerBottomTitle,
      @NonNull EbikeComputerUnitBinding ebikeComputerBottomUnit,
      @NonNull EbikeComputerValueBinding ebikeComputerBottomValue,
      @NonNull EbikeComputerTitleBinding ebikeComputerTopTitle,
      @NonNull EbikeComputerUnitBinding ebikeComputerTopUnit,
      @NonNull EbikeComputerValueBinding ebikeComputerTopValue,
      @NonNull RangerLottieAnimationView lottieDashboard,
      @NonNull RoundedLayout lottieDashboardBg,
      @NonNull RangerLottieAnimationView lottieHumanpower, @NonNull View separator) {
    this.rootView = rootView;
    this.ebikeComputerBottomTitle = ebikeComputerBottomTitle;
    this.ebikeComputerBottomUnit = ebikeComputerBottomUnit;
    this.ebikeComputerBottomValue = ebikeComputerBottomValue;
    this.ebikeComputerTopTitle = ebikeComputerTopTitle;
    this.ebikeComputerTopUnit = ebikeComputerTopUnit;
    this.ebikeComputerTopValue = ebikeComputerTopValue;
    this.lottieDashboard = lottieDashboard;
    this.lottieDashboardBg = lottieDashboardBg;
    this.lottieHumanpower = lottieHumanpower;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerviewEpowerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes cannot become LayoutParams, and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerviewEpowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflater still uses parent to build the root's
    // LayoutParams but returns the root rather than parent; attaching, when asked, happens on the
    // next lines.
    View root = inflater.inflate(R.layout.computerview_epower, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in this order: bottom title, unit, value, then top title, unit, value, then both
   * animations, the rounded background and the separator; only the first missing id is reported.
   */
  @NonNull
  public static ComputerviewEpowerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.ebike_computer_bottom_title;
      View ebikeComputerBottomTitle = ViewBindings.findChildViewById(rootView, id);
      if (ebikeComputerBottomTitle == null) {
        break missingId;
      }
      // Each included view is wrapped as soon as it is found, so an exception thrown inside a
      // nested bind leaves this method directly instead of reaching the missing-id message.
      EbikeComputerTitleBinding binding_ebikeComputerBottomTitle = EbikeComputerTitleBinding.bind(ebikeComputerBottomTitle);

      id = R.id.ebike_computer_bottom_unit;
      View ebikeComputerBottomUnit = ViewBindings.findChildViewById(rootView, id);
      if (ebikeComputerBottomUnit == null) {
        break missingId;
      }
      EbikeComputerUnitBinding binding_ebikeComputerBottomUnit = EbikeComputerUnitBinding.bind(ebikeComputerBottomUnit);

      id = R.id.ebike_computer_bottom_value;
      View ebikeComputerBottomValue = ViewBindings.findChildViewById(rootView, id);
      if (ebikeComputerBottomValue == null) {
        break missingId;
      }
      EbikeComputerValueBinding binding_ebikeComputerBottomValue = EbikeComputerValueBinding.bind(ebikeComputerBottomValue);

      id = R.id.ebike_computer_top_title;
      View ebikeComputerTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (ebikeComputerTopTitle == null) {
        break missingId;
      }
      EbikeComputerTitleBinding binding_ebikeComputerTopTitle = EbikeComputerTitleBinding.bind(ebikeComputerTopTitle);

      id = R.id.ebike_computer_top_unit;
      View ebikeComputerTopUnit = ViewBindings.findChildViewById(rootView, id);
      if (ebikeComputerTopUnit == null) {
        break missingId;
      }
      EbikeComputerUnitBinding binding_ebikeComputerTopUnit = EbikeComputerUnitBinding.bind(ebikeComputerTopUnit);

      id = R.id.ebike_computer_top_value;
      View ebikeComputerTopValue = ViewBindings.findChildViewById(rootView, id);
      if (ebikeComputerTopValue == null) {
        break missingId;
      }
      EbikeComputerValueBinding binding_ebikeComputerTopValue = EbikeComputerValueBinding.bind(ebikeComputerTopValue);

      id = R.id.lottie_dashboard;
      // The generic return type is taken from the local variable, so a view of the wrong class
      // under this id throws ClassCastException here rather than taking the missing-id path.
      RangerLottieAnimationView lottieDashboard = ViewBindings.findChildViewById(rootView, id);
      if (lottieDashboard == null) {
        break missingId;
      }

      id = R.id.lottie_dashboard_bg;
      RoundedLayout lottieDashboardBg = ViewBindings.findChildViewById(rootView, id);
      if (lottieDashboardBg == null) {
        break missingId;
      }

      id = R.id.lottie_humanpower;
      RangerLottieAnimationView lottieHumanpower = ViewBindings.findChildViewById(rootView, id);
      if (lottieHumanpower == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout; any other root
      // throws here even after every child was found.
      return new ComputerviewEpowerBinding((ConstraintLayout) rootView, binding_ebikeComputerBottomTitle,
          binding_ebikeComputerBottomUnit, binding_ebikeComputerBottomValue,
          binding_ebikeComputerTopTitle, binding_ebikeComputerTopUnit, binding_ebikeComputerTopValue,
          lottieDashboard, lottieDashboardBg, lottieHumanpower, separator);
    }
    // Turns the id left by the break into its full resource name, so a missing lottie_dashboard
    // gives a message ending in ":id/lottie_dashboard".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
