/*
 * Binds the fragment_results_skills_radar layout. It holds a constraint layout, a web view, a
 * loader and a CustomRadarChart under a NestedScrollView root. Both inflate overloads pass the new
 * root into bind, which resolves the four children in a fixed order. bind throws on the first one
 * it cannot find, or returns a holder whose fields never change afterwards.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.LoaderView;
import com.jaldevan.balthazar.android.ui.core.views.charts.CustomRadarChart;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;

public final class FragmentResultsSkillsRadarBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ConstraintLayout containerView;

  @NonNull
  public final BalthazarWebView contentWebView;

  @NonNull
  public final LoaderView progress;

  /**
   * Non-null once bind succeeds, since the chart is the last child checked before the holder is
   * built.
   */
  @NonNull
  public final CustomRadarChart radarChartView;

  private FragmentResultsSkillsRadarBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout containerView, @NonNull BalthazarWebView contentWebView,
      @NonNull LoaderView progress, @NonNull CustomRadarChart radarChartView) {
    this.rootView = rootView;
    this.containerView = containerView;
    this.contentWebView = contentWebView;
    this.progress = progress;
    this.radarChartView = radarChartView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResultsSkillsRadarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the returned root is detached and carries no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResultsSkillsRadarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means inflate returns the layout's own root; the parent, if any, only shapes
    // layout params.
    View root = inflater.inflate(R.layout.fragment_results_skills_radar, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or NullPointerException is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResultsSkillsRadarBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.container_view;
      ConstraintLayout containerView = ViewBindings.findChildViewById(rootView, id);
      if (containerView == null) {
        break missingId;
      }

      id = R.id.content_web_view;
      BalthazarWebView contentWebView = ViewBindings.findChildViewById(rootView, id);
      if (contentWebView == null) {
        break missingId;
      }

      id = R.id.progress;
      LoaderView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.radar_chart_view;
      // The XML element must be a CustomRadarChart or a subclass for this assignment to
      // hold.
      CustomRadarChart radarChartView = ViewBindings.findChildViewById(rootView, id);
      if (radarChartView == null) {
        break missingId;
      }

      // The root must be a NestedScrollView, or this cast throws ClassCastException after all four
      // lookups have passed.
      return new FragmentResultsSkillsRadarBinding((NestedScrollView) rootView, containerView,
          contentWebView, progress, radarChartView);
    }
    // The message names only the first absent id. If both progress and radar_chart_view are
    // missing, it ends in id/progress, because progress is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
