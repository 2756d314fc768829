/*
 * Gives typed access to the radar chart in the item_results_radarchart layout and to its
 * LinearLayout root. Inflation goes through bind, which requires the chart to be found by id and
 * otherwise throws a NullPointerException naming it.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.charts.CustomRadarChart;

public final class ItemResultsRadarchartBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomRadarChart radarChartView;

  private ItemResultsRadarchartBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRadarChart radarChartView) {
    this.rootView = rootView;
    this.radarChartView = radarChartView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemResultsRadarchartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemResultsRadarchartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the returned view is the layout root, not the parent; addView
    // below attaches it when requested.
    View root = inflater.inflate(R.layout.item_results_radarchart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemResultsRadarchartBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.radar_chart_view;
      // The generic lookup returns the view as CustomRadarChart; a view with this id of another
      // class fails with ClassCastException at this assignment.
      CustomRadarChart radarChartView = ViewBindings.findChildViewById(rootView, id);
      if (radarChartView == null) {
        break missingId;
      }

      // Requires a LinearLayout root, otherwise ClassCastException.
      return new ItemResultsRadarchartBinding((LinearLayout) rootView, radarChartView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
