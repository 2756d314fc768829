/*
 * Binds a pie chart, a percentage text and a subtitle that are inflated directly into a caller's
 * container. inflate requires that container, adds the layout's views to it and then binds it, so
 * the binding's root is the parent passed in. bind resolves the chart, then the percentage text,
 * then the subtitle.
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

public final class ViewCoachingPiechartWithValueAndSubtitleBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final PieChart pieChart;

  @NonNull
  public final TextView quizResultsScoreCorrectAnswerPercentTextview;

  @NonNull
  public final TextView txtSubtitle;

  private ViewCoachingPiechartWithValueAndSubtitleBinding(@NonNull View rootView,
      @NonNull PieChart pieChart,
      @NonNull TextView quizResultsScoreCorrectAnswerPercentTextview,
      @NonNull TextView txtSubtitle) {
    this.rootView = rootView;
    this.pieChart = pieChart;
    this.quizResultsScoreCorrectAnswerPercentTextview = quizResultsScoreCorrectAnswerPercentTextview;
    this.txtSubtitle = txtSubtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCoachingPiechartWithValueAndSubtitleBinding inflate(
      @NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    // Null is rejected up front with a named exception, since the annotation is not checked at run
    // time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_coaching_piechart_with_value_and_subtitle, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCoachingPiechartWithValueAndSubtitleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pie_chart;
      PieChart pieChart = ViewBindings.findChildViewById(rootView, id);
      if (pieChart == null) {
        break missingId;
      }

      // Reached only if the chart was found; a null here breaks out with id naming the percentage
      // text view.
      id = R.id.quiz_results_score_correct_answer_percent_textview;
      TextView quizResultsScoreCorrectAnswerPercentTextview = ViewBindings.findChildViewById(rootView, id);
      if (quizResultsScoreCorrectAnswerPercentTextview == null) {
        break missingId;
      }

      id = R.id.txt_subtitle;
      TextView txtSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (txtSubtitle == null) {
        break missingId;
      }

      // All three children were found, so every field of the binding is non-null, matching the
      // annotations on the fields.
      return new ViewCoachingPiechartWithValueAndSubtitleBinding(rootView, pieChart,
          quizResultsScoreCorrectAnswerPercentTextview, txtSubtitle);
    }
    // The message is built from the resource name of the id left by the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
