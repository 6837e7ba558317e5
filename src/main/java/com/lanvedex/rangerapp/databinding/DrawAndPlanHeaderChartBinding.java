/*
 * Binds the draw_and_plan_header_chart layout to final fields: a ConstraintLayout with a
 * RangerLineChartView and a RangerTextView. Both inflate overloads end in bind. bind finds the two
 * children by id and builds the binding, or throws naming the first id it could not find.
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
import com.lanvedex.rangerapp.view.RangerLineChartView;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class DrawAndPlanHeaderChartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RangerLineChartView chartAltitude;

  @NonNull
  public final RangerTextView tvName;

  private DrawAndPlanHeaderChartBinding(@NonNull ConstraintLayout rootView,
      @NonNull RangerLineChartView chartAltitude, @NonNull RangerTextView tvName) {
    this.rootView = rootView;
    this.chartAltitude = chartAltitude;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawAndPlanHeaderChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawAndPlanHeaderChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so parent only supplies layout params. When attachToParent
    // is true the root is added explicitly, and parent must then be non-null.
    View root = inflater.inflate(R.layout.draw_and_plan_header_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawAndPlanHeaderChartBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If chart_altitude is missing, the exception names it and tv_name is never looked up. If only
    // tv_name is missing, id has already moved on to tv_name.
    missingId: {
      id = R.id.chart_altitude;
      RangerLineChartView chartAltitude = ViewBindings.findChildViewById(rootView, id);
      if (chartAltitude == null) {
        break missingId;
      }

      id = R.id.tv_name;
      RangerTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound view is not a ConstraintLayout.
      return new DrawAndPlanHeaderChartBinding((ConstraintLayout) rootView, chartAltitude, tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
