/*
 * Runs a challenge inside the exercise screen: it gets questions from the challenge service, turns
 * each into an exercise page, and hands pages, navigation and tracking events to the owning view
 * model. loadChallenge must run first, because it resets the answers and sets the last question
 * that onChallengeQuestionAnswered reads with a non-null assertion. After each answer the service
 * returns either another question, which becomes a new page, or a badge result, which is kept
 * until onChallengeFinished saves progression and opens the results.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeQuestion
import com.jaldevan.balthazar.android.adaptive.service.challenge.ChallengeNextItem
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.ExerciseMode

class ExerciseViewModelChallengeDelegate(
    private val viewModel: ExerciseViewModel,
    private val challengeService: IChallengeService?
) {

    private var challengeId: String? = null
    private var challenge: Challenge? = null
    private var challengeLastQuestion: ChallengeQuestion? = null
    /**
     * Holds one entry per answered question, in order. Its size is the index of the next page, and
     * its count of true values is the score sent in events.
     */
    private var challengeAnswers: MutableList<Boolean> = mutableListOf()
    /**
     * Stays null until the service returns a badge; while it is null, onChallengeFinished does
     * nothing.
     */
    private var challengeBadgeObtained: ChallengeNextItem.ChallengeBadgeResult? = null

    internal fun loadChallenge(challengeId: String?) {
        this.challengeId = challengeId
        viewModel.progressionsService.updateTemporaryExerciseProgression(null)
        val firstQuestion = challengeService?.getFirstQuestionForChallenge(challengeId)
        // A null first question, from an unknown id or a missing service, is handled as an
        // exercise that was not found.
        if (firstQuestion == null) {
            viewModel.onExerciseNotFound()
        } else {
            challenge = challengeService?.getChallenge(challengeId)
            challengeAnswers = mutableListOf()
            val page = challengeQuestionToPage(firstQuestion)
            // A question without an exercise item gives no page, and then no start event is
            // tracked.
            if (page != null) {
                challengeLastQuestion = firstQuestion
                viewModel.addPage(page)
                viewModel.doTrackAppEvent(challengeService?.createChallengeStartedEvent(challenge, ""))
            }
        }
    }

    internal fun onChallengeFinished() {
        if (challengeBadgeObtained != null) {
            val nbCorrectAnswers = challengeAnswers.count { correct -> correct }
            val memberProgression = challengeService?.getMemberChallengeProgression(challenge?.id)
            // The old best badge is read before the update, so the results screen gets the value
            // from before this run.
            val oldBadge = memberProgression?.bestBadgeObtained
            // Falls back to badge 0 when the result holds no badge.
            val newBestBadgeObtained = challengeBadgeObtained?.badgeObtained ?: 0
            challengeService?.updateMemberChallengeProgression(challenge, newBestBadgeObtained)
            val destination = NavigableDestination.ChallengeExerciseResults(challengeId, oldBadge)
            viewModel.postNavigationDestination(destination)
            viewModel.doTrackAppEvent(challengeService?.createChallengeEndedEvent(challenge, nbCorrectAnswers, challengeBadgeObtained, 0f))
        }
    }

    private fun challengeQuestionToPage(question: ChallengeQuestion?): ExerciseItemPageInfo? {
        if (question == null) return null
        val exerciseItem = question.exerciseItem ?: return null
        // Attaches the linked statement when one is referenced. A lookup result that is not an
        // ExerciseItemStatement sets the link to null.
        if (!exerciseItem.statementId.isNullOrEmpty()) {
            val statement = viewModel.lbContentService.getExerciseItem(exerciseItem.statementId)
            exerciseItem.linkedExerciseItemStatement = (statement as? ExerciseItemStatement)
        }
        // challengeAnswers does not yet include this question, so the first page has index 0, and
        // the page shown after three answers has index 3.
        return ExerciseItemPageInfo(
                pageId = exerciseItem.id,
                isFirstPage = challengeAnswers.isEmpty(),
                exerciseMode = ExerciseMode.CHALLENGE,
                exercise = null,
                libraryBookId = challenge?.libraryBookId,
                item = exerciseItem,
                indexInExercise = challengeAnswers.size,
                exerciseItemsCount = 10,
                retryMode = null,
                customerBannerCategory = null,
                isInParentTestMode = false,
                challengeQuestionStarsNumber = question.numberStars
        )
    }

    internal fun onChallengeQuestionAnswered(isAnswerCorrect: Boolean) {
        // The answer is added before asking for the next item, so later reads of the size already
        // count it.
        challengeAnswers.add(isAnswerCorrect)
        val nextQuestion = challengeService?.getNextQuestionOrBadgeForChallenge(challengeLastQuestion!!, isAnswerCorrect)
        // A returned question with the same id as the last one is ignored, so the same page is not
        // added twice.
        if (nextQuestion is ChallengeNextItem.ChallengeNextQuestion && challengeLastQuestion?.id != nextQuestion.challengeQuestion.id) {
            val page = challengeQuestionToPage(nextQuestion.challengeQuestion)
            if (page != null) {
                val challengeAnswersCount = challengeAnswers.size
                // The answered count, for example 4 after the fourth answer, decides the ad page,
                // which goes before the new question page.
                viewModel.insertAdPageIfNeeded(lastItemAnsweredIndexInExercise = challengeAnswersCount)
                viewModel.addPage(page)
                // Set only after a page is added, so a question without an item leaves the
                // previous question as the reference for the next answer.
                challengeLastQuestion = nextQuestion.challengeQuestion
            }
        } else if (nextQuestion is ChallengeNextItem.ChallengeBadgeResult) {
            challengeBadgeObtained = nextQuestion
        }
    }

    fun onChallengeLeft() {
        // Reports the score, the number answered and the last question shown, for example 3
        // correct out of 5.
        val nbCorrectAnswers = challengeAnswers.count { correct -> correct }
        viewModel.doTrackAppEvent(challengeService?.createChallengeLeftEvent(challenge, nbCorrectAnswers, challengeAnswers.size, challengeLastQuestion))
    }
}
