/*
 * Builds fabricated quiz progressions for debugging and saves them through the progression
 * service. Each fill function looks up the quiz from the first question and fetches its
 * progression. It then clears the stored question entries and writes one entry per question with
 * chosen answer indexes and a correctness flag (null, true or false). All of them end in
 * doUpdateQuizProgression, which derives the correct-answer count from those flags, marks the quiz
 * finished, and writes to either the temporary or the regular progression store.
 */
package com.jaldevan.balthazar.android.ui.debug

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Question
import com.jaldevan.balthazar.android.content.progressionsV2.QuestionMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

object DebugQuizUtils : CoroutineScope {
    /**
     * The object is a coroutine scope bound to the IO dispatcher, but the functions shown here are
     * not suspending and run on the caller's thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO

    /**
     * Update quiz progression, answering every question with the same answer index
     * @param inParentTestMode: true=attempt progression, false=quiz progression
     */
    fun fillDimensionTestQuiz(
        contentAppId: String?,
        libraryBookContentDatasource: ILibraryBookContentDatasource,
        quizProgressionsService: QuizProgressionsService,
        category: Category,
        questions: List<Question>,
        answerIndex: Int,
        inParentTestMode: Boolean
    ) {
        val useTemporaryProgression = inParentTestMode
        // The quiz is found from the first question alone, so the list must be non-empty and all
        // questions are taken as belonging to that quiz.
        val targetQuiz = libraryBookContentDatasource.getQuiz(questions[0].quizzId)
        val quizId: String = targetQuiz?.id ?: ""

        val quizProgression: QuizMemberProgression = quizProgressionsService.getQuizProgression(
            quizId,
            questions.size,
            contentAppId,
            null
        )
        // Clearing drops any entries already held by the fetched progression, so only the
        // questions given here end up recorded.
        quizProgression.questionsProgressions.clear()

        questions.forEach { question ->
            val questionProgression =
                QuestionMemberProgression(question.id ?: "", listOf(answerIndex), null)
            quizProgression.questionsProgressions[question.id ?: ""] = questionProgression
        }

        doUpdateQuizProgression(quizProgressionsService, quizProgression, useTemporaryProgression)
    }

    /**
     * Update quiz progression, alternating between the given answer index and another one
     * @param inParentTestMode: true=attempt progression, false=quiz progression
     */
    fun fillDimensionTestQuizAlternate(
        contentAppId: String?,
        libraryBookContentDatasource: ILibraryBookContentDatasource,
        quizProgressionsService: QuizProgressionsService,
        category: Category,
        questions: List<Question>,
        answerIndex: Int,
        inParentTestMode: Boolean
    ) {
        val useTemporaryProgression = inParentTestMode
        val targetQuiz = libraryBookContentDatasource.getQuiz(questions[0].quizzId)
        val quizId: String = targetQuiz?.id ?: ""

        val quizProgression = quizProgressionsService.getQuizProgression(
            quizId,
            questions.size,
            contentAppId,
            null
        )
        quizProgression.questionsProgressions.clear()

        questions.forEachIndexed { index, question ->
            val questionProgression =
                QuestionMemberProgression(
                    question.id ?: "",
                    if (index % 2 == 0) listOf(answerIndex) else listOf(if (answerIndex == 0) 1 else 0),
                    null
                )
            quizProgression.questionsProgressions[question.id ?: ""] = questionProgression
        }

        doUpdateQuizProgression(quizProgressionsService, quizProgression, useTemporaryProgression)
    }

