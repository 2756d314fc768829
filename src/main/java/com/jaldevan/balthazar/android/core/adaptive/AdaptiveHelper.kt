/*
 * Turns a user's stored answers for a chapter category into an ability score, a level group and a
 * list of recommended next categories. getAdaptiveScore gathers the category's quizzes, their
 * questions and the saved question progressions, and builds one correct/incorrect flag per
 * question. It passes the questions that have IRT coefficients to findScore, which searches a grid
 * of abilities using the three-parameter logistic fx. findLevelGroup then places the score between
 * the first quiz's thresholds, and everything is packed into an AdaptiveResult. Missing data or
 * any exception yields null.
 */
package com.jaldevan.balthazar.android.core.adaptive

import com.jaldevan.balthazar.android.core.datasources.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiAdaptiveNextCategory
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiQuizIRT
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveUserLevelGroup
import com.jaldevan.balthazar.android.progressions.model.QuestionProgression
import com.jaldevan.balthazar.android.progressions.model.QuestionProgressionStatus
import timber.log.Timber
import kotlin.math.min

object AdaptiveHelper {

    /**
     * Grid spacing for findScore: from -4 up to just past 4 this gives about a hundred candidate
     * abilities.
     */
    private const val FIND_SCORE_STEP = 0.08f

    fun getAdaptiveScore(
        contentDatasource: ILibraryBookContentDatasource,
        contentProgressionManager: IContentProgressionManager,
        parentCategory: Category,
        quizType: ContentType?
    ): AdaptiveResult? {

        try {

            val quizzes = contentDatasource.getCategoryQuizzesChildren(parentCategory, quizType)

            // Only the first quiz supplies the title, IRT thresholds and mid responses, while
            // questions come from every quiz.
            val quiz = quizzes.firstOrNull() ?: return null
            val adaptive = contentDatasource.getAdaptiveForChapterCategory(parentCategory.id) ?: return null

            val questions = quizzes.mapNotNull { quiz ->
                contentDatasource.getCompleteQuizWithQuestions(quiz)?.questionList
            }.flatten()

            val questionsIds = questions.mapNotNull { it.id() }

            val questionProgressions = contentProgressionManager.getQuestionProgressionsForCategory(parentCategory)
            // When two progressions share a content id, associate keeps the later one.
            val questionProgressionMap = questionProgressions.associate {
                (it.content?.id ?: "") to it
            }

            // One flag per question id, in question order; unanswered questions count as
            // incorrect.
            val answersResults = questionsIds.map {
                QuestionProgressionStatus.CORRECT == questionProgressionMap[it]?.status
            }

            // Complete when the answered progressions equal the question count, e.g. 5 of 5 but
            // not 4 of 5; with no progressions, only an empty question list counts as complete.
            val isQuizCompleted = if (questionProgressionMap.isNotEmpty()) {
                questionProgressionMap.count { it.value.isAnswered() } == answersResults.size
            } else {
                answersResults.isEmpty()
            }

            // Only questions with both an id and IRT coefficients take part in the score, so each
            // answer stays paired with its own question's coefficients.
            val irtQuestions = questions.filter { it.id() != null && it.irt != null }
            val irtAnswers = irtQuestions.map {
                QuestionProgressionStatus.CORRECT == questionProgressionMap[it.id()]?.status
            }.toBooleanArray()

            // The filter above guarantees irt is present, so nothing is dropped and row i pairs
            // with irtAnswers[i]; the order a, b, g matches fx's a, b, c.
            val irtQuestionsCoeffs = irtQuestions.mapNotNull { question ->
                question.irt?.let { irt ->
                    floatArrayOf(irt.a, irt.b, irt.g)
                }
            }.toTypedArray()

            Timber.i("IRT Coeff for quiz ${quiz.title} (${irtQuestionsCoeffs.size}) = ${irtQuestionsCoeffs.map {
                it.toList().toString()
            }.toList().toString()}")

            // Null when no question has IRT coefficients.
            val tetaMax = findScore(irtQuestionsCoeffs, irtAnswers)
            Timber.i("Score for quiz ${quiz.title} = ${tetaMax?.score}")

            var userLevel: AdaptiveUserLevelGroup? = null
            // Stays an empty map unless the quiz's IRT data provides one.
            var midResponsesArray: Map<String, Int>? = mutableMapOf()
            var bestNextSteps: List<ApiAdaptiveNextCategory>? = null

            // Without IRT data on the first quiz, the level group and next steps stay null.
            quiz.irt?.let { quizIrt ->

                userLevel = findLevelGroup(tetaMax?.score, quizIrt.thresholds)
                Timber.i("User Level  for quiz ${quiz.title} = ${userLevel?.name}")

                // A null level (no score or no thresholds) gives no recommendation.
                bestNextSteps = when(userLevel) {
                    AdaptiveUserLevelGroup.LOW -> {
                        adaptive.bestNextSteps.low?.toMutableList()
                    }
                    AdaptiveUserLevelGroup.MEDIUM -> {
                        adaptive.bestNextSteps.mid?.toMutableList()
                    }
                    AdaptiveUserLevelGroup.HIGH -> {
                        adaptive.bestNextSteps.high?.toMutableList()
                    }
                    else -> {
                        null
                    }
                }

                Timber.i("Best Next Steps Recommended for ${quiz.title} = ${bestNextSteps?.toString()}")

                quizIrt.midResponsesArray?.let {
                    midResponsesArray = it
                }

            }


            return AdaptiveResult(
                quiz = quiz,
                adaptiveForQuiz = adaptive,
                isCompleted = isQuizCompleted,
                score = tetaMax?.score,
                questionIds = questionsIds,
                answers = answersResults.toBooleanArray(),
                irtQuestionsCoeffs =  irtQuestionsCoeffs,
                userLevelGroup = userLevel,
                midResponsesArray = midResponsesArray,
                bestNextStepsRecommended = bestNextSteps
            )

        }catch (e: Exception) {
            // The failure is only logged; execution falls through to return null.
            Timber.e("Could not compute Adaptive Results")
        }

