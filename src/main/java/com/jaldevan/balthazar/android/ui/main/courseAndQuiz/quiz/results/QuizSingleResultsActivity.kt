/*
 * Shows the results of a finished quiz by picking one results fragment from the extras that the
 * companion's builder methods put on the intent, and hosting it in the layout's single container.
 * Each builder writes its own set of extras, and onCreate tests them in a fixed order so that the
 * first match wins. The fragment is added under a tag, and onBackPressed looks it up by that tag
 * to pass the back press to it. The toolbar title is set in onCreate and can be replaced later
 * through setToolbarTitle.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentCenteredBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import timber.log.Timber

class QuizSingleResultsActivity : BaseFragmentActivity(), QuizSingleResultsFragmentListener, ColorableContext,
    IContentScreen {

    companion object {
        // Extras
        const val EXTRA_QUIZ_JUST_FINISHED = "EXTRA_QUIZ_JUST_FINISHED"
        private const val EXTRA_FOR_MEMBER_ID = "EXTRA_FOR_MEMBER_ID"
        private const val EXTRA_IN_PARENT_TEST_MODE = "EXTRA_IN_PARENT_TEST_MODE"
        private const val EXTRA_IS_RANDOM_QUIZ = "EXTRA_IS_RANDOM_QUIZ"
        const val EXTRA_CHALLENGE_ID = "EXTRA_CHALLENGE_ID"
        const val EXTRA_CHALLENGE_BADGE_OBTAINED = "EXTRA_CHALLENGE_BADGE_OBTAINED"
        private const val EXTRA_IS_ADVENTURE_QUIZ = "EXTRA_IS_ADVENTURE_QUIZ"
        private const val EXTRA_TRAINING_TYPE = "EXTRA_TRAINING_TYPE"

        /**
         * Builder for ordinary chapter quiz results. It leaves the training type, annals, random,
         * adventure and challenge extras unset, so onCreate falls through to the stars check or
         * the default fragment.
         */
        fun getStartingIntent(
            context: Context,
            parentCategory: Category?,
            quizContentType: ContentType?,
            quizJustFinished: Boolean,
            forMemberId: String? = null,
            forParentTestMode: Boolean
        ) =
            Intent(context, QuizSingleResultsActivity::class.java).apply {
                // The category key is a literal rather than a constant, and onCreate reads the
                // same literal, so both places must change together.
                putExtra("EXTRA_CATEGORY", parentCategory)
                putExtra("EXTRA_CONTENT_TYPE", quizContentType)
                putExtra(EXTRA_QUIZ_JUST_FINISHED, quizJustFinished)
                putExtra(EXTRA_FOR_MEMBER_ID, forMemberId)
                putExtra(EXTRA_IN_PARENT_TEST_MODE, forParentTestMode)
            }

        /**
         * A non-null trainingType makes onCreate's first branch win, whatever other extras are
         * present. If trainingType is null, getSerializableExtra returns null and onCreate goes on
         * to the later checks.
         */
        fun getStartingIntentForExamOrTestingQuiz(context: Context, parentCategory: Category?, trainingType: TrainingType?, quizJustFinished: Boolean, forMemberId: String? = null, forParentTestMode: Boolean
        ) =
            Intent(context, QuizSingleResultsActivity::class.java).apply {
                putExtra("EXTRA_CATEGORY", parentCategory)
                putExtra(EXTRA_TRAINING_TYPE, trainingType)
                putExtra(EXTRA_QUIZ_JUST_FINISHED, quizJustFinished)
                putExtra(EXTRA_FOR_MEMBER_ID, forMemberId)
                putExtra(EXTRA_IN_PARENT_TEST_MODE, forParentTestMode)
            }

        /**
         * This builder writes no just-finished flag. The annals branch is taken only when
         * annalsQuiz is non-null.
         */
        fun getStartingIntentForAnnalsQuiz(context: Context, parentCategory: Category?, annalsQuiz: Quiz?, forMemberId: String?, forParentTestMode: Boolean) =
            Intent(context, QuizSingleResultsActivity::class.java).apply {
                putExtra("EXTRA_CATEGORY", parentCategory)
                putExtra("EXTRA_ANNALS_QUIZ", annalsQuiz)
                putExtra(EXTRA_FOR_MEMBER_ID, forMemberId)
                putExtra(EXTRA_IN_PARENT_TEST_MODE, forParentTestMode)
            }

        /**
         * No member id or parent-test flag is written, so the random-quiz fragment gets only the
         * category. A null category also switches the toolbar to the quiz-of-the-day label.
         */
        fun getStartingIntentForRandomQuiz(context: Context, disciplineCategory: Category?) =
            Intent(context, QuizSingleResultsActivity::class.java).apply {
                putExtra("EXTRA_CATEGORY", disciplineCategory)
                putExtra(EXTRA_IS_RANDOM_QUIZ, true)
            }

        /**
         * No category is written. onCreate picks the challenge fragment only for a non-null,
         * non-empty id; a null or empty id falls through to the stars and default checks with a
         * null category.
         */
        fun getStartingIntentForChallengeQuiz(
            context: Context,
            challengeId: String?,
            badge: Int
        ) =
            Intent(context, QuizSingleResultsActivity::class.java).apply {
                putExtra(EXTRA_CHALLENGE_BADGE_OBTAINED, badge)
                putExtra(EXTRA_CHALLENGE_ID, challengeId)
            }

        /**
         * The just-finished flag is written, but onCreate passes only the category to the
         * adventure fragment.
         */
        fun getStartingIntentForAdventureQuiz(
            context: Context,
            parentCategory: Category?,
            quizJustFinished: Boolean
        ) =
            Intent(context, QuizSingleResultsActivity::class.java).apply {
                putExtra("EXTRA_CATEGORY", parentCategory)
                putExtra(EXTRA_IS_ADVENTURE_QUIZ, true)
                putExtra(EXTRA_QUIZ_JUST_FINISHED, quizJustFinished)
            }
    }

    /**
     * Being lazy, the service lookup runs on the first read, not at construction. The cast throws
     * a ClassCastException if the service registered under this key has another type.
     */
    override val customColorCode: String? by lazy {
        val libraryBookContentService =
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        initCustomColor(libraryBookContentService)
    }

    private lateinit var binding: ActivitySingleFragmentCenteredBinding
    private var isFinishedForQuizRetry = false
    private var toolbarTitle: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentCenteredBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // This is null when the extra is absent, which is the normal case for challenge intents.
        val parentCategory =
            intent?.getParcelableExtra<Category>("EXTRA_CATEGORY")

        // The order of these checks decides which fragment is shown when an intent carries more
        // than one marker. For example, an intent with both a training type and the random flag
        // gets the exam/testing fragment.
        val fragment = if (intent?.getSerializableExtra(EXTRA_TRAINING_TYPE) != null) {
            QuizSingleResultsFragment.newInstanceForExamOrTestingQuiz(
                parentCategory,
                intent?.getSerializableExtra(EXTRA_TRAINING_TYPE) as? TrainingType,
                intent?.getStringExtra(EXTRA_FOR_MEMBER_ID),
                intent?.getBooleanExtra(EXTRA_IN_PARENT_TEST_MODE, false) == true
            )
        } else if (intent?.getParcelableExtra<Quiz>("EXTRA_ANNALS_QUIZ") != null) {
            QuizSingleResultsFragment.newInstanceForAnnalsQuiz(
                parentCategory,
                intent?.getParcelableExtra("EXTRA_ANNALS_QUIZ"),
                intent?.getStringExtra(EXTRA_FOR_MEMBER_ID),
                intent?.getBooleanExtra(EXTRA_IN_PARENT_TEST_MODE, false) == true
            )
        } else if (intent?.getBooleanExtra(EXTRA_IS_RANDOM_QUIZ, false) == true) {
            QuizSingleResultsFragment.newInstanceForRandomQuiz(parentCategory)
        } else if (intent?.getBooleanExtra(EXTRA_IS_ADVENTURE_QUIZ, false) == true) {
            QuizSingleResultsFragment.newInstanceForAdventureQuiz(parentCategory)
        } else if (intent?.getStringExtra(EXTRA_CHALLENGE_ID)?.isNotEmpty() == true) {
            // getIntExtra already defaults to 0 when the extra is missing; the elvis only covers a
            // null intent.
            QuizSingleResultsFragment.newInstanceForChallengeQuiz(
                intent?.getStringExtra(EXTRA_CHALLENGE_ID),
                intent?.getIntExtra(EXTRA_CHALLENGE_BADGE_OBTAINED, 0) ?: 0
            )
        } else if (ContentUtils.isChapterWithStars(
                parentCategory,
                ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_QUIZ) as QuizProgressionsService
            )
        ) {
            // Chapters that ContentUtils judges, with the quiz progression service, to use stars
            // get the stars results fragment instead of the plain one.
            QuizSingleStarsResultsFragment.newInstance(
                parentCategory,
                intent?.getSerializableExtra("EXTRA_CONTENT_TYPE") as? ContentType,
                intent?.getStringExtra(EXTRA_FOR_MEMBER_ID),
                intent?.getBooleanExtra(EXTRA_IN_PARENT_TEST_MODE, false) == true
            )
        } else {
            QuizSingleResultsFragment.newInstance(
                parentCategory,
                intent?.getSerializableExtra("EXTRA_CONTENT_TYPE") as? ContentType,
                intent?.getStringExtra(EXTRA_FOR_MEMBER_ID),
                intent?.getBooleanExtra(EXTRA_IN_PARENT_TEST_MODE, false) == true
            )
        }

        // replace runs on every onCreate, so after a recreation the fragment the system restored
        // is swapped for a new one built from the intent. The tag must match the lookup in
        // onBackPressed.
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container,
                fragment, "QuizSingleResultsFragment"
            )
            .commit()

        // The quiz-of-the-day label is used only for a random quiz without a category. Otherwise
        // the category title is used, and a missing category gives an empty title.
        val toolbarTitle =
            if (intent?.getBooleanExtra(EXTRA_IS_RANDOM_QUIZ, false) == true && parentCategory == null) {
                getLabel(
                    this,
                    com.jaldevan.jaldevan.R.string.courseAndQuizDisciplineListScreen_quizOfDay_text
                )
            } else {
                parentCategory?.title ?: ""
            }
        this.toolbarTitle = toolbarTitle
        setToolbarTitle(toolbarTitle)
    }

    /**
     * The title is stored, a non-null string is passed to setupToolbar, and the back listener is
     * installed again. So calling this after hideNavigationBack restores the back click, but not
     * the icon.
     */
    fun setToolbarTitle(title: String?) {
        this.toolbarTitle = title
        setupToolbar(title.orEmpty())

        binding.activityToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    /**
     * The icon is replaced with a transparent drawable rather than removed. A failure is only
     * logged, and the listener is cleared in either case.
     */
    override fun hideNavigationBack() {
        try {
            binding.activityToolbar.navigationIcon = ColorDrawable(Color.TRANSPARENT)
        } catch (e: Exception) {
            Timber.e("Could not hide Toolbar navigation icon")
        }

        binding.activityToolbar.setNavigationOnClickListener(null)
    }

    /**
     * The flag is set before finish(), so it already holds when the finishing lifecycle callbacks
     * run.
     */
    fun finishForRetry() {
        isFinishedForQuizRetry = true
        finish()
    }

    /**
     * When either results fragment is found under the tag, the press goes only to that fragment
     * and super is not called, so closing the screen is left to the fragment's handler. Only with
     * no matching fragment does the default back behaviour run.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("QuizSingleResultsFragment")
        if (fragment is QuizSingleResultsFragment) {
            fragment.onActivityBackPressed()
        } else if (fragment is QuizSingleStarsResultsFragment) {
            fragment.onActivityBackPressed()
        } else {
            super.onBackPressed()
        }
    }

}
