/*
 * Defines the contract between the course-and-quiz results fragment and its presenter. IView
 * extends the generic content-results view with CategoryWithIconContentProgression items.
 * IPresenter is typed on that view. The fragment implements IView, and
 * CourseAndQuizResultsPresenter is what the fragment creates for IPresenter. The outer interface
 * has package access only.
 */
package com.jaldevan.balthazar.android.ui.main.results.courseAndQuiz;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.main.results.abstractContent.ContentResultsMvp;

import java.util.List;

interface CourseAndQuizResultsMvp {

    interface IView extends ContentResultsMvp.IView<CategoryWithIconContentProgression> {

        void selectMainBottomTab(ContentType contentType);

        void setCourseAndQuizProgressList(List<CategoryWithIconContentProgression> categories);

        /**
         * The fragment makes the card and the top/flop group visible, then fills the card from
         * both arguments.
         */
        void displayCardTop(@NonNull CategoryWithIconContentProgression categoryProgression, @NonNull CategoryWithIconContentProgression parentCategoryProgression);

        void displayCardFlop(@NonNull CategoryWithIconContentProgression categoryProgression, @NonNull CategoryWithIconContentProgression parentCategoryProgression);

        /**
         * The fragment starts the quiz for a result, using its DETAILS_REQUEST_CODE.
         */
        void openQuizPage(Category quizCategory);

        void hideTopAndFlopCards();

        void displayNoContentErrorView();

        void openAnnalsQuizPage(Category category, Quiz quiz);
    }

    interface IPresenter extends ContentResultsMvp.IPresenter<IView> {

        /**
         * Called from the fragment's onDestroyView.
         */
        void releaseSubscription();

        /**
         * Called when the button on the no-content error view is tapped.
         */
        void onErrorButtonClicked();

        /**
         * Called from the fragment's onResume, so it runs on every resume.
         */
        void loadData();
    }
}
