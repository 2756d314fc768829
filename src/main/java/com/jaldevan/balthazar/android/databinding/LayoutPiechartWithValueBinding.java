/*
 * Binds a pie chart and a percentage label that the layout places directly inside a
 * caller-supplied parent. inflate adds the layout's content to the parent and then binds against
 * that parent, so getRoot returns the container passed in, not a view from this layout. bind
 * requires both children and throws a NullPointerException naming the first one missing.
 */
package com.jaldevan.balthazar.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.PieChart;
import com.jaldevan.balthazar.android.R;

public final class LayoutPiechartWithValueBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final TextView quizResultsScoreCorrectAnswerPercentTextview;

  private LayoutPiechartWithValueBinding(@NonNull View rootView, @NonNull PieChart pieChart,
      @NonNull TextView quizResultsScoreCorrectAnswerPercentTextview) {
    this.rootView = rootView;
    this.pieChart = pieChart;
    this.quizResultsScoreCorrectAnswerPercentTextview = quizResultsScoreCorrectAnswerPercentTextview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPiechartWithValueBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime, so a null parent is rejected here explicitly
    // before anything is inflated into it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the content to parent, which is why no addView follows and
    // parent itself is what gets bound.
    inflater.inflate(R.layout.layout_piechart_with_value, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutPiechartWithValueBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pie_chart;
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      id = R.id.quiz_results_score_correct_answer_percent_textview;
      TextView quizResultsScoreCorrectAnswerPercentTextview = ViewBindings.findChildViewById(rootView, id);
      if (quizResultsScoreCorrectAnswerPercentTextview == null) {
        break missingId;
      }

      return new LayoutPiechartWithValueBinding(rootView, pieChart,
          quizResultsScoreCorrectAnswerPercentTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
