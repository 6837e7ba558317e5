/*
 * Binds a menu button variant that adds a Lottie animation view to the icon and title, under a
 * ConstraintLayout root. The inflate overloads inflate unattached, optionally add the root to the
 * parent, then call bind. bind looks up the icon, the animation and the title in that order and
 * throws a NullPointerException naming the first absent id, so one missing view is reported at a
 * time.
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

import com.airbnb.lottie.LottieAnimationView;
import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class MenuButtonLottieLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMenuIcon;

  @NonNull
  public final LottieAnimationView lottieMenu;

  @NonNull
  public final RangerTextView tvMenuTitle;

  private MenuButtonLottieLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMenuIcon, @NonNull LottieAnimationView lottieMenu,
      @NonNull RangerTextView tvMenuTitle) {
    this.rootView = rootView;
    this.ivMenuIcon = ivMenuIcon;
    this.lottieMenu = lottieMenu;
    this.tvMenuTitle = tvMenuTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuButtonLottieLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params from a container and a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuButtonLottieLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here makes the inflater return the new root; attaching, when requested, happens
    // separately below.
    View root = inflater.inflate(R.layout.menu_button_lottie_layout, parent, false);
    // attachToParent set to true with a null parent fails inside addView, so callers pairing them
    // must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuButtonLottieLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with that view's id left in 'id'.
    int id;
    missingId: {
      id = R.id.iv_menu_icon;
      ImageView ivMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuIcon == null) {
        break missingId;
      }

      // Example: if the icon is found but the animation is not, id holds R.id.lottie_menu at the
      // break and the message names lottie_menu.
      id = R.id.lottie_menu;
      LottieAnimationView lottieMenu = ViewBindings.findChildViewById(rootView, id);
      if (lottieMenu == null) {
        break missingId;
      }

      id = R.id.tv_menu_title;
      RangerTextView tvMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new MenuButtonLottieLayoutBinding((ConstraintLayout) rootView, ivMenuIcon, lottieMenu,
          tvMenuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
