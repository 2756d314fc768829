/*
 * Defines the contract between the adventure screen and its presenter. The presenter loads a
 * Category's data and reacts to quiz, locked-quiz, progression and story actions. It answers
 * through the view's display, navigation and dialog calls.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface AdventureMvp {

    interface IView : Mvp.IView {

        fun setupToolbar(title: String?, showBackArrow: Boolean)

        fun displayErrorView()

        fun showProgression(userStarsCount: Int, lastQuizUnlocked: Int)

        /**
         * Receives the whole list in one call, along with the quiz to scroll to and two display
         * flags.
         */
        fun displayMixedQuizList(
            items: List<Pair<CategoryMemberProgression, Int>>,
            scrollToQuiz: Int,
            starsJustEarned: Boolean,
            storyPageDisplayable: Boolean
        )

        fun displayStoryForLevelUnlocked(toStoryPage: Int)

        fun showPreviousQuizNotFinished()

        fun showPreviousQuizInsufficientScore()

        fun launchAdventureExerciseQuiz(
            chapterCategory: Category,
            exerciseId: String,
            index: Int
        )

        fun launchAdventureExerciseResults(
            chapterCategory: Category,
            exerciseId: String,
            index: Int
        )

        fun showStories(toStoryPage: Int)

        fun onLevelChanged(level: Int)

        fun displayPurchaseToUnlockedQuizDialog(quizCategoryVendorId: String?)
    }

    interface IPresenter : Mvp.IPresenter<IView> {

        /**
         * Accepts a null Category, as onQuizClicked and onLockedQuizClicked also do.
         */
        fun loadData(adventureCategory: Category?)

        fun onQuizClicked(
            chapterCategory: Category?,
            index: Int,
            isQuizFinished: Boolean
        )

        fun onProgressionButtonClicked()

        fun onStoryButtonClicked()

        fun onLockedQuizClicked(chapterCategory: Category?, index: Int)

        /**
         * Unlike the view's onLevelChanged, which takes a level, this takes the last quiz unlocked
         * and returns a Boolean to its caller.
         */
        fun onLevelChanged(lastQuizUnlocked: Int): Boolean
    }
}