        return null

    }

    // Scans ability values from -4 to 4 and keeps the one with the highest answer likelihood
    fun findScore(mirtCoefs: Array<FloatArray>, answers: BooleanArray): AdaptiveScore? {

        if (mirtCoefs.isEmpty()) {
            return null
        }

        // A candidate replaces the best only when strictly larger, so ties keep the lower ability,
        // and -4 is kept if no likelihood exceeds 0.
        var argmax = -4f
        var fmax = 0f

        var x = -4f

        while (x < 4 + FIND_SCORE_STEP) {
            var current = 1f

            // Iterates over answers and indexes mirtCoefs by the same index, so both arrays must
            // have the same length.
            answers.indices.forEach { i ->

                val c = mirtCoefs[i]

                val fx = fx(x, c[0], c[1], c[2])

                // Correct answers multiply in P and wrong ones 1 - P; with a=1, b=0, c=0 at x=0, P
                // is 0.5 either way.
                current *= if (answers[i]) {
                    fx
                } else {
                    1 - fx
                }

            }

            if (current > fmax) {
                argmax = x
                fmax = current
            }

            x += FIND_SCORE_STEP

        }

        // Accumulated float steps can push the last x slightly past 4, so the result is capped at
        // 4.
        return AdaptiveScore(min(4f, argmax), fmax)
    }

    // Probability of a correct answer with discrimination a, difficulty b and guessing c
    private fun fx(x: Float, a: Float, b: Float, c: Float): Float {
        // With a=1, b=0, c=0.2 at x=0 the logistic term is 0.5, giving 0.2 + 0.8 * 0.5 = 0.6; far
        // above b it nears 1, far below it nears c.
        return c + (1 - c) * (1 / (1 + Math.exp((-a * (x - b)).toDouble()).toFloat()))
    }


    /**
     * With low=-1 and high=1, a score of -1.2 is LOW, -1 is MEDIUM and 1 is HIGH; a null score or
     * null thresholds gives null.
     */
    fun findLevelGroup(score: Float?, quizTreasholds: ApiQuizIRT.ApiIRTThresholds?): AdaptiveUserLevelGroup? {
        quizTreasholds ?: return null
        score ?: return null
        return when {
            score < quizTreasholds.low -> {
                AdaptiveUserLevelGroup.LOW
            }
            score >= quizTreasholds.high -> {
                AdaptiveUserLevelGroup.HIGH
            }
            else -> {
                AdaptiveUserLevelGroup.MEDIUM
            }
        }
    }

    /**
     * answers lines up with questionIds, while irtQuestionsCoeffs covers only questions with IRT
     * data, so it can be shorter.
     */
    data class AdaptiveResult(
        val quiz: Quiz?,
        val adaptiveForQuiz: ApiChapterAdaptive?,
        var isCompleted: Boolean,
        val score: Float?,
        val questionIds: List<String>?,
        val answers: BooleanArray?,
        val irtQuestionsCoeffs: Array<FloatArray>?,
        val userLevelGroup: AdaptiveUserLevelGroup?,
        val midResponsesArray: Map<String, Int>?,
        val bestNextStepsRecommended: List<ApiAdaptiveNextCategory>?
    )

    /**
     * score is the best ability found, and max is the likelihood of the answers at that ability.
     */
    data class AdaptiveScore(val score: Float, val max: Float)

}
