/*
 * Shows the course-and-quiz results screen. The screen has a vertical list of completion per
 * category, a list of radar charts, top and flop cards, and an error view for when there is
 * nothing to show. A presenter built from datasource factories drives it. onResume asks the
 * presenter to load data, and the presenter calls back the view methods here to fill the two
 * adapters, show or hide the cards and content, open quiz screens or switch the main tab.
 * onDestroyView releases the presenter's subscription. On tablet layouts, found through a second
 * column view, layout constraints are changed according to which content is present.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.ui.debug.DebugModeManager;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.service.FeatureCore;
import com.jaldevan.balthazar.android.core.service.ServiceProvider;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsFragment;
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils;

import java.util.List;

import static com.jaldevan.balthazar.android.utils.NavigationUtils.currentCategory;

/**
 * The base class is typed with this screen's presenter contract and with
 * CategoryWithIconContentProgression as its item type. Implementing ErrorButtonListener lets the
 * error view's button reach the presenter through this fragment.
 */
public class CourseAndQuizResultsFragment
        extends ContentResultsFragment<CourseAndQuizResultsMvp.IPresenter, CategoryWithIconContentProgression>
        implements CourseAndQuizResultsMvp.IView, ErrorView.ErrorButtonListener {
    
    /**
     * Passed with the quiz intent in openQuizPage, so the result the quiz screen returns can be
     * told apart from other activity results.
     */
    public static final int DETAILS_REQUEST_CODE = 25;
    
    /**
     * Views bound in onCreateView through ButterKnife; they are null again once the unbinder runs.
     */
    @BindView(R.id.recycler_view_charts) RecyclerView recyclerViewCharts;
    @BindView(R.id.progress_list_recyclerview) RecyclerView recyclerViewProgresses;
    @BindView(com.jaldevan.jaldevan.R.id.content_container) View contentContainer;
    @BindView(R.id.card_top) ViewGroup cardTop;
    @BindView(R.id.card_flop) ViewGroup cardFlop;
    @BindView(R.id.group_topflop) ViewGroup containerTopFlop;

    /**
     * Both adapters are created in onViewCreated, so they are null before it runs.
     */
    private ResultsDisciplineCompletionAdapter progressAdapter;
    private RadarChartsResultsAdapter chartsAdapter;

    /**
     * The tablet views come from findViewById, which returns null when the inflated layout has no
     * such id, so all three stay null on phone layouts.
     */
    private ConstraintLayout tabletConstraintLayout;
    private View tabletContainerColumn1;
    private View tabletContainerColumn2;

    /**
     * With a null category the bundle stays empty but is still set, so getArguments() is non-null
     * and simply holds no category id.
     */
    public static CourseAndQuizResultsFragment newInstance(Category category) {

        Bundle args = new Bundle();
        if (category != null) {
            args.putString("com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsFragment.categoryId",
                    category.id());
        }
        CourseAndQuizResultsFragment fragment = new CourseAndQuizResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_course_and_quiz_results, container, false);
        // Kept in the inherited field so the bindings can be cleared later.
        this.unbinder = ButterKnife.bind(this, view);

        // find tablet views
        tabletContainerColumn1 = view.findViewById(com.jaldevan.jaldevan.R.id.list_recyclerview);
        tabletContainerColumn2 = view.findViewById(R.id.scroll_view2);

        // This local shadows the bound field of the same name and only serves the ConstraintLayout
        // check below.
        View contentContainer = view.findViewById(com.jaldevan.jaldevan.R.id.content_container);
        // instanceof is also false for null, so tabletConstraintLayout stays null unless the
        // container is a ConstraintLayout.
        if (contentContainer instanceof ConstraintLayout) {
            tabletConstraintLayout = (ConstraintLayout) contentContainer;
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // detect if tablet
        this.isTablet = tabletContainerColumn2 != null;

        setupProgressionRecyclerView();

        // create chart adapter and setup recyclerview
        chartsAdapter = new RadarChartsResultsAdapter(this.presenter);
        // The chart adapter receives the presenter held at this point, so the presenter must
        // already be set when this runs.
        setupChartsRecyclerView(recyclerViewCharts, chartsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded on every resume, so the screen refreshes when the user returns from a
        // quiz it opened.
        if (this.presenter != null) {
            this.presenter.loadData();
        }
    }

    // region Init recyclerviews

    private void setupProgressionRecyclerView() {
        progressAdapter = new ResultsDisciplineCompletionAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerViewProgresses.setLayoutManager(layoutManager);
        recyclerViewProgresses.setAdapter(progressAdapter);
        // Nested scrolling is turned off so this list moves with its scrolling parent instead of
        // scrolling on its own.
        recyclerViewProgresses.setNestedScrollingEnabled(false);
    }

    // endregion

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.presenter != null) {
            // Stops the presenter's data subscription once the views it updates are gone.
            this.presenter.releaseSubscription();
        }
    }

    @Override
    protected CourseAndQuizResultsMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new CourseAndQuizResultsPresenter(
                DatasourceFactory.libraryBookContentDatasource(context),
                DatasourceFactory.contentProgressionManager(context),
                DatasourceFactory.libraryBookManager(context),
                DatasourceFactory.analyticsManager(context),
                DebugModeManager.Companion.getInstance(context).isScreenshotModeEnabled());
    }

    @Override
    public void displayContentList() {
        // Cross-fades from the error view to the content. Visibility is set again because the
        // container may not be visible yet.
        errorView.animate().alpha(0f);
        contentContainer.animate().alpha(1f);
        contentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideContentList() {
        // Only the alpha changes, so the container stays VISIBLE and keeps its place in the
        // layout.
        contentContainer.animate().alpha(0f);
    }

    @Override
    public void displayNoContentErrorView() {
        errorView.setErrorIcon(R.drawable.sad);
        errorView.setErrorTitle(getString(R.string.resultsScreen_quiz_noResults_title_text));
        errorView.setErrorText(getString(R.string.resultsScreen_quiz_noResults_description_text));
        // Passing this routes the button tap to onErrorButtonClicked, which forwards it to the
        // presenter.
        errorView.setErrorButtonListener(getString(R.string.resultsScreen_quiz_noResults_button_text), this);
        errorView.animate().alpha(1f);
    }

    @Override
    public void selectMainBottomTab(ContentType contentType) {
        // When the host is not MainActivity, it starts MainActivity's home intent instead, and
        // contentType is not used in that branch.
        if (!(getActivity() instanceof MainActivity)) {
            Intent intent = MainActivity.getHomeStartingIntentAsNewNavigation(getContext());
            startActivity(intent);
        } else {
            ((MainActivity)getActivity()).selectMainBottomTab(contentType);
        }
    }

    @Override
    public void setCourseAndQuizProgressList(List<CategoryWithIconContentProgression> list) {
        recyclerViewProgresses.animate().alpha(0f);
        progressAdapter.setItemList(list);
        recyclerViewProgresses.animate().alpha(1f);
    }

    @Override
    public void displayCardTop(@NonNull CategoryWithIconContentProgression topCategoryProgression, @NonNull CategoryWithIconContentProgression completedCategoryProgression) {
        cardTop.setVisibility(View.VISIBLE);
        // Also makes the top/flop group visible. On tablets, content_container becomes the left
        // target of the chart list and group_topflop the right target of column 2.
        tabletDisplayColumnTopAndFlop(View.VISIBLE, com.jaldevan.jaldevan.R.id.content_container, R.id.group_topflop);
        setupCardTopFlop(cardTop,
                topCategoryProgression, completedCategoryProgression,
                R.drawable.ic_top, getString(R.string.resultsScreen_courseAndQuiz_top_card_title_text), getString(R.string.resultsScreen_courseAndQuiz_top_card_subtitle_text));
    }

    @Override
    public void displayCardFlop(@NonNull CategoryWithIconContentProgression flopCategoryProgression, @NonNull CategoryWithIconContentProgression noContentCategoryProgression) {
        cardFlop.setVisibility(View.VISIBLE);
        // Same layout step as for the top card, so either card alone is enough to show the group.
        tabletDisplayColumnTopAndFlop(View.VISIBLE, com.jaldevan.jaldevan.R.id.content_container, R.id.group_topflop);
        setupCardTopFlop(cardFlop,
                flopCategoryProgression, noContentCategoryProgression,
                R.drawable.ic_flop, getString(R.string.resultsScreen_courseAndQuiz_flop_card_title_text), getString(R.string.resultsScreen_courseAndQuiz_flop_card_subtitle_text));
    }

    @Override
    public void openQuizPage(Category category) {
        // Started for a result with DETAILS_REQUEST_CODE, unlike the annals quiz, which is started
        // without one.
        Intent intent = QuizActivity.Companion.getQuizStartingIntent(getContext(), currentCategory(category), null, null, false);
        startActivityForResult(intent, DETAILS_REQUEST_CODE);
    }

    @Override
    public void hideTopAndFlopCards() {
        // Hides the group and both cards before the tablet check, because that check returns early
        // while the group is visible.
        containerTopFlop.setVisibility(View.GONE);
        cardTop.setVisibility(View.GONE);
        cardFlop.setVisibility(View.GONE);

        tabletHideColumn2IfEmpty();
    }

    @Override
    public void openAnnalsQuizPage(Category category, Quiz quiz) {
        // The quiz passed in supplies only its id. The intent carries a quiz fetched again from
        // the library-book content service registered under FeatureCore.LIBRARY_BOOK_CONTENT.
        startActivity(QuizActivity.Companion.getQuizAnnalStartingIntent(getContext(), currentCategory(category),
                ServiceProvider.INSTANCE.<com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource>getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT).getQuiz(quiz.id()), false));
    }

    // region Interface methods

    @Override
    public void onErrorButtonClicked() {
        presenter.onErrorButtonClicked();
    }

    @Override
    public void setChartItemsList(List<CategoryWithIconContentProgression> categoryWithIconContentProgressions) {
        // Hands the chart items to the base class's separateAndDisplayData together with the chart
        // list and its adapter.
        separateAndDisplayData(recyclerViewCharts, chartsAdapter, categoryWithIconContentProgressions);
    }
    // endregion

    // region Tablet methods

    private void tabletDisplayColumnTopAndFlop(int visibility, int topConstraint , int bottomConstraint){
        // Visibility applies on every layout, but constraints change only when both tablet columns
        // were found. The first id becomes the left target of the chart list, and the second
        // becomes the right target of column 2.
        containerTopFlop.setVisibility(visibility);

        if (tabletContainerColumn2 != null && tabletContainerColumn1 != null){
            UIUtils.INSTANCE.changeLeftConstraint(tabletConstraintLayout, R.id.recycler_view_charts, topConstraint);
            UIUtils.INSTANCE.changeRightConstraint(tabletConstraintLayout, R.id.scroll_view2, bottomConstraint);
        }
    }

    private void tabletHideColumn2IfEmpty(){
        // While the top/flop group is shown, column 2 has content, so its constraints are left
        // alone.
        if (containerTopFlop.getVisibility() == View.VISIBLE) return;

        // Only when both the chart list and the progress list are empty is column 2 re-anchored
        // between guideline_033 and guideline_66.
        if ((chartsAdapter == null || chartsAdapter.getItemCount() == 0) &&
                progressAdapter.getItemCount() == 0){
            if (tabletContainerColumn2 != null)
                UIUtils.INSTANCE.changedLeftAndRightConstraints(tabletConstraintLayout, R.id.scroll_view2, R.id.guideline_033, R.id.guideline_66);
        }
    }

    // endregion
}
