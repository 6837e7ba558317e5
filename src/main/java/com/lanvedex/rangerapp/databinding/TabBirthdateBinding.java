/*
 * Binds the tab_birthdate layout directly into a caller-supplied parent, then exposes its title
 * and value RangerTextViews. inflate adds the layout's views to parent and binds against parent,
 * so the holder's root is the parent rather than a layout root. bind needs both text views and
 * throws a NullPointerException naming a missing id.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class TabBirthdateBinding implements ViewBinding {
  /**
   * Typed as plain View because it holds whatever view was bound, which after inflate is the
   * parent ViewGroup itself.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final RangerTextView titleBirthdate;

  @NonNull
  public final RangerTextView valueBirthdate;

  private TabBirthdateBinding(@NonNull View rootView, @NonNull RangerTextView titleBirthdate,
      @NonNull RangerTextView valueBirthdate) {
    this.rootView = rootView;
    this.titleBirthdate = titleBirthdate;
    this.valueBirthdate = valueBirthdate;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TabBirthdateBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not checked at run time, so a null parent is rejected here with an explicit
    // message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's contents to parent, so they become part of
    // parent's view tree immediately.
    inflater.inflate(R.layout.tab_birthdate, parent);
    // Binds against parent, not the inflated root, so the lookups below search parent's subtree
    // and getRoot later returns parent.
    return bind(parent);
  }

  @NonNull
  public static TabBirthdateBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks to the throw, and titleBirthdate is checked before valueBirthdate.
    missingId: {
      id = R.id.title_birthdate;
      RangerTextView titleBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (titleBirthdate == null) {
        break missingId;
      }

      id = R.id.value_birthdate;
      RangerTextView valueBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (valueBirthdate == null) {
        break missingId;
      }

      // No cast is needed because the root is stored as View.
      return new TabBirthdateBinding(rootView, titleBirthdate, valueBirthdate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