    /**
     * Update quiz random progression
     * @param inParentTestMode: true=attempt progression, false=quiz progression
     */
    fun fillDimensionTestQuizRandom(
        contentAppId: String?,
        libraryBookContentDatasource: ILibraryBookContentDatasource,
        quizProgressionsService: QuizProgressionsService,
        category: Category,
        questions: List<Question>,
        inParentTestMode: Boolean
    ) {
        val useTemporaryProgression = inParentTestMode
        val targetQuiz = libraryBookContentDatasource.getQuiz(questions[0].quizzId)
        val quizId: String = targetQuiz?.id ?: ""

        val quizProgression = quizProgressionsService.getQuizProgression(
            quizId,
            questions.size,
            contentAppId,
            null
        )
        quizProgression.questionsProgressions.clear()

        questions.forEach { question ->
            val questionProgression =
                QuestionMemberProgression(question.id ?: "", listOf((0..1).random()), null)
            quizProgression.questionsProgressions[question.id ?: ""] = questionProgression
        }

        doUpdateQuizProgression(quizProgressionsService, quizProgression, useTemporaryProgression)
    }

    fun fillQuestionsAllCorrect(
        contentAppId: String?,
        libraryBookContentDatasource: ILibraryBookContentDatasource,
        quizProgressionsService: QuizProgressionsService,
        category: Category,
        allQuestions: List<Question>,
        inParentTestMode: Boolean
    ) {
        val useTemporaryProgression = inParentTestMode
        val targetQuiz = libraryBookContentDatasource.getQuiz(allQuestions[0].quizzId)
        val quizId: String = targetQuiz?.id ?: ""

        val quizProgression =
            quizProgressionsService.getQuizProgression(quizId, allQuestions.size, contentAppId, null)
        quizProgression.questionsProgressions.clear()

        allQuestions.forEach { question ->
            val choices = question.choices
            // Selects every choice index marked right, e.g. choices [wrong, right, right] give [1,
            // 2], and flags the entry true; the flag, not the indexes, is what the final count
            // uses.
            val rightAnswers = choices
                .mapIndexedNotNull { i, choiceModel -> if (choiceModel.isRight()) i else null }
            val questionProgression =
                QuestionMemberProgression(question.id ?: "", rightAnswers, true)
            quizProgression.questionsProgressions[question.id ?: ""] = questionProgression
        }

        doUpdateQuizProgression(quizProgressionsService, quizProgression, useTemporaryProgression)
    }

    fun fillQuestionsAllIncorrect(
        contentAppId: String?,
        libraryBookContentDatasource: ILibraryBookContentDatasource,
        quizProgressionsService: QuizProgressionsService,
        category: Category,
        allQuestions: List<Question>,
        inParentTestMode: Boolean
    ) {
        val useTemporaryProgression = inParentTestMode
        val targetQuiz = libraryBookContentDatasource.getQuiz(allQuestions[0].quizzId)
        val quizId: String = targetQuiz?.id ?: ""

        val quizProgression =
            quizProgressionsService.getQuizProgression(quizId, allQuestions.size, contentAppId, null)
        quizProgression.questionsProgressions.clear()

        allQuestions.forEach { question ->
            val choices = question.choices
            val wrongAnswers = choices
                .mapIndexedNotNull { i, choiceModel -> if (!choiceModel.isRight()) i else null }
            // A single-choice question takes only its first wrong index, so it needs at least one
            // wrong choice or subList(0, 1) throws. A multichoice question selects every wrong
            // index, e.g. [right, wrong, wrong] gives [1, 2].
            val selectedWrongAnswers = if (!question.isMultichoice) {
                // Take only first wrong answer
                wrongAnswers.subList(0, 1)
            } else {
                // Take all wrong answers
                wrongAnswers
            }
            val questionProgression =
                QuestionMemberProgression(question.id ?: "", selectedWrongAnswers, false)

            quizProgression.questionsProgressions[question.id ?: ""] = questionProgression
        }

        doUpdateQuizProgression(quizProgressionsService, quizProgression, useTemporaryProgression)
    }

