/*
 * Loads a sponsor content item and, if it links a quiz, works out whether that quiz is untouched,
 * partly answered or finished, publishing each step as a JobContentUIState through dataState.
 * loadData must run first, because it sets sponsorinfoId and quizId, which the click handlers and
 * video tracking read later. The first state is posted when the sponsor medias arrive, and
 * loadJobTestResults then copies the quiz fields onto it. Restarting clears the saved answers in
 * the background before navigating to the quiz screen.
 */
package com.jaldevan.balthazar.android.ui.main.jobs

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.service.createSponsorInfoVideoStarted
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.model.QuizRetryMode
import com.jaldevan.balthazar.android.content.progressionsV2.QuizProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

class JobContentViewModel(businessService: IBusinessService,
                          private val contentDatasource: ILibraryBookContentDatasource,
                          private val quizProgressionsService: QuizProgressionsService,
                          appEventsService: AppEventsService,
                          userSessionManager: UserSessionManager,
                          profilingService: IProfilingService,
                          analyticsService: IAnalyticsManager) :
    BaseSponsorInfoWithContactViewModel(businessService, appEventsService, userSessionManager, profilingService, analyticsService) {

    /**
     * Set by loadData from content.quiz. While null, start, restart and reset do nothing.
     */
    private var quizId: String? = null

    private val _dataState = MutableLiveData<JobContentUIState>()
    val dataState: MutableLiveData<JobContentUIState> = _dataState

    /**
     * Parent sponsor id of the last loaded content. It is passed on in navigation, in result post
     * tagging and in video events.
     */
    private var sponsorinfoId: String? = null

    fun loadData(content: SponsorInfoContent) {
        sponsorinfoId = content.parentSponsorInfo
        businessService.fetchSponsorInfoWithMedias(sponsorinfoId) { medias ->
            val media = medias?.medias?.firstOrNull { it?.media?.id == content.media }
            _dataState.value = JobContentUIState(
                content = content,
                contentMedia = media,
                sponsorInfoColorCode = medias?.sponsorInfo?.displayColor,
                sponsorInfo = medias,
                quizTitle = content.title
            )

            // Assigned inside the callback, so until the medias fetch answers, the click handlers
            // still see the previous or null id.
            quizId = content.quiz
            quizId?.let { quizId -> loadJobTestResults(quizId) }
        }
    }

    private fun loadJobTestResults(quizId: String) {
        val quiz = contentDatasource.getQuiz(quizId)
        val postList = mutableListOf<Post>()
        // A quiz id unknown to the datasource leaves the state without any quiz fields.
        if (quiz == null) return
        val quizTitle = quiz.title
        val questionProgressionIds = quiz.questionList.map { it.id }

        viewModelScope.launch {
            val questionProgressions = inBackground {
                quizProgressionsService.getQuestionProgressionsForQuiz(null, quiz, null)
            }
            // Counts answered progressions whose ids belong to this quiz's questions. For example,
            // 3 of 5 questions answered gives 3.
            val questionProgressionsAnswered = questionProgressions.filter {
                questionProgressionIds.contains(it.id) && it.isAnswered()
            }.count()

            // Only a count above zero that equals the question count means finished. With 5 of 5
            // answered, restart is offered with result posts; 3 of 5 offers resume; 0 of 5 offers
            // neither.
            if (questionProgressionsAnswered > 0 && (questionProgressionsAnswered == questionProgressionIds.size)) {
                if (quiz.dimensionTestResultsPostsIds.isNotEmpty()) {
                    quiz.dimensionTestResultsPostsIds.forEach { postId ->
                        val post = contentDatasource.getPost(postId)
                        post?.let {
                            // Tags each result post with this quiz mapped to the sponsor id, or an
                            // empty map when no sponsor is known. The quiz is also linked when the
                            // post names none.
                            post.quizzesWithDimensionTesttParentSponsors = sponsorinfoId?.let { mapOf(quizId to it) } ?: mapOf()
                            if (post.quizzesWithDimensions.isEmpty()) {
                                post.quizzesWithDimensions = listOf(quizId)
                            }
                            postList.add(post)
                        }
                    }
                }
                // The ?.copy leaves dataState unchanged if no state has been posted yet.
                _dataState.value = _dataState.value?.copy(quizId = quiz.id,
                    quizToResume = false,
                    quizToRestart = true,
                    jobTestResultsPost = postList,
                    quizTitle = quiz.title)
            } else {
                _dataState.value = _dataState.value?.copy(quizId = quiz.id,
                    quizToResume = questionProgressionsAnswered > 0,
                    quizToRestart = false,
                    quizTitle = quiz.title)
            }
        }
    }

    fun onStartJobTestClicked() {
        quizId?.let { quizId ->
            postNavigationDestination(NavigableDestination.SponsorInfoQuiz(quizId, sponsorinfoId))
        }
    }

    /**
     * Waits for the reset to finish off the main thread before navigating, so the quiz opens with
     * its answers cleared.
     */
    fun onRestartedJobTestClicked() {
        viewModelScope.launch {
            inBackground {
                doReset()
            }
            onStartJobTestClicked()
        }
    }

    @VisibleForTesting
    internal fun doReset() {
        // Only the quiz id is needed to clear the old answers.
        if (quizId == null) return
        quizProgressionsService.resetQuestionsInQuiz(quizId!!)
        // After clearing the answers, the retry mode for this quiz is stored as NORMAL.
        quizProgressionsService.saveQuizRetryMode(quizId, QuizRetryMode.NORMAL)
    }

    /**
     * Ids of videos already reported, so each video id sends the started event only once per
     * ViewModel.
     */
    private val videoStartedList = hashSetOf<String>()
    fun onVideoStarted(videoUrl: String, videoId: String) {
        if (!videoStartedList.contains(videoId)) {
            videoStartedList.add(videoId)
            appEventsService.trackAppEvent(
                appEventsService.createSponsorInfoVideoStarted(sponsorinfoId = sponsorinfoId, videoUrl = videoUrl, videoId = videoId, videoTitle = null)
            )
        }
    }
}
