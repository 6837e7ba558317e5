/*
 * Binds the computerview_linechart layout: a nested ComputerBackgroundBinding, a
 * FanticLineChartView, a name RangerTextView and a Space. inflate builds the tree and always hands
 * it to bind. bind looks up background, line_chart, tv_name and tv_name_mid_spacer in that order
 * and either returns a binding with all four set or throws a NullPointerException naming the first
 * id it did not find.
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

import com.lanvedex.rangerapp.R;
import com.lanvedex.rangerapp.view.FanticLineChartView;
import com.lanvedex.rangerapp.view.RangerTextView;

public final class ComputerviewLinechartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComputerBackgroundBinding background;

  @NonNull
  public final FanticLineChartView lineChart;

  @NonNull
  public final RangerTextView tvName;

  @NonNull
  public final Space tvNameMidSpacer;

  private ComputerviewLinechartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComputerBackgroundBinding background, @NonNull FanticLineChartView lineChart,
      @NonNull RangerTextView tvName, @NonNull Space tvNameMidSpacer) {
    this.rootView = rootView;
    this.background = background;
    this.lineChart = lineChart;
    this.tvName = tvName;
    this.tvNameMidSpacer = tvNameMidSpacer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComputerviewLinechartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComputerviewLinechartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent's LayoutParams yet returns the
    // root; with attachToParent true, parent must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.computerview_linechart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComputerviewLinechartBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }
      // The include is wrapped in its own binding straight away; any exception from that call
      // propagates unchanged.
      ComputerBackgroundBinding binding_background = ComputerBackgroundBinding.bind(background);

      id = R.id.line_chart;
      // Typed as FanticLineChartView, so a view of another class under line_chart throws
      // ClassCastException here.
      FanticLineChartView lineChart = ViewBindings.findChildViewById(rootView, id);
      if (lineChart == null) {
        break missingId;
      }

      id = R.id.tv_name;
      RangerTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_name_mid_spacer;
      Space tvNameMidSpacer = ViewBindings.findChildViewById(rootView, id);
      if (tvNameMidSpacer == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root element, or the cast throws after all four lookups
      // succeed.
      return new ComputerviewLinechartBinding((ConstraintLayout) rootView, binding_background,
          lineChart, tvName, tvNameMidSpacer);
    }
    // A missing tv_name, for example, yields a message ending in ":id/tv_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
