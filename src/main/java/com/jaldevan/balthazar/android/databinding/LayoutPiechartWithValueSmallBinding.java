/*
 * Exposes a pie chart and its percentage label after inflating the small pie chart layout into a
 * required parent. Because the content is attached to that parent and bind runs on it, the
 * binding's root is the caller's container. The child IDs searched are the same ones the
 * regular-size pie chart binding uses; only the layout resource differs.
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

public final class LayoutPiechartWithValueSmallBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final TextView quizResultsScoreCorrectAnswerPercentTextview;

  private LayoutPiechartWithValueSmallBinding(@NonNull View rootView,
      @NonNull PieChart pieChart,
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
  public static LayoutPiechartWithValueSmallBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused at runtime, since the inflated content is attached to it and bind
    // then searches it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.layout_piechart_with_value_small, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutPiechartWithValueSmallBinding bind(@NonNull View rootView) {
    int id;
    // If pie_chart is absent, id still holds its ID when the block is left, so the exception names
    // pie_chart rather than the label.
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

      return new LayoutPiechartWithValueSmallBinding(rootView, pieChart,
          quizResultsScoreCorrectAnswerPercentTextview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
