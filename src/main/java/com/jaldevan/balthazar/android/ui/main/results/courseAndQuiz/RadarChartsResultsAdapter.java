/*
 * Draws each item, a list of discipline progressions, as one radar chart. The ViewHolder applies
 * the styling that does not depend on the data once, when it is created. update rebuilds the whole
 * data set on every bind, so a recycled holder shows only its new list. Each discipline gives one
 * radar entry whose value is its score, on a Y axis fixed at 0 to 100. Its X label is its title
 * and displayed score on two lines.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager;
import com.jaldevan.balthazar.android.ui.core.views.charts.CustomRadarChart;

import java.util.ArrayList;
import java.util.List;

/**
 * One radar chart per page of disciplines: an axis per discipline, its score on a 0-100 scale,
 * labelled with the discipline's title and its score.
 */
class RadarChartsResultsAdapter extends BaseListAdapter<RadarChartsResultsAdapter.ViewHolder, List<CategoryWithIconContentProgression>> {

    private final CourseAndQuizResultsMvp.IPresenter presenter;

    RadarChartsResultsAdapter(CourseAndQuizResultsMvp.IPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_results_radarchart, parent, false));
    }

    static class ViewHolder extends BaseListViewHolder<List<CategoryWithIconContentProgression>> {

        private final CustomRadarChart radarChart;

        ViewHolder(View itemView) {
            super(itemView);
            radarChart = itemView.findViewById(R.id.radar_chart_view);
            // Description, legend and rotation are turned off, and web and circle colours set,
            // once per holder rather than on every bind.
            radarChart.getDescription().setEnabled(false);
            radarChart.setWebColor(Color.LTGRAY);
            radarChart.setRotationEnabled(false);
            radarChart.getLegend().setEnabled(false);
            radarChart.setCircleColor(AppThemeManager.INSTANCE.getMainColor());
            radarChart.setXAxisSubtitleColor(AppThemeManager.INSTANCE.getMainColor());
        }

        @Override
        public void update(int position, List<CategoryWithIconContentProgression> items) {
            List<RadarEntry> entries = new ArrayList<>();
            final List<String> labels = new ArrayList<>();
            for (CategoryWithIconContentProgression progression : items) {
                // The same score is both the radar value and, through FlavorUtils.getDisplayScore,
                // the text under the title.
                int score = progression.getScore();
                entries.add(new RadarEntry(score));
                // A progression without a category or inner category gets an empty title, so its
                // label is just a newline and the score.
                String title = progression.getCategory() != null && progression.getCategory().getCategory() != null
                        ? progression.getCategory().getCategory().getTitle() : "";
                labels.add(title + "\n" + FlavorUtils.getDisplayScore(score));
            }
            // The empty label is never shown, because the legend is disabled.
            RadarDataSet dataSet = new RadarDataSet(entries, "");
            dataSet.setColor(AppThemeManager.INSTANCE.getMainColor());
            dataSet.setFillColor(AppThemeManager.INSTANCE.getLighterMainColor());
            dataSet.setDrawFilled(true);
            dataSet.setLineWidth(2f);
            // The axis is pinned to 0 to 100, so every page shares one scale and low scores are
            // not stretched to fill the web.
            radarChart.getYAxis().setAxisMinimum(0f);
            radarChart.getYAxis().setAxisMaximum(100f);
            radarChart.getYAxis().setDrawLabels(false);
            // labels is captured by the formatter, which gets the X index as a float. The modulo
            // keeps the index in range, so with 5 labels the value 5 maps to label 0. An empty
            // list returns an empty string instead of dividing by zero.
            radarChart.getXAxis().setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return labels.isEmpty() ? "" : labels.get(((int) value) % labels.size());
                }
            });
            RadarData data = new RadarData(java.util.Collections.singletonList(dataSet));
            // Values are not drawn on the chart because each label already carries the score.
            data.setDrawValues(false);
            radarChart.setData(data);
            // Redraws the chart with the data just set.
            radarChart.invalidate();
        }
    }
}
