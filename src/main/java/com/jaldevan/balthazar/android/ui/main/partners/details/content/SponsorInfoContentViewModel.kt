/*
 * Drives a sponsor content screen. loadData takes a content item and a preloaded or fetched
 * sponsor record, then publishes one full UI state. When the content's exercise exists in the
 * local datasource, a second step reads its progression and marks it as new, resumable or
 * restartable. All state lives in one LiveData that later steps change through copy, so the full
 * state must be published before the exercise step runs. Click handlers read ids stored during
 * loading to post navigation destinations, a restart resets the stored progression first, and each
 * video id is reported only once.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.business.service.createSponsorInfoVideoStarted
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

/**
 * Services not marked private go to the base class; businessService and appEventsService are
 * reached below through it.
 */
class SponsorInfoContentViewModel(
    businessService: IBusinessService,
    private val contentDatasource: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    appEventsService: AppEventsService,
    userSessionManager: UserSessionManager,
    profilingService: IProfilingService,
    analyticsService: IAnalyticsManager
) : BaseSponsorInfoWithContactViewModel(
    businessService, appEventsService, userSessionManager, profilingService, analyticsService
) {

    /**
     * Holds the latest screen state; after the first full value, every update is a copy of the
     * current one.
     */
    private val _dataState: MutableLiveData<SponsorInfoContentUIState> = MutableLiveData()
    /**
     * Returns the same MutableLiveData instance as the backing field.
     */
    val dataState: MutableLiveData<SponsorInfoContentUIState> get() = _dataState
    private var sponsorinfoId: String? = null
    /**
     * Non-null only when the datasource found the content's exercise; while null, the progression
     * step and onStartJobTestClicked do nothing.
     */
    private var exerciseId: String? = null
    /**
     * Video ids already reported; null is a valid entry, so only the first video without an id is
     * tracked.
     */
    private val videoStartedList = HashSet<String?>()
    private var sponsorInfoWithMedias: SponsorInfoWithMedias? = null

    fun loadData(
        content: SponsorInfoContent,
        preloadedSponsorInfo: SponsorInfoWithMedias? = null
    ) {
        // Stored before either branch so that both load paths, the post tagging and navigation all
        // see the parent sponsor id.
        sponsorinfoId = content.parentSponsorInfo
        // A preloaded record skips fetchSponsorInfoWithMedias entirely.
        if (preloadedSponsorInfo != null) {
            onSponsorInfoLoaded(preloadedSponsorInfo, content)
        } else {
            businessService.fetchSponsorInfoWithMedias(sponsorinfoId) { sponsorInfoWithMedias ->
                onSponsorInfoLoaded(sponsorInfoWithMedias, content)
            }
        }
    }


    private fun onSponsorInfoLoaded(
        sponsorInfoWithMedias: SponsorInfoWithMedias?,
        content: SponsorInfoContent
    ) {
        sponsorInfo = sponsorInfoWithMedias?.sponsorInfo
        this.sponsorInfoWithMedias = sponsorInfoWithMedias
        // Takes the first media whose id equals content.media; a null list or no match leaves
        // contentMedia null.
        val media = sponsorInfoWithMedias?.medias?.firstOrNull {
            it?.media?.id == content.media
        }
        val contentExerciseId = content.exercise
        val contentExercise = contentDatasource.getExercise(contentExerciseId, false)
        // The id is kept only if the exercise resolves, e.g. "q1" with no matching exercise gives
        // exerciseId null and no exercise button data.
        exerciseId = if (contentExercise != null) contentExerciseId else null
        viewModelScope.launch {
            val showWebsite = canShowWebsiteButton()
            _dataState.value = SponsorInfoContentUIState(
                content = content,
                contentMedia = media,
                sponsorInfoColorCode = sponsorInfoWithMedias?.sponsorInfo?.displayColor,
                sponsorInfo = sponsorInfoWithMedias,
                exerciseId = exerciseId,
                exerciseButtonLabel = content.subtitle?.takeIf { it.isNotEmpty() },
                showWebsiteButton = showWebsite,
                exerciseTitle = content.title,
                showBrochureButton = sponsorInfo?.isBrochureEnabled == true,
                showCallButton = sponsorInfo?.isCallEnabled == true,
                showWhatsappButton = sponsorInfo?.whatsappUrl.isNullOrEmpty().not(),
                websiteButtonLabel = sponsorInfo?.displayUrlLabel
            )
            // Runs after the full state is set, because loadJobTestResults only copies the current
            // value and would leave a null state unchanged.
            exerciseId?.let { loadJobTestResults(it) }
        }
    }

    /**
     * Refines the state already published: an unfinished or missing progression gives resume or
     * start, and a finished one gives restart plus result posts.
     */
    private fun loadJobTestResults(quizId: String) {
        val exercise = contentDatasource.getExercise(quizId, false)
        exercise?.let { exercise ->
            val title = exercise.title
            viewModelScope.launch {
                val exerciseProgression =
                    exerciseProgressionsService.getExerciseProgression(exercise.id, null)
                // A missing progression counts as not started: exerciseToResume is true only
                // when a progression exists with status IN_PROGRESS.
                if (exerciseProgression == null || exerciseProgression.isFinished().not()) {
                    // The test is not finished yet
                    _dataState.value = _dataState.value?.copy(
                        exerciseId = exercise.id,
                        exerciseToResume = (ExerciseProgressionStatus.IN_PROGRESS == exerciseProgression?.status),
                        exerciseToRestart = false,
                        exerciseTitle = title
                    )
                    return@launch
                }
                // The test is done
                val posts = mutableListOf<Post>()
                if (exercise.dimensionTestResultsPostsIds.isNotEmpty()) {
                    exercise.dimensionTestResultsPostsIds.forEach { postId ->
                        val post = contentDatasource.getPost(postId)
                        // Ids the datasource cannot resolve are skipped, so the list can be
                        // shorter than dimensionTestResultsPostsIds; order otherwise follows that
                        // list.
                        post?.let { p ->
                            p.quizzesWithDimensionTesttParentSponsors = mutableMapOf<String, String>().apply {
                                sponsorinfoId?.let { this[quizId] = it }
                            }
                            // An existing exercise list on the post is kept; only an empty one is
                            // replaced with this quiz.
                            if (p.exercisesWithDimensions.isEmpty()) {
                                p.exercisesWithDimensions = listOf(quizId)
                            }
                            posts.add(post)
                        }
                    }
                }
                // For a finished test, restart replaces resume.
                _dataState.value = _dataState.value?.copy(
                    exerciseId = exercise.id,
                    exerciseToResume = false,
                    exerciseToRestart = true,
                    jobTestResultsPost = posts,
                    exerciseTitle = title
                )
            }
        }
    }

    /**
     * Uses the exercise id and sponsor values stored during loading.
     */
    fun onStartJobTestClicked() {
        exerciseId?.let { exerciseId ->
            postNavigationDestination(
                NavigableDestination.SponsorInfoExercise(
                    exerciseId = exerciseId,
                    sponsorInfoId = sponsorinfoId,
                    sponsorInfoColor = sponsorInfo?.displayColor
                )
            )
        }
    }

    fun onRestartedJobTestClicked() {
        viewModelScope.launch {
            inBackground {
                doReset()
            }
            // Placed after the reset block in the same coroutine, so navigation follows the reset.
            onStartJobTestClicked()
        }
    }

    /**
     * Resets the stored progression of the current exercise for a normal retry and writes it back.
     */
    private fun doReset() {
        exerciseId?.let { exerciseId ->
            val exerciseProgression =
                exerciseProgressionsService.getExerciseProgression(exerciseId, null)
            // Without a stored progression nothing is reset, and only the navigation follows.
            exerciseProgression?.let {
                exerciseProgressionsService.resetExerciseProgressionForRetryMode(
                    exerciseProgression, ExerciseRetryMode.NORMAL
                )
                exerciseProgressionsService.updateExerciseProgression(exerciseProgression, false)
            }
        }
    }

    fun onVideoStarted(videoUrl: String?, videoId: String?, videoTitle: String?) {
        // Example: two calls with videoId "v1" send one event; a later call with "v2" sends
        // another.
        if (videoStartedList.contains(videoId).not()) {
            videoStartedList.add(videoId)
            appEventsService.trackAppEvent(
                appEventsService.createSponsorInfoVideoStarted(
                    sponsorinfoId = sponsorinfoId,
                    videoUrl = videoUrl,
                    videoId = videoId,
                    videoTitle = videoTitle
                )
            )
        }
    }

    fun onSponsorInfoPdfClicked(content: SponsorInfoContent?) {
        // A null content posts no destination.
        content?.let {
            postNavigationDestination(
                NavigableDestination.SponsorInfoContentPDF(
                    sponsorContent = content,
                    sponsorInfoColor = sponsorInfo?.displayColor
                )
            )
        }
    }

    fun onSponsorInfoButtonClicked() {
        // Does nothing until a sponsor record has been loaded, since sponsorInfo is assigned in
        // onSponsorInfoLoaded.
        sponsorInfo?.let { sponsorInfo ->
            postNavigationDestination(
                NavigableDestination.SponsorInfoPage(
                    sponsorInfoId = sponsorInfo.id,
                    sponsorInfo = sponsorInfoWithMedias,
                )
            )
        }
    }
}
