/*
 * Loads the course and quiz progressions per discipline for the book currently displayed, then
 * splits them for the view. The load runs on an IO thread and the display on the main thread.
 * Disciplines with at least one completed content feed the charts and compete for best and lowest
 * score. All disciplines feed the completion lines and the completion extremes. loadData keeps at
 * most one load pending by releasing the previous one first, and detachView releases it before the
 * view goes. A failed load is shown exactly like an empty one.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage;
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Course and quiz results of the book shown: per discipline its score (charts) and completion
 * (lines), the best score and most completed discipline (top card), the lowest score and least
 * completed one (flop card). Store screenshots show made-up scores.
 */
class CourseAndQuizResultsPresenter extends BasePresenter<CourseAndQuizResultsMvp.IView> implements CourseAndQuizResultsMvp.IPresenter {

    private final ILibraryBookContentDatasource contentDatasource;
    private final IContentProgressionManager contentProgressionManager;
    private final LibraryBookManager libraryBookManager;
    /**
     * When true, the real progressions are replaced by random ones that keep only each
     * discipline's category.
     */
    private final boolean isScreenshotMode;
    /**
     * The pending load, or null when none has started or it has been released.
     */
    private Disposable subscription;

    CourseAndQuizResultsPresenter(ILibraryBookContentDatasource contentDatasource,
                                  IContentProgressionManager contentProgressionManager,
                                  LibraryBookManager libraryBookManager,
                                  IAnalyticsManager analyticsManager,
                                  boolean isScreenshotMode) {
        this.contentDatasource = contentDatasource;
        this.contentProgressionManager = contentProgressionManager;
        this.libraryBookManager = libraryBookManager;
        this.isScreenshotMode = isScreenshotMode;
        // The results page event is sent once, when the presenter is created, not on each
        // loadData.
        analyticsManager.sendPage(AnalyticsPage.RESULTS);
    }

    @Override
    public void loadData() {
        // Disposes a load still running so that two results cannot reach the view out of order;
        // the last call to loadData wins.
        releaseSubscription();
        // The callable runs on the IO scheduler; any exception it throws ends in the error
        // handler, which draws the no-content screen through the empty list.
        subscription = Single.fromCallable(this::loadDisciplineProgressions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::displayProgressions, error -> displayProgressions(Collections.emptyList()));
    }

    private List<CategoryWithIconContentProgression> loadDisciplineProgressions() {
        // The map's values are copied into a list, so the list's order is the map's iteration
        // order, and the copy can be replaced in screenshot mode.
        List<CategoryWithIconContentProgression> progressions = new ArrayList<>(contentProgressionManager
                .getCourseAndQuizResultsByDiscipline(libraryBookManager.getCurrentLibraryBookDisplayed()).values());
        if (isScreenshotMode) {
            List<CategoryWithIconContentProgression> fakeProgressions = new ArrayList<>();
            Random random = new Random();
            for (CategoryWithIconContentProgression progression : progressions) {
                // The total is at least 20, so total / 2 is at least 10 and nextInt always gets a
                // positive bound. For example, a discipline with 8 contents gets a total of 20,
                // correct falls in 10..19, and total - correct falls in 1..10.
                int total = Math.max(20, progression.getNumberOfContentTotal());
                int correct = total / 2 + random.nextInt(total / 2);
                fakeProgressions.add(new CategoryWithIconContentProgression(progression.getCategory(), correct, total - correct, total, null));
            }
            return fakeProgressions;
        }
        return progressions;
    }

    private void displayProgressions(List<CategoryWithIconContentProgression> progressions) {
        // A result that arrives after the view is detached is dropped.
        if (view == null) {
            return;
        }
        List<CategoryWithIconContentProgression> started = new ArrayList<>();
        for (CategoryWithIconContentProgression progression : progressions) {
            // Only disciplines with at least one completed content get a chart and are ranked by
            // score.
            if (progression.numberOfContentCompleted() > 0) {
                started.add(progression);
            }
        }
        // With no started discipline, the list is hidden and the error view is shown; its button
        // leads to onErrorButtonClicked.
        if (started.isEmpty()) {
            view.hideContentList();
            view.displayNoContentErrorView();
            return;
        }
        view.setChartItemsList(started);
        // The completion lines take every discipline, started or not.
        view.setCourseAndQuizProgressList(progressions);
        // The cards need at least two started disciplines, because with one the best and lowest
        // score would be the same. Completion extremes are taken from all progressions, so a
        // discipline that was never started can be the least completed.
        if (started.size() > 1) {
            Comparator<CategoryWithIconContentProgression> byScore = (a, b) -> Integer.compare(a.getScore(), b.getScore());
            Comparator<CategoryWithIconContentProgression> byCompletion = (a, b) -> Integer.compare(a.getCompletionProgression(), b.getCompletionProgression());
            view.displayCardTop(Collections.max(started, byScore), Collections.max(progressions, byCompletion));
            view.displayCardFlop(Collections.min(started, byScore), Collections.min(progressions, byCompletion));
        } else {
            view.hideTopAndFlopCards();
        }
        view.displayContentList();
    }

    @Override
    public void releaseSubscription() {
        // Disposing is skipped when already disposed, and the field is cleared in every case, so a
        // later call finds nothing to release.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription = null;
    }

    @Override
    public void onErrorButtonClicked() {
        // The error view's button sends the user to the course and quiz tab.
        view.selectMainBottomTab(ContentType.COURSE_AND_QUIZ);
    }

    @Override
    public void detachView() {
        // The load is stopped before the base class detaches the view.
        releaseSubscription();
        super.detachView();
    }
}
