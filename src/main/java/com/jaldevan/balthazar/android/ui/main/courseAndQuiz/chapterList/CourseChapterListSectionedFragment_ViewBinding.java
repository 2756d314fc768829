/*
 * Connects the fragment's annotated view fields to views found under a given root and wires the
 * quiz-of-the-day button's clicks to onButtonQuizOfTheDay. unbind reverses this: it clears every
 * field and removes the click listener.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView;
import com.jaldevan.jaldevan.R;

public class CourseChapterListSectionedFragment_ViewBinding implements Unbinder {
    private CourseChapterListSectionedFragment target;

    /**
     * Holds the button view so unbind can remove its click listener after the target's fields are
     * cleared.
     */
    private View view7f0a00aa;

    @UiThread
    public CourseChapterListSectionedFragment_ViewBinding(final CourseChapterListSectionedFragment target, View source) {
        this.target = target;

        // Required lookups fail at once if the layout lacks the id or the view has the wrong type;
        // the text names the field to help locate the problem.
        target.chapterListRecyclerView = Utils.findRequiredViewAsType(source, R.id.course_chapter_list_recyclerview, "field 'chapterListRecyclerView'", RecyclerView.class);
        target.progressBar = Utils.findRequiredView(source, R.id.list_progressbar, "field 'progressBar'");
        View view = Utils.findRequiredView(source, R.id.btn_quiz, "field 'btnQuizOfTheDay' and method 'onButtonQuizOfTheDay'");
        target.btnQuizOfTheDay = Utils.castView(view, R.id.btn_quiz, "field 'btnQuizOfTheDay'", TextView.class);
        view7f0a00aa = view;
        // The debouncing listener drops further clicks that arrive right after one has been
        // handled, so rapid taps start one action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonQuizOfTheDay();
            }
        });
        target.btnQuizWeekly = Utils.findRequiredViewAsType(source, R.id.btn_quiz_weekly, "field 'btnQuizWeekly'", TextView.class);
        target.headerCourse = Utils.findRequiredView(source, R.id.header, "field 'headerCourse'");
        // The only optional lookup: the banner field may be set to null, which the fragment checks
        // for.
        target.customerBannerView = Utils.findOptionalViewAsType(source, R.id.customer_banner_view, "field 'customerBannerView'", CustomerBannerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseChapterListSectionedFragment target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chapterListRecyclerView = null;
        target.progressBar = null;
        target.btnQuizOfTheDay = null;
        target.btnQuizWeekly = null;
        target.headerCourse = null;
        target.customerBannerView = null;

        view7f0a00aa.setOnClickListener(null);
        view7f0a00aa = null;
    }
}
