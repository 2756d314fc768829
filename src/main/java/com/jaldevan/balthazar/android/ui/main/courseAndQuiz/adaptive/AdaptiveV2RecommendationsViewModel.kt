/*
 * Backs the adaptive recommendations screen for one chapter category by turning user actions into
 * navigation destinations posted through the base view model. It loads an adaptive result for the
 * category on a background dispatcher and publishes it as Compose state. When a recommendation is
 * clicked, it looks up the content locally. If the content is missing and its library book is not
 * yet available, it shows a synchronization dialog and synchronizes that book with this object as
 * the callback, then retries the open after completion through a stored callback. It also tracks
 * events for retrying exercises in errors-only mode and checks whether such a retry is locked. All
 * category and post navigation is forwarded to a delegate. Call loadAdaptiveRecommendations first,
 * because later clicks, events and lock popins read the parentCategory it stores.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive

import android.os.Handler
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendation
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveV2Result
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createChapterRecommendationsExerciseWithErrorClicked
import com.jaldevan.balthazar.android.appEvents.service.createChapterRecommendationsExerciseWithErrorListOpened
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdaptiveV2RecommendationsViewModel(
    private val adaptiveService: IAdaptiveService?,
    private val lbContentService: ILibraryBookContentDatasource,
    private val libraryService: LibraryService,
    private val appEventsService: AppEventsService,
    private val synchronizationService: SynchronizationService,
    private val contentLockedManager: ContentLockedManager,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val nomadPlusService: INomadPlusManager
) : BaseViewModel(), ISynchronizationCallback, ViewModelWithCategoryNavigation {

    /**
     * Every ViewModelWithCategoryNavigation method below forwards to this instance, so destination
     * lookup for categories, chapters, contents and posts lives there.
     */
    private val viewModelWithCategoryNavigationDelegate = ViewModelWithCategoryNavigationDelegate()

    /**
     * Private copy of the latest result, which is also sent back into the next service call. The
     * Compose state below only mirrors it once a load finishes.
     */
    private var adaptiveResult: AdaptiveV2Result? = null
    /**
     * Set only by loadAdaptiveRecommendations; until then it is null and null is what clicks,
     * events, popins and exercise navigation receive.
     */
    private var parentCategory: Category? = null
    private var disciplineCategory: Category? = null
    /**
     * Holds at most one continuation. A second download started before completion replaces the
     * first, and only onSynchronizationCompleted runs and clears it.
     */
    private var pendingCallbackAfterDownload: (() -> Unit)? = null

    private val _adaptiveResultState = mutableStateOf<AdaptiveV2Result?>(null)
    val adaptiveResultState: MutableState<AdaptiveV2Result?> = _adaptiveResultState

    private fun isAdaptiveUnlocked(): Boolean {
        // A null adaptive service counts as locked, so every click then opens the locked popin.
        return adaptiveService?.isAdaptiveUnlockedForMember() == true
    }

    fun loadAdaptiveRecommendations(fromCategory: Category) {
        val customerInfoId = fromCategory.customerInfoId
        // Loading goes ahead only when customerInfoId is null or blank; any non-blank value
        // returns at once and leaves the current state and parentCategory unchanged.
        if (!customerInfoId.isNullOrBlank()) return

        parentCategory = fromCategory
        val mainContentLibraryBookId = libraryService.getMainContentLibraryBookId()

        viewModelScope.launch {
            adaptiveResult = inBackground {
                // The previous adaptiveResult, null on the first load, is passed in with the
                // category and main library book id. A null service yields null, which clears the
                // state.
                adaptiveService?.getAdaptiveResultV2ForChapter(fromCategory, mainContentLibraryBookId, adaptiveResult)
            }
            _adaptiveResultState.value = adaptiveResult
        }
    }

    fun onAdaptiveRecommendationClicked(recommendation: AdaptiveRecommendation) {
        // The choice depends only on the member unlock status; the recommendation itself is not
        // checked here.
        val hasContent = isAdaptiveUnlocked()
        if (hasContent) {
            openRecommendation(recommendation, syncLibraryBookIfMissing = true)
        } else {
            postNavigationDestination(
                NavigableDestination.ContentLockedPopin(
                    contentType = ContentType.ADAPTIVE,
                    productVendorId = libraryService.getProductVendorIdForCategory(parentCategory),
                    fromContentId = recommendation.recommendationContentId
                )
            )
        }
    }

    private fun openRecommendation(recommendation: AdaptiveRecommendation, syncLibraryBookIfMissing: Boolean) {
        // Try local resolution first; if the content is missing, download its library book
        // and try again once the download has completed.
        val localContent = lbContentService.getContentById(recommendation.recommendationContentId)
        // A null lookup means the content is not on the device yet, which leads to the download
        // branch below.
        if (localContent != null) {
            val parentCategoryForNavigation =
                lbContentService.getParentCategory(localContent)
            when (localContent) {
                is Exercise -> {
                    postNavigationDestination(
                        NavigableDestination.Exercise(
                            localContent.id,
                            parentCategoryForNavigation
                        )
                    )
                }
                is Post -> {
                    // A post with no parent category does not navigate, yet onRecommendationOpened
                    // below is still reported.
                    if (parentCategoryForNavigation != null) {
                        getNavigableDestinationForSinglePost(
                            parentCategoryForNavigation,
                            localContent
                        ) { destination ->
                            destination?.let { postNavigationDestination(it) }
                        }
                    }
                }

                is Category -> {
                    // Only the category is passed, so the in-screen parent category keeps its
                    // default value from the interface.
                    getNavigableDestinationForCategory(localContent) { destination ->
                        destination?.let { postNavigationDestination(it) }
                    }
                }
            }
            // This runs as soon as a navigation request is made, so it can fire before the
            // asynchronous post or category lookup has delivered a destination.
            adaptiveService?.onRecommendationOpened(parentCategory, recommendation)
        } else {
            // Content missing locally: if we know the target library book, make sure it gets downloaded before navigating
            val libraryBookId = recommendation.libraryBookId
            // When the id is blank, or the book is reported as available but the content is still
            // absent, nothing happens: no navigation and no dialog.
            if (!libraryBookId.isNullOrBlank()) {
                val alreadyAvailable = libraryService.isLibraryBookContentAvailable(libraryBookId)
                if (!alreadyAvailable) {
                    downloadMissingLibraryBook(libraryBookId) {
                        // After download completion, try again to open the recommendation (content should be available now)
                        viewModelScope.launch {
                            // The retry runs on the viewModelScope coroutine one second after the
                            // completion callback, then calls this method again and resolves
                            // locally.
                            delay(1000L) // Wait a bit before retrying
                            openRecommendation(recommendation, syncLibraryBookIfMissing = false)
                        }
                    }
                }
            }
        }
    }

    private fun downloadMissingLibraryBook(libraryBookId: String, onLibraryBookDownloaded: () -> Unit) {
        // The callback is stored before anything else so that a completion arriving during the
        // delay below can still find it.
        pendingCallbackAfterDownload = onLibraryBookDownloaded
        postNavigationDestination(NavigableDestination.SynchronizationDialog(true))
        // If a running synchronization was actually stopped, the new one starts 2000 ms later;
        // otherwise it starts right away on the next message of this thread's looper.
        val synchroReallyStopped = synchronizationService.stopCurrentSynchronizationBeforeNewSynchronization()
        // we add a timer to wait synchro is really stopped
        Handler().postDelayed({ doStartSynchro(libraryBookId) }, if (synchroReallyStopped) 2000 else 0)
    }

    private fun doStartSynchro(libraryBookId: String) {
        // Passing this registers the view model as the ISynchronizationCallback, so the progress,
        // completion and failure overrides below drive the dialog.
        synchronizationService.startSynchronizationForegroundForLibraryBook(libraryBookId, this, null)
    }

    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        // Each progress tick posts a new visible dialog destination that carries the percentage.
        postNavigationDestination(NavigableDestination.SynchronizationDialog(true, progressPercentage))
    }

    override fun onSynchronizationCompleted() {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))

        // The callback is invoked first and cleared afterwards. If it sets a new pending callback
        // during the call, that one is cleared too.
        pendingCallbackAfterDownload?.let { callback ->
            callback.invoke()
            pendingCallbackAfterDownload = null
        }
    }

    override fun onSynchronizationFailed(error: Error?) {
        // Only the dialog is hidden. The pending callback stays set, so the next completed
        // synchronization would run it.
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))
    }

    fun onExerciseRetryListExpanded() {
        appEventsService.trackAppEvent(
            appEventsService.createChapterRecommendationsExerciseWithErrorListOpened(parentCategory)
        )
    }

    /**
     * The parameter shadows the parentCategory field, so both the event and the lock check use the
     * caller's category and not the one stored at load.
     */
    fun onExerciseWithErrorsRetryAllowed(exerciseId: String, parentCategory: Category?): Boolean {
        appEventsService.trackAppEvent(
            appEventsService.createChapterRecommendationsExerciseWithErrorClicked(
                parentCategory,
                exerciseId
            )
        )
        val lockedStatus = contentLockedManager.getExerciseRetryStatus(
            parentCategory,
            ExerciseRetryMode.ERRORS_ONLY
        )
        // Only LOCKED blocks: it shows the exercise-retry popin and returns false. Any other
        // status returns true so the caller can continue.
        if (lockedStatus == ContentLockStatus.LOCKED) {
            postNavigationDestination(
                NavigableDestination.ContentLockedPopin(
                    contentType = ContentType.EXERCISE_RETRY,
                    productVendorId = libraryService.getProductVendorIdForCategory(parentCategory),
                    fromContentId = exerciseId
                )
            )
            return false
        }
        return true
    }

    fun onExerciseRetryConfirmed(exerciseId: String?) {
        // A null id does nothing, and the retry mode is not set either.
        exerciseId?.let {
            // The retry mode is set before navigation so the exercise screen opens in errors-only
            // mode. The destination uses the stored parentCategory field.
            exerciseProgressionsService.setTemporaryRetryMode(ExerciseRetryMode.ERRORS_ONLY)
            postNavigationDestination(NavigableDestination.Exercise(it, parentCategory))
        }
    }

    fun displayPremiumIndicators(): Boolean {
        // Premium indicators show exactly when the nomad plus offer is purchasable, whatever the
        // adaptive unlock status.
        return nomadPlusService.isNomadPlusPurchasable()
    }

    override fun getNavigableDestinationForCategory(
        category: Category?,
        parentCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        viewModelWithCategoryNavigationDelegate.getNavigableDestinationForCategory(category, parentCategoryInScreen, onDestinationFound)
    }

    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        viewModelWithCategoryNavigationDelegate.getNavigableDestinationForChapter(chapterCategory, onDestinationFound)
    }

    override fun getNavigableDestinationForContent(
        contentId: String?,
        chapterId: String?,
        subChapterChildrenType: String?,
        opensFromSearchResult: Boolean,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        viewModelWithCategoryNavigationDelegate.getNavigableDestinationForContent(contentId, chapterId, subChapterChildrenType, opensFromSearchResult, onDestinationFound)
    }

    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        subChapterCategoryInScreen: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        viewModelWithCategoryNavigationDelegate.getNavigableDestinationForSinglePost(parentCategory, post, subChapterCategoryInScreen, onDestinationFound)
    }

    override fun isValidCategory(categoryToCheck: Category): Boolean {
        return viewModelWithCategoryNavigationDelegate.isValidCategory(categoryToCheck)
    }
}
