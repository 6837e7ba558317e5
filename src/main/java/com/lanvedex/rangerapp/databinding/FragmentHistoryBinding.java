/*
 * Binds the history screen's ViewPager2, a header Space, a TabLayout and a separator view to typed
 * fields. inflate builds R.layout.fragment_history and passes the root to bind, which looks up the
 * four required children by id. bind returns an instance only when all four exist; the first
 * missing one raises a NullPointerException naming its resource. Nothing here connects the tab
 * layout to the pager.
 */
package com.lanvedex.rangerapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanvedex.rangerapp.R;

public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 fragmentPager;

  @NonNull
  public final Space headerGuidline;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View tabLayoutSeparator;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private FragmentHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 fragmentPager, @NonNull Space headerGuidline,
      @NonNull TabLayout tabLayout, @NonNull View tabLayoutSeparator) {
    this.rootView = rootView;
    this.fragmentPager = fragmentPager;
    this.headerGuidline = headerGuidline;
    this.tabLayout = tabLayout;
    this.tabLayoutSeparator = tabLayoutSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies layout params; the view
    // is added explicitly below.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out with id holding the missing view's id, which skips the return.
    missingId: {
      id = R.id.fragment_pager;
      ViewPager2 fragmentPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPager == null) {
        break missingId;
      }

      id = R.id.header_guidline;
      Space headerGuidline = ViewBindings.findChildViewById(rootView, id);
      if (headerGuidline == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tab_layout_separator;
      View tabLayoutSeparator = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutSeparator == null) {
        break missingId;
      }

      // Casts rootView to ConstraintLayout, so a view of any other class fails here with
      // ClassCastException.
      return new FragmentHistoryBinding((ConstraintLayout) rootView, fragmentPager, headerGuidline,
          tabLayout, tabLayoutSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
