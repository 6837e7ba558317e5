/*
 * Binds a footer made of a checkbox, its label and a separator, merged directly into a parent that
 * then serves as the root. inflate requires a non-null parent, inflates the layout's views into it
 * and binds that parent. bind finds the three children by id in order and throws with the first
 * one that is absent.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class LayoutFooterRememberBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final CheckBox cbRemember;

  @NonNull
  public final RangerTextView tvRemember;

  @NonNull
  public final View vSeparatorRemember;

  private LayoutFooterRememberBinding(@NonNull View rootView, @NonNull CheckBox cbRemember,
      @NonNull RangerTextView tvRemember, @NonNull View vSeparatorRemember) {
    this.rootView = rootView;
    this.cbRemember = cbRemember;
    this.tvRemember = tvRemember;
    this.vSeparatorRemember = vSeparatorRemember;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFooterRememberBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The inflater attaches into parent, so a null parent is rejected here with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_footer_remember, parent);
    // The inflater has already added the layout's views to parent, so binding parent lets the
    // lookups find them inside it.
    return bind(parent);
  }

  @NonNull
  public static LayoutFooterRememberBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cb_remember;
      CheckBox cbRemember = ViewBindings.findChildViewById(rootView, id);
      if (cbRemember == null) {
        break missingId;
      }

      id = R.id.tv_remember;
      RangerTextView tvRemember = ViewBindings.findChildViewById(rootView, id);
      if (tvRemember == null) {
        break missingId;
      }

      id = R.id.v_separator_remember;
      View vSeparatorRemember = ViewBindings.findChildViewById(rootView, id);
      if (vSeparatorRemember == null) {
        break missingId;
      }

      // rootView is stored without a cast, so bind works with any View type as long as it contains
      // all three ids.
      return new LayoutFooterRememberBinding(rootView, cbRemember, tvRemember, vSeparatorRemember);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
