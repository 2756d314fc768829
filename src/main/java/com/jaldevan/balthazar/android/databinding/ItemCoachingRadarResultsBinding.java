/*
 * Binds the item_coaching_radar_results layout, a LinearLayout root with a RecyclerView for charts
 * and a results-type label. inflate creates the tree and optionally adds it to a parent. bind then
 * looks up both children by id and keeps them in final fields, reachable alongside getRoot.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;

public final class ItemCoachingRadarResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewCharts;

  @NonNull
  public final TextView txtResultsType;

  private ItemCoachingRadarResultsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewCharts, @NonNull TextView txtResultsType) {
    this.rootView = rootView;
    this.recyclerViewCharts = recyclerViewCharts;
    this.txtResultsType = txtResultsType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCoachingRadarResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCoachingRadarResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps inflate returning the new LinearLayout; parent only supplies layout
    // params, and attaching happens below when requested.
    View root = inflater.inflate(R.layout.item_coaching_radar_results, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCoachingRadarResultsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.recycler_view_charts;
      // Checked before txt_results_type, so if both are absent the error reports
      // recycler_view_charts.
      RecyclerView recyclerViewCharts = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewCharts == null) {
        break missingId;
      }

      id = R.id.txt_results_type;
      TextView txtResultsType = ViewBindings.findChildViewById(rootView, id);
      if (txtResultsType == null) {
        break missingId;
      }

      // The root cast comes last; a non-LinearLayout root throws ClassCastException only after
      // both lookups pass.
      return new ItemCoachingRadarResultsBinding((LinearLayout) rootView, recyclerViewCharts,
          txtResultsType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
