/*
 * Binds the footer_menu layout to final fields: a ConstraintLayout with four menu buttons and two
 * RangerTextView labels. inflate builds the tree and bind resolves each child by id in a fixed
 * order. The riding button is typed MenuButtonRecordState, while the other three are MenuButton. A
 * binding is built only when all six views are found; otherwise bind throws naming the first
 * missing id.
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

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.MenuButton;
import com.lanvedex.rangerapp.view.MenuButtonRecordState;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class FooterMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MenuButton mbDashboard;

  @NonNull
  public final MenuButton mbHistory;

  /**
   * Declared as MenuButtonRecordState, not MenuButton like the other three buttons, so the lookup
   * in bind must yield that type.
   */
  @NonNull
  public final MenuButtonRecordState mbRiding;

  @NonNull
  public final MenuButton mbSettings;

  @NonNull
  public final RangerTextView tvFooterHint;

  @NonNull
  public final RangerTextView tvFooterOk;

  private FooterMenuBinding(@NonNull ConstraintLayout rootView, @NonNull MenuButton mbDashboard,
      @NonNull MenuButton mbHistory, @NonNull MenuButtonRecordState mbRiding,
      @NonNull MenuButton mbSettings, @NonNull RangerTextView tvFooterHint,
      @NonNull RangerTextView tvFooterOk) {
    this.rootView = rootView;
    this.mbDashboard = mbDashboard;
    this.mbHistory = mbHistory;
    this.mbRiding = mbRiding;
    this.mbSettings = mbSettings;
    this.tvFooterHint = tvFooterHint;
    this.tvFooterOk = tvFooterOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false; the optional addView below attaches it instead and throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.footer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order is mb_dashboard, mb_history, mb_riding, mb_settings, tv_footer_hint,
    // tv_footer_ok. With both mb_riding and tv_footer_ok absent, the block is left at mb_riding,
    // so only that id appears in the exception.
    missingId: {
      id = R.id.mb_dashboard;
      MenuButton mbDashboard = ViewBindings.findChildViewById(rootView, id);
      if (mbDashboard == null) {
        break missingId;
      }

      id = R.id.mb_history;
      MenuButton mbHistory = ViewBindings.findChildViewById(rootView, id);
      if (mbHistory == null) {
        break missingId;
      }

      id = R.id.mb_riding;
      // findChildViewById returns a generic type that is cast on assignment, so a view with this
      // id of a type other than MenuButtonRecordState throws ClassCastException here.
      MenuButtonRecordState mbRiding = ViewBindings.findChildViewById(rootView, id);
      if (mbRiding == null) {
        break missingId;
      }

      id = R.id.mb_settings;
      MenuButton mbSettings = ViewBindings.findChildViewById(rootView, id);
      if (mbSettings == null) {
        break missingId;
      }

      id = R.id.tv_footer_hint;
      RangerTextView tvFooterHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterHint == null) {
        break missingId;
      }

      id = R.id.tv_footer_ok;
      RangerTextView tvFooterOk = ViewBindings.findChildViewById(rootView, id);
      if (tvFooterOk == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even after all six
      // lookups succeed.
      return new FooterMenuBinding((ConstraintLayout) rootView, mbDashboard, mbHistory, mbRiding,
          mbSettings, tvFooterHint, tvFooterOk);
    }
    // Reached only through a break, so id holds the first id whose lookup returned null, and its
    // resource name is put into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