    fun fillQuestionsCorrectForMidResponsesAdaptiveThreshold(
        contentAppId: String?,
        libraryBookContentDatasource: ILibraryBookContentDatasource,
        quizProgressionsService: QuizProgressionsService,
        category: Category,
        allQuestions: List<Question>,
        inParentTestMode: Boolean
    ): Set<String>? {

        val useTemporaryProgression = inParentTestMode
        val targetQuiz = libraryBookContentDatasource.getQuiz(allQuestions[0].quizzId)
        val quizId: String = targetQuiz?.id ?: ""

        val quizProgression =
            quizProgressionsService.getQuizProgression(quizId, allQuestions.size, contentAppId, null)
        quizProgression.questionsProgressions.clear()

        // Without IRT mid-responses the function returns an empty set before
        // doUpdateQuizProgression is reached, so nothing is saved for this quiz.
        if (targetQuiz?.irt?.midResponsesArray == null) {
            return emptySet()
        } else {
            val midResponsesArray = targetQuiz.irt?.midResponsesArray
            // Keeps the question ids whose mid-response value is exactly 1; e.g. {q1: 1, q2: 0,
            // q3: 1} gives {q1, q3}, and every other question in allQuestions is written as wrong.
            val correctMidResponsesQuestionIds = midResponsesArray?.let {
                it.filter { it.value == 1 }.keys
            }

            allQuestions.forEach { question ->
                if (correctMidResponsesQuestionIds != null && correctMidResponsesQuestionIds.contains(
                        question.id()
                    )
                ) {
                    // Same right-answer selection as fillQuestionsAllCorrect, flagged true so it
                    // adds to the final count.
                    val choices = question.choices
                    val rightAnswers = choices
                        .mapIndexedNotNull { i, choiceModel -> if (choiceModel.isRight()) i else null }
                    val questionProgression =
                        QuestionMemberProgression(question.id ?: "", rightAnswers, true)
                    quizProgression.questionsProgressions[question.id ?: ""] = questionProgression
                } else {
                    // Case when wrong answer is provided
                    val choices = question.choices
                    val wrongAnswers = choices
                        .mapIndexedNotNull { i, choiceModel -> if (!choiceModel.isRight()) i else null }
                    val selectedWrongAnswers = if (!question.isMultichoice) {
                        // Take only first wrong answer
                        wrongAnswers.subList(0, 1)
                    } else {
                        // Take all wrong answers
                        wrongAnswers
                    }
                    val questionProgression =
                        QuestionMemberProgression(question.id ?: "", selectedWrongAnswers, false)
                    quizProgression.questionsProgressions[question.id ?: ""] = questionProgression
                }
            }

            doUpdateQuizProgression(
                quizProgressionsService,
                quizProgression,
                useTemporaryProgression
            )
            // Returns the ids picked as correct; they come from the quiz's map, so they can
            // include ids not present in allQuestions.
            return correctMidResponsesQuestionIds
        }

    }

    /**
     * A null progression is accepted and simply saves nothing.
     */
    private fun doUpdateQuizProgression(
        quizProgressionsService: QuizProgressionsService,
        quizProgression: QuizMemberProgression?,
        useTemporaryProgression: Boolean
    ) {
        quizProgression?.let {
            // Counts only entries whose isCorrect is exactly true; null and false both add
            // nothing, so three entries flagged true, false and null give correctAnswers 1.
            val numberOfQuestions = quizProgression.questionsProgressions.let {
                if (it.isEmpty()) 0 else it.count { it.value?.isCorrect == true }
            }
            quizProgression.correctAnswers = numberOfQuestions
            quizProgression.status = QuizProgressionStatus.FINISHED
            // Status and elapsed time are overwritten with FINISHED and a fixed one second,
            // whatever the fetched progression held before.
            quizProgression.elapsedDurationInSeconds = 1
            // Update quizProgression
            if (useTemporaryProgression) {
                quizProgressionsService.updateTemporaryQuizProgression(quizProgression)
            } else {
                quizProgressionsService.updateQuizProgression(quizProgression)
            }
        }
    }

}
