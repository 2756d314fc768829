/*
 * Builds the retry modes offered after a quiz and routes the user's choice. loadOptions stores the
 * quiz context in fields, computes the options on the background dispatcher, then passes them to
 * the view. onOptionClicked later reads those same fields plus firstQuizId, so it relies on
 * loadOptions having run first. The chosen mode is stored on quizProgressionsService before the
 * lock check and navigation.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.retry

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuizRetryOptionsPresenter(private val contentDatasource: ILibraryBookContentDatasource,
                                private val quizProgressionsService: QuizProgressionsService,
                                private val contentLockedManager: ContentLockedManager,
                                private val libraryService: LibraryService) :
        BaseCoroutinePresenter<QuizRetryOptionsMvp.IView>(), QuizRetryOptionsMvp.IPresenter {

    /**
     * Defaults stand only until loadOptions overwrites every context field, null included.
     */
    private var quizMode: QuizMode? = QuizMode.NORMAL
    private var parentCategory: Category? = null
    private var quizContentType: ContentType? = ContentType.EXERCISE
    private var annalsQuiz: Quiz? = null
    /**
     * Set only by doLoadOptions, so it stays null in RANDOM mode or when no parent category was
     * given.
     */
    private var firstQuizId: String? = null

    override fun loadOptions(quizMode: QuizMode?, parentCategory: Category?,
                             quizContentType: ContentType?, annalsQuiz: Quiz?) {

        this.quizMode = quizMode
        this.parentCategory = parentCategory
        this.quizContentType = quizContentType
        this.annalsQuiz = annalsQuiz

        // If uiScope is null, nothing is launched and the view never receives options.
        uiScope?.launch {
            val options = withContext(dispatcherBackground) {
                doLoadOptions()
            }
            view?.displayOptions(options)
        }
    }

    /**
     * NORMAL is always first. RANDOM mode or a null parent category yields just [NORMAL];
     * otherwise SHUFFLED and then INCORRECT_ANSWERS_ONLY may follow.
     */
    private fun doLoadOptions(): List<QuizRetryMode> {
        val options: MutableList<QuizRetryMode> = ArrayList()
        options.add(QuizRetryMode.NORMAL)
        if (QuizMode.RANDOM != quizMode) {
            if(parentCategory != null) {
                // An annals quiz replaces the category's children, so every later check looks only
                // at that one quiz.
                val quizList: List<Quiz> = if (annalsQuiz != null) listOf(annalsQuiz!!)
                else contentDatasource.getCategoryQuizzesChildren(parentCategory!!, quizContentType)

                val firstQuiz = quizList.firstOrNull()
                // Only the first quiz's mixQuestions flag decides SHUFFLED, even when the list
                // holds several quizzes.
                if (firstQuiz?.mixQuestions == true) {
                    options.add(QuizRetryMode.SHUFFLED)
                }

                // First quiz that actually contains questions
                firstQuizId = quizList.find {it.questionList.isNotEmpty() }?.id()

                // Offered only outside an exam ancestor category, and only if a progression exists
                // that is not fully correct. A null correctAnswers counts as 0: 0 of 10 adds the
                // option, 10 of 10 does not.
                if (contentDatasource.getAncestorExamCategory(parentCategory) == null) {
                    // With no quiz that has questions, the lookup uses an empty id.
                    val firstQuizProgression = quizProgressionsService.getQuizProgression(firstQuizId ?: "", null)
                    if(firstQuizProgression != null) {
                        if ((firstQuizProgression.correctAnswers ?: 0) < firstQuizProgression.totalQuestions) {
                            options.add(QuizRetryMode.INCORRECT_ANSWERS_ONLY)
                        }
                    }
                }
            }
        }
        return options
    }

    override fun onOptionClicked(option: QuizRetryMode) {
        // Stored first, so the mode is recorded even when the locked screen is shown.
        quizProgressionsService.temporaryQuizRetryMode = option
        if(contentLockedManager.getQuizRetryStatus(parentCategory, option) == ContentLockStatus.LOCKED) {
            view?.displayLockedScreen(
                parentCategory,
                firstQuizId,
                libraryService.getProductVendorIdForCategory(parentCategory)
            )
        } else  if (QuizMode.RANDOM != quizMode) {
            relaunchQuiz()
        } else {
            // Random quizzes drop the temporary progression before the page opens.
            quizProgressionsService.clearTemporaryQuizProgression()
            view?.openRandomQuizPage(parentCategory)
        }
    }

    private fun relaunchQuiz() {
        // A null mode, or any mode not listed, falls through to the regular quiz page.
        when (quizMode) {
            QuizMode.TESTING -> view?.openTestingOrExamQuizPage(parentCategory, TrainingType.TESTING)
            QuizMode.EXAM -> view?.openTestingOrExamQuizPage(parentCategory, TrainingType.EXAM)
            QuizMode.ANNALS -> view?.openAnnalsQuizPage(parentCategory, annalsQuiz)
            QuizMode.ADVENTURE -> view?.openAdventureQuizPage(parentCategory)
            else -> view?.openQuizPage(parentCategory, quizContentType)
        }
    }

}
