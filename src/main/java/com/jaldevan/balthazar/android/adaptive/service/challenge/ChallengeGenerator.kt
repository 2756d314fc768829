/*
 * Picks an adaptive sequence of up to ten challenge questions, moving between difficulty groups
 * after each answer, and finally yields a badge and group. getFirstChallengeQuestion resets the
 * session, loads the challenge and groups its questions by group number. After that,
 * getNextQuestionOrBadge is called after each answer with the question just answered. Lower group
 * numbers count as better: a correct answer moves one group lower and takes the easiest unused
 * question, while a wrong answer moves one group higher and takes the hardest. Questions already
 * shown, and questions whose exercise item failed to load, are excluded from later picks.
 */
package com.jaldevan.balthazar.android.adaptive.service.challenge

import com.jaldevan.balthazar.android.adaptive.database.IDBChallengeManager
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import timber.log.Timber
import kotlin.math.max
import kotlin.math.min

private const val DEBUG = true

private const val INITIAL_GROUP = 9
const val  CHALLENGE_QUESTIONS_COUNT = 10

private const val BADGE_BEST = 0
private const val BADGE_WORST = 4

class ChallengeGenerator (
    private val dbChallengeManager: IDBChallengeManager,
    private val libraryBookContentDatasource: ILibraryBookContentDatasource
) {
    /**
     * Questions shown this session, in order; its size decides when the quiz ends, and its last
     * entry supplies the fallback badge.
     */
    private val questionsDisplayed = mutableListOf<ChallengeQuestion>()
    /**
     * Ids whose exercise item lookup returned null, so they are never picked again this session.
     */
    private val questionsUnavailableIds = mutableSetOf<String?>()
    private var mapQuestionByGroup = mutableMapOf<Int, List<ChallengeQuestion>>()
    private var debugLogStack =  StringBuilder()

    /**
     * Largest and smallest group keys of the loaded challenge; they bound every group move and the
     * end checks.
     */
    private var worstPossibleGroup = 0
    private var bestPossibleGroup = 0

    fun getFirstChallengeQuestion(challengeId: String?): ChallengeQuestion? {
        questionsDisplayed.clear()
        questionsUnavailableIds.clear()
        worstPossibleGroup = 0
        mapQuestionByGroup.clear()
        debugLogStack.clear()

        // An unknown challenge id ends here with null, after the session state has already been
        // cleared.
        val challenge = dbChallengeManager.getChallenge(challengeId) ?: return null
        mapQuestionByGroup = challenge.questions.groupBy { it.group }.toMutableMap()
        // With no questions at all, both bounds fall back to 0.
        worstPossibleGroup = mapQuestionByGroup.keys.maxOrNull() ?: 0
        bestPossibleGroup = mapQuestionByGroup.keys.minOrNull() ?: 0

        log("Challenge : ${challenge.id}")

        //get first question in group 9
        mapQuestionByGroup[INITIAL_GROUP]?.shuffled()?.forEach { challengeQuestion ->
            challengeQuestion.exerciseItem = libraryBookContentDatasource.getExerciseItem(
                challengeQuestion.id
            )
            // Questions of the start group are tried in random order until one has a loadable
            // exercise item; if that group is absent or none loads, the method returns null.
            if(challengeQuestion.exerciseItem != null) {
                questionsDisplayed.add(challengeQuestion)
                log(
                    "First :  ${logQuestion(challengeQuestion)}"
                )
                return challengeQuestion
            } else {
                log("Question not found in database")
            }
        }
        return null
    }

    /**
     * Matches on the exercise item's id, not the question id; returns null for questions not shown
     * this session.
     */
    fun getChallengeQuestionInSession(questionId: String?): ChallengeQuestion? {
        for (q in questionsDisplayed) {
            if (q.exerciseItem?.id == questionId) {
                return q
            }
        }
        return null
    }

    fun getNextQuestionOrBadge(
        previousQuestion: ChallengeQuestion,
        isCorrectAnswer: Boolean
    ): ChallengeNextItem {
        //check if all possible answers have been done
        if (previousQuestion.group == bestPossibleGroup && isCorrectAnswer) {
            log("Quiz finished all answers correct after last answer correct , badge: $BADGE_BEST, group: $bestPossibleGroup }")
            return ChallengeNextItem.ChallengeBadgeResult(
                BADGE_BEST,
                bestPossibleGroup
            )
        }
        // Mirrors the best case: a wrong answer in the largest group ends the quiz with the worst
        // badge.
        if (previousQuestion.group == worstPossibleGroup && !isCorrectAnswer) {
            log("Quiz finished all answers incorrect after last answer incorrect, badge: $BADGE_WORST, group: $worstPossibleGroup }")
            return ChallengeNextItem.ChallengeBadgeResult(
                BADGE_WORST,
                worstPossibleGroup
            )
        }

        //if not find next item: if correct answer, go to superior group, easiest question, if incorrect answer go to inferior group, hardest question
        val nextQuestion = if (isCorrectAnswer) {
            // For example, with 5 as the best group, a correct answer in group 9 searches group 8;
            // if 8 has no unused question, groups 7, 6 and then 5 are tried before giving up.
            getEasiestQuestionInGroup(getSuperiorGroup(previousQuestion.group))
        } else {
            getHardestQuestionInGroup(getInferiorGroup(previousQuestion.group))
        }

        return if (nextQuestion != null) {
            // Ten questions have already been shown, so the candidate is not displayed; its badge
            // and group become the result.
            if (questionsDisplayed.size >= CHALLENGE_QUESTIONS_COUNT) {
                log("End of quiz after answer  $isCorrectAnswer : badge = ${nextQuestion.badge} (from : ${logQuestion(nextQuestion)})")
                ChallengeNextItem.ChallengeBadgeResult(
                    nextQuestion.badge,
                    nextQuestion.group
                )
            } else {
                nextQuestion.exerciseItem = libraryBookContentDatasource.getExerciseItem(
                    nextQuestion.id
                )
                // An unloadable candidate is marked unavailable and the whole selection is
                // repeated; each retry excludes one more id, so the recursion stops once
                // candidates run out.
                if (nextQuestion.exerciseItem == null) {
                    log("Question not found in database")
                    questionsUnavailableIds.add(nextQuestion.id)
                    return getNextQuestionOrBadge(previousQuestion, isCorrectAnswer)
                }
                questionsDisplayed.add(nextQuestion)
                log("After answer  $isCorrectAnswer : ${logQuestion(nextQuestion)}")
                ChallengeNextItem.ChallengeNextQuestion(nextQuestion)
            }
        } else {
            // No unused question remains in the allowed direction, so the result takes the badge
            // and group of the last shown question, or 0 and 0 if none was shown.
            log("Quiz finised early after answer  $isCorrectAnswer , last question displayed badge  was = ${questionsDisplayed.lastOrNull()?.badge}")
            ChallengeNextItem.ChallengeBadgeResult(
                questionsDisplayed.lastOrNull()?.badge ?: 0,
                questionsDisplayed.lastOrNull()?.group ?: 0
            )
        }

    }

    /**
     * Takes the lowest uniqueDifficultyParameter among unused questions; if the group is missing
     * or exhausted, it recurses toward lower group numbers and stops after bestPossibleGroup.
     */
    private fun getEasiestQuestionInGroup(group: Int): ChallengeQuestion? {
        return mapQuestionByGroup[group]
            ?.filter { !getQuestionsDisplayedIds().contains(it.id) && !questionsUnavailableIds.contains(it.id) } //question not alredy displayed
            ?.minByOrNull { it.uniqueDifficultyParameter }
            ?: (if (group > bestPossibleGroup) getEasiestQuestionInGroup(getSuperiorGroup(group)) else null)
        //if not found in group try in going down until no possibility
    }

    /**
     * Takes the highest uniqueDifficultyParameter among unused questions, recursing toward higher
     * group numbers and stopping after worstPossibleGroup.
     */
    private fun getHardestQuestionInGroup(group: Int): ChallengeQuestion? {
        return mapQuestionByGroup[group]
            ?.filter { !getQuestionsDisplayedIds().contains(it.id) && !questionsUnavailableIds.contains(it.id) } //question not already displayed
            ?.maxByOrNull { it.uniqueDifficultyParameter }
            ?: ( if (group < worstPossibleGroup) getHardestQuestionInGroup(getInferiorGroup(group)) else null)
        //if not found in group try in going up until no possibility
    }

    private fun getQuestionsDisplayedIds(): List<String> {
        return questionsDisplayed.mapNotNull { it.id }.toList()
    }

    /**
     * Clamped at the best group, so if 5 is the best group, 5 stays 5, which is why the callers'
     * recursion needs its own guard.
     */
    private fun getSuperiorGroup (currentGroup: Int): Int {
        return max(bestPossibleGroup, currentGroup - 1)
    }

    private fun getInferiorGroup (currentGroup: Int): Int {
        return min(worstPossibleGroup, currentGroup + 1)
    }

    /**
     * Each message goes to Timber and to a buffer returned by getDebugLogStack; the buffer is
     * cleared when a new challenge starts.
     */
    private fun log (message: String) {
        if(DEBUG) {
            Timber.i(message)
            debugLogStack.append("• $message").append("\n")
        }
    }

    private fun logQuestion (challengeQuestion: ChallengeQuestion): String {
        return "question (id = ${challengeQuestion.id}, group = ${challengeQuestion.group}, difficulty = ${challengeQuestion.uniqueDifficultyParameter} )"
    }

    internal fun getDebugLogStack(): String {
        return debugLogStack.toString()
    }

}
