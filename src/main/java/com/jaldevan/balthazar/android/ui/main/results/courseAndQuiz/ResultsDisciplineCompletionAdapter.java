/*
 * Binds one discipline progression per line. Each line shows the title, the completion as a
 * percent text, a progress bar out of 100, and a guideline placed at the completion share. The
 * guideline is kept between 3% and 93%.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder;

/**
 * One line per discipline: its title, a bar and the share of its contents already done.
 */
class ResultsDisciplineCompletionAdapter extends BaseListAdapter<ResultsDisciplineCompletionAdapter.ViewHolder, CategoryWithIconContentProgression> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_and_quiz_result_progress, parent, false));
    }

    static class ViewHolder extends BaseListViewHolder<CategoryWithIconContentProgression> {

        ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void update(int position, CategoryWithIconContentProgression item) {
            // Completion is treated as a percentage: it is shown with %, used as progress out of
            // 100, and clamped for the guideline, so 0 gives 0.03, 50 gives 0.5 and 100 gives
            // 0.93.
            int completion = item.getCompletionProgression();
            // A missing category or inner category shows an empty title rather than failing.
            String title = item.getCategory() != null && item.getCategory().getCategory() != null
                    ? item.getCategory().getCategory().getTitle() : "";
            ((TextView) itemView.findViewById(R.id.txt_title)).setText(title);
            ((TextView) itemView.findViewById(R.id.txt_value)).setText(completion + "%");
            ProgressBar progressBar = itemView.findViewById(R.id.progress_bar);
            // The maximum is set on every bind, so the progress is always read against 100.
            progressBar.setMax(100);
            progressBar.setProgress(completion);
            // As on the dimension results lines: never a full bar, never too small a one.
            ((Guideline) itemView.findViewById(R.id.guideline)).setGuidelinePercent(Math.min(93, Math.max(3, completion)) / 100f);
        }
    }
}
