/*
 * Loads quiz questions together with the answer indexes recorded for them and passes both to the
 * view for a results screen. The regular path gathers questions from the complete quizzes of a
 * category or single quiz, then either switches to the temporary-quiz path in parent test mode or
 * reads stored question progressions filtered to those questions. The temporary and challenge
 * paths fetch questions on the background dispatcher inside uiScope and read a temporary
 * progression sized by the id count. The challenge path also attaches a star count to each
 * question.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results.answers

import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CompleteQuiz
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuizAnswersResultsPresenter(private val quizProgressionsService: QuizProgressionsService,
                                  private val contentDatasource: ILibraryBookContentDatasource,
                                  private val challengeService: IChallengeService?) : BaseCoroutinePresenter<QuizAnswersResultsMvp.IView>(), QuizAnswersResultsMvp.IPresenter,
        ContentScreenViewModel {

    override fun loadQuestionsAndAnswers(category: Category?, forQuizOnly: Quiz?, forQuizType: ContentType?, inParentTestMode: Boolean) {
        // The profile id is used only by the stored progression lookup in the non-parent-test
        // branch.
        val validProfileId = getMemberIdForQuizProgressions(category)
        val quizzesContents = ContentUtils.loadQuizContent(contentDatasource, category, forQuizOnly, forQuizType)

        /**
         * Get categoryQuizzes and loop to get all questions from each categoryQuiz
         */
        val quizList = quizzesContents

        /**
         * We want all questions from all quizzes
         */
        val allQuestions = ArrayList<Question>()
        // Only CompleteQuiz entries carry a questionList, so other loaded quiz contents contribute
        // no questions.
        val completeQuizzes = quizList.filterIsInstance<CompleteQuiz>()
        completeQuizzes.forEach {
            allQuestions.addAll(it.questionList)
        }

        /**
         * all question ids
         */
        val questionIds = allQuestions.mapNotNull { it.id }.toList()

        if (inParentTestMode) {
            // This launches a coroutine and returns immediately, so the view is updated later
            // rather than before this method returns.
            loadQuestionsAndAnswersForTemporaryQuiz(questionIds)
        } else {

            val progressions = quizProgressionsService.getQuestionProgressionsForQuiz(category, forQuizOnly, validProfileId)
            val mapQuestionIdResponses = mutableMapOf<String, List<Int>?>()
            progressions.forEach {
                // If two progressions share an id, the later one overwrites the earlier.
                mapQuestionIdResponses[it.id] = it.responsesIndexes
            }
            /**
             * Keep only the responses of the questions belonging to these quizzes
             */
            val mapList = mapQuestionIdResponses.filterKeys { key -> questionIds.contains(key) }
            // True only when every question id has a progression entry, e.g. 5 questions with 4
            // progressions gives false; duplicate ids in questionIds also make it false.
            val allQuizAnswered = mapList.size == questionIds.size
            val isChildrenContent = isInChildrenContentLibraryBook(category)
            // Null response lists are shown as empty, and no star counts are passed on this path.
            view?.displayQuestionsWithAnswers(allQuestions, mapList.mapValues { it.value.orEmpty() }, emptyMap(), isChildrenContent, allQuizAnswered)
        }
    }

    override fun loadQuestionsAndAnswersForTemporaryQuiz(questionIds: List<String>?) {
        uiScope?.launch {
            val questions = withContext(dispatcherBackground) {
                // Ids whose question lookup returns null are dropped, so the list can be shorter
                // than the ids; null ids give an empty list.
                questionIds?.mapNotNull { return@mapNotNull contentDatasource.getQuestion(it) } ?: emptyList()
            }
            // The progression is requested with the id count, or 0 when questionIds is null, after
            // the background fetch has finished.
            val tmpQuizProgressions = quizProgressionsService.getTemporaryQuizProgression(questionIds?.size ?: 0).questionsProgressions
            val mapQuestionResponses = tmpQuizProgressions.mapValues {
                it.value.responsesIndexes
            }
            view?.displayQuestionsWithAnswers(questions, mapQuestionResponses)
        }
    }

    override fun loadQuestionsAndAnswersForChallenge(challengeId: String?, questionIds: List<String>?) {
        uiScope?.launch {
            val questions = withContext(dispatcherBackground) {
                questionIds?.mapNotNull { return@mapNotNull contentDatasource.getQuestion(it) } ?: emptyList()
            }
            // Questions without an id are skipped, and a question scores 0 stars when there is no
            // challenge service or no in-session challenge question.
            val questionsStars = questions.filter { it.id != null }.associate { question ->
                question.id!! to (challengeService?.getChallengeQuestionInSession(question.id)?.numberStars ?: 0)
            }

            val tmpQuizProgressions = quizProgressionsService.getTemporaryQuizProgression(questionIds?.size ?: 0).questionsProgressions
            val mapQuestionResponses = tmpQuizProgressions.mapValues {
                it.value.responsesIndexes
            }

            view?.displayQuestionsWithAnswers(questions, mapQuestionResponses, questionsStars)
        }
    }

}
