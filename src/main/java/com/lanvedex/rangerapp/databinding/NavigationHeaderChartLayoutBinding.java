/*
 * Binds an altitude chart header whose ConstraintLayout root holds a FanticLineChartView. The
 * inflate overloads inflate unattached, add the root to the parent on request, then call bind.
 * bind looks up only the chart; the second field is the root itself, so a missing chart is the
 * only way to reach the NullPointerException.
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
import com.lanvedex.rangerapp.view.FanticLineChartView;

public final class NavigationHeaderChartLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FanticLineChartView chartAltitude;

  @NonNull
  public final ConstraintLayout lcPreviewAltitudeChart;

  private NavigationHeaderChartLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FanticLineChartView chartAltitude,
      @NonNull ConstraintLayout lcPreviewAltitudeChart) {
    this.rootView = rootView;
    this.chartAltitude = chartAltitude;
    this.lcPreviewAltitudeChart = lcPreviewAltitudeChart;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationHeaderChartLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is returned detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationHeaderChartLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the new root; attaching is done separately below.
    View root = inflater.inflate(R.layout.navigation_header_chart_layout, parent, false);
    // true must be paired with a non-null parent because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationHeaderChartLayoutBinding bind(@NonNull View rootView) {
    // On a missing child view, breaks out with that view's id left in 'id'.
    int id;
    missingId: {
      id = R.id.chart_altitude;
      FanticLineChartView chartAltitude = ViewBindings.findChildViewById(rootView, id);
      if (chartAltitude == null) {
        break missingId;
      }

      // Taken from the root itself with no lookup, so this field and getRoot() return the same
      // object and it cannot trigger the failure path.
      ConstraintLayout lcPreviewAltitudeChart = (ConstraintLayout) rootView;

      return new NavigationHeaderChartLayoutBinding((ConstraintLayout) rootView, chartAltitude,
          lcPreviewAltitudeChart);
    }
    // id can only be R.id.chart_altitude here, since that is the sole lookup that breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
