/*
 * Binds item_pager_combined_charts: a LinearLayout root holding an MPAndroidChart CombinedChart
 * and a legend TextView. inflate builds the tree and calls bind. bind requires the chart, a
 * container LinearLayout and the legend to be present before it builds the instance, and the
 * public fields then expose the chart and the legend.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.github.mikephil.charting.charts.CombinedChart;
import com.jaldevan.jaldevan.R;

/**
 * Binding for item_pager_combined_charts: its root and the views the screen reads, looked up by id.
 */
public final class ItemPagerCombinedChartsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CombinedChart combinedChart;

  @NonNull
  public final TextView txtLegend;

  private ItemPagerCombinedChartsBinding(@NonNull LinearLayout rootView, @NonNull CombinedChart combinedChart, @NonNull LinearLayout container, @NonNull TextView txtLegend) {
    this.rootView = rootView;
    this.combinedChart = combinedChart;
    this.txtLegend = txtLegend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPagerCombinedChartsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached root with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPagerCombinedChartsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the returned view is the layout root itself.
    View root = inflater.inflate(R.layout.item_pager_combined_charts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPagerCombinedChartsBinding bind(@NonNull View rootView) {
    CombinedChart combinedChart = ViewBindings.findChildViewById(rootView, R.id.combined_chart);
    if (combinedChart == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.combined_chart)));
    }
    LinearLayout container = ViewBindings.findChildViewById(rootView, R.id.container);
    if (container == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.container)));
    }
    TextView txtLegend = ViewBindings.findChildViewById(rootView, R.id.txt_legend);
    if (txtLegend == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.txt_legend)));
    }
    return new ItemPagerCombinedChartsBinding((LinearLayout) rootView, combinedChart, container, txtLegend);
  }
}
