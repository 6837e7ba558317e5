/*
 * View binding for the dashboard layout: inflate builds the view tree without attaching it, adds
 * it to the parent only on request, and bind then looks up the pager, the tab layout and the
 * separator under the root. All three must exist. The first one missing ends in a
 * NullPointerException naming its resource, and the root must be a ConstraintLayout for the final
 * cast.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lanvedex.rangerapp.R;

public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewPager2 fragmentPager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final View tabLayoutSeparator;

  private FragmentDashboardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager2 fragmentPager, @NonNull TabLayout tabLayout,
      @NonNull View tabLayoutSeparator) {
    this.rootView = rootView;
    this.fragmentPager = fragmentPager;
    this.tabLayout = tabLayout;
    this.tabLayoutSeparator = tabLayoutSeparator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the layout root rather than the parent,
    // so bind gets the right view; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which goes into the error message.
    int id;
    // The checks run in this order, so when several views are missing only the first one is
    // reported.
    missingId: {
      id = R.id.fragment_pager;
      ViewPager2 fragmentPager = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPager == null) {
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

      return new FragmentDashboardBinding((ConstraintLayout) rootView, fragmentPager, tabLayout,
          tabLayoutSeparator);
    }
    // id still holds the id last tried, for example tab_layout when only the tab layout is absent,
    // and getResourceName turns it into its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
