/*
 * Connects each of the fragment's six bound view fields to its view in the inflated layout, and
 * clears those fields again. The constructor calls the base binding first, so the inherited fields
 * are bound before these. ButterKnife's required lookups throw when a view is missing or has the
 * wrong type. unbind nulls this class's fields and then lets the base class clear its own.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsFragment_ViewBinding;
import com.jaldevan.jaldevan.R;

public class CourseAndQuizResultsFragment_ViewBinding extends ContentResultsFragment_ViewBinding {
    /**
     * Non-null while bound; set to null in unbind to mark the bindings as cleared.
     */
    private CourseAndQuizResultsFragment target;

    @UiThread
    public CourseAndQuizResultsFragment_ViewBinding(CourseAndQuizResultsFragment target, View source) {
        super(target, source);
        this.target = target;

        // This lookup uses the imported R class, while the others name the balthazar R class in
        // full.
        target.contentContainer = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
        target.recyclerViewProgresses = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.progress_list_recyclerview, "field 'recyclerViewProgresses'", RecyclerView.class);
        target.cardTop = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.card_top, "field 'cardTop'", ViewGroup.class);
        target.cardFlop = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.card_flop, "field 'cardFlop'", ViewGroup.class);
        target.containerTopFlop = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.group_topflop, "field 'containerTopFlop'", ViewGroup.class);
        target.recyclerViewCharts = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.recycler_view_charts, "field 'recyclerViewCharts'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CourseAndQuizResultsFragment target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentContainer = null;
        target.recyclerViewProgresses = null;
        target.cardTop = null;
        target.cardFlop = null;
        target.containerTopFlop = null;
        target.recyclerViewCharts = null;

        // The base class is cleared last, after this class's fields.
        super.unbind();
    }
}
