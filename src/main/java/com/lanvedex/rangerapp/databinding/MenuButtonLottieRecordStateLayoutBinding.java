/*
 * Binds a menu button with a ConstraintLayout root, an icon, a Lottie animation, a record state
 * icon and a RangerTextView title. The inflate overloads inflate the layout without attaching it,
 * add it to the parent only on request, and pass the root to bind. bind checks the four children
 * in a fixed order and throws a NullPointerException naming the first that is absent; the binding
 * is built only once all four are found.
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

public final class MenuButtonLottieRecordStateLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMenuIcon;

  @NonNull
  public final LottieAnimationView lottieMenu;

  @NonNull
  public final ImageView menuRecordStateIcon;

  @NonNull
  public final RangerTextView tvMenuTitle;

  private MenuButtonLottieRecordStateLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMenuIcon, @NonNull LottieAnimationView lottieMenu,
      @NonNull ImageView menuRecordStateIcon, @NonNull RangerTextView tvMenuTitle) {
    this.rootView = rootView;
    this.ivMenuIcon = ivMenuIcon;
    this.lottieMenu = lottieMenu;
    this.menuRecordStateIcon = menuRecordStateIcon;
    this.tvMenuTitle = tvMenuTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuButtonLottieRecordStateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root comes back detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuButtonLottieRecordStateLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root itself; any attaching is done by the addView call
    // below.
    View root = inflater.inflate(R.layout.menu_button_lottie_record_state_layout, parent, false);
    // This branch dereferences parent, so true must come with a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuButtonLottieRecordStateLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with that view's id left in 'id'.
    int id;
    missingId: {
      id = R.id.iv_menu_icon;
      ImageView ivMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuIcon == null) {
        break missingId;
      }

      id = R.id.lottie_menu;
      LottieAnimationView lottieMenu = ViewBindings.findChildViewById(rootView, id);
      if (lottieMenu == null) {
        break missingId;
      }

      // Both ImageViews are matched by id alone, so swapping these two ids in the layout would
      // still bind without error but to the wrong views.
      id = R.id.menu_record_state_icon;
      ImageView menuRecordStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuRecordStateIcon == null) {
        break missingId;
      }

      // Example: with all three earlier views present and the title absent, id holds
      // R.id.tv_menu_title at the break and the error names that title id.
      id = R.id.tv_menu_title;
      RangerTextView tvMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuTitle == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root and throws ClassCastException for any other root
      // type.
      return new MenuButtonLottieRecordStateLayoutBinding((ConstraintLayout) rootView, ivMenuIcon,
          lottieMenu, menuRecordStateIcon, tvMenuTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
