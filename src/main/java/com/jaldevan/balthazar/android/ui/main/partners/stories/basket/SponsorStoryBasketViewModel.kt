/*
 * Drives a full-screen sponsor story viewer: it loads stories from a cache or the network, keeps
 * which story and which media in each story is showing, and moves through them on taps and swipes.
 * Story data flows from businessService into allStories and into UIState, which the screen
 * observes through uiState. Each move first saves how far the current story was seen and reports
 * the item being left, then changes the state, then reports the new item. Leaving the screen saves
 * the progress and tells businessService to sync it.
 */
package com.jaldevan.balthazar.android.ui.main.partners.stories.basket

import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStoryItem
import com.jaldevan.balthazar.android.business.service.createBasketStoryItemClickedAppEvent
import com.jaldevan.balthazar.android.business.service.createBasketStoryItemDisplayedAppEvent
import com.jaldevan.balthazar.android.business.service.createBasketStoryItemLeftAppEvent
import com.jaldevan.balthazar.android.business.service.createStoryBasketClosedAppEvent
import com.jaldevan.balthazar.android.business.service.createStoryBasketOpenedAppEvent
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.math.min

class SponsorStoryBasketViewModel(
    private val businessService: IBusinessService,
    private val appEventsService: AppEventsService,
) : BaseViewModel() {
    /**
     * mediaProgress maps a story id to the index of its shown media; currentStoryIndex of -1 means
     * no story is selected yet.
     */
    data class UIState(
        val isLoading: Boolean = false,
        val stories: List<UISponsorStory> = emptyList(),
        val currentStoryIndex: Int = -1,
        val mediaProgress: Map<String, Int> = emptyMap(),
    )

    /**
     * Reset on each load, so the first onStorySwiped afterwards is told apart from later ones.
     */
    private var isInitialSwipe = false
    private val _uiState = MutableStateFlow(UIState(isLoading = true))
    val uiState = _uiState.asStateFlow()
    /**
     * Holds the same stories in the same order as uiState.stories, so one index addresses both.
     */
    private var allStories = emptyList<SponsorStory>()
    /**
     * Both maps are keyed by media id, hold seconds, and are cleared on each load.
     */
    private val mapVideosTotalDuration = mutableMapOf<String, Long>()
    private val mapVideosPlayedTime = mutableMapOf<String, Long>()

    fun loadData(
        startWithStoryId: String?,
        storyIds: List<String>?,
        startWithMediaId: String?,
    ) {
        isInitialSwipe = false
        mapVideosPlayedTime.clear()
        mapVideosTotalDuration.clear()
        appEventsService.trackAppEvent(
            appEvent = appEventsService.createStoryBasketOpenedAppEvent(startedWithStoryId = startWithStoryId)
        )

        // The cached list is used as is when it can serve the requested start point; otherwise it
        // is the fallback if the network call fails.
        val cacheStories = businessService.getStories(preloadMedias = true).orEmpty()

        if(startWithStoryId == null) {
            onStoriesLoaded(cacheStories, storyIds, startWithStoryId, startWithMediaId)
            return
        }

        val startWithCacheStory = cacheStories.find { story -> story.id == startWithStoryId }
        if(startWithCacheStory != null && startWithMediaId == null) {
            onStoriesLoaded(cacheStories, storyIds, startWithStoryId, startWithMediaId)
            return
        }

        val startWithCacheMedia = startWithCacheStory?.medias?.find { media -> startWithMediaId == media.media?.id }
        if(startWithCacheStory != null && startWithCacheMedia != null) {
            onStoriesLoaded(cacheStories, storyIds, startWithStoryId, startWithMediaId)
            return
        }

        // Reached only when a start story id is given and the cache lacks that story, or lacks the
        // requested media in it; until this call returns, the state keeps its earlier value.
        viewModelScope.launch {
            when (val stories = businessService.fetchStories(preloadMedias = true)) {
                is NetworkResult.GenericError -> onStoriesLoaded(cacheStories, storyIds, startWithStoryId, startWithMediaId)
                is NetworkResult.Success -> onStoriesLoaded(stories.value, storyIds, startWithStoryId, startWithMediaId)
            }
        }
    }

    private fun onStoriesLoaded(
        stories: List<SponsorStory>,
        storyIds: List<String>?,
        startWithStoryId: String?,
        startWithMediaId: String?,
    ) {
        // Stories with null or empty medias are dropped; associateBy keeps the last story for a
        // repeated id.
        val allValidStories = stories
            .filter { story ->
                !story.medias.isNullOrEmpty()
            }
            .associateBy { story -> story.id }

        // An empty storyIds list counts as none. Ids without a valid story are skipped, and a
        // repeated id yields the story twice.
        val storiesWithProvidedIds = storyIds
            ?.takeIf { it.isNotEmpty() }
            ?.mapNotNull { id -> allValidStories[id] }

        // sortedBy on a Boolean is stable and puts false first, so stories whose isAllViewed() is
        // true come before the rest, each group in incoming order.
        allStories = storiesWithProvidedIds ?: allValidStories.values.sortedBy { it.isAllViewed().not() }

        val listUiStories = allStories.map { story ->
            UISponsorStory(
                story = story,
                mediasForDisplay = story.medias ?: emptyList(),
                mediaIds = story.medias
                    ?.map { it.media?.id }
                    ?.filterNotNull()
                    ?.toList()
                    ?: emptyList(),
            )
        }
        // An unknown or null start id falls back to the first story.
        val startStoryIndex = listUiStories.indexOfFirst { uiStory -> uiStory.story.id == startWithStoryId }.takeIf { index -> index != -1 } ?: 0
        // For the start story with a given media id, that media's index is used, or 0 if absent.
        // Every other story opens at its first media listed in mediaIdsNotViewed. For medias [a,
        // b, c] with b and c not viewed, that is index 1, and 0 if all are viewed.
        val storyMediaProgress = listUiStories.associate { uiStory ->
            val mediaIndex = if (uiStory.story.id == startWithStoryId && startWithMediaId.isNullOrBlank().not()) {
                uiStory.mediasForDisplay
                    .indexOfFirst { mediaWithFile -> mediaWithFile.media?.id == startWithMediaId }
                    .takeIf { index -> index != -1 }
                    ?: 0
            } else {
                uiStory.mediasForDisplay
                    .indexOfFirst { mediaWithFile -> uiStory.story.mediaIdsNotViewed.contains(mediaWithFile.media?.id ?: "") }
                    .takeIf { index -> index != -1 }
                    ?: 0
            }
            uiStory.story.id to mediaIndex
        }

        _uiState.value = UIState(isLoading = false, stories = listUiStories, currentStoryIndex = startStoryIndex, mediaProgress = storyMediaProgress)
    }

    /**
     * Moves to the next media, then to the next story, then closes the screen. With 3 media and
     * index 2, 2 + 1 is not below 3, so the story changes; a new story resumes at its stored media
     * index.
     */
    fun onNextClicked() {
        val state = uiState.value
        val currentStory = allStories.getOrNull(state.currentStoryIndex)?: return
        val currentMediaIndex = state.mediaProgress[currentStory.id] ?: 0
        // Both calls read the current state, so they must run before the index changes.
        saveLastSeenMediaProgression()
        trackStoryItemLeft()

        if (currentMediaIndex + 1 < currentStory.mediaIds.size) {
            _uiState.update { it.copy(
                mediaProgress = it.mediaProgress + (currentStory.id to currentMediaIndex + 1)
            ) }
            trackStoryItemDisplayed()
        } else if (state.currentStoryIndex + 1 < allStories.size) {
            _uiState.update { it.copy(
                currentStoryIndex = state.currentStoryIndex + 1
            ) }
            trackStoryItemDisplayed()
        } else {
            onLastStoryFinished()
        }
    }

    /**
     * Only trackStoryItemLeft runs here, not saveLastSeenMediaProgression; going back from the
     * first media of the first story reports a leave but changes nothing.
     */
    fun onPreviousClicked() {
        trackStoryItemLeft()

        val state = _uiState.value
        val currentStory = allStories.getOrNull(state.currentStoryIndex) ?: return
        val currentMediaIndex = state.mediaProgress[currentStory.id] ?: 0
        if (currentMediaIndex - 1 >= 0) {
            _uiState.update { it.copy(
                mediaProgress = it.mediaProgress + (currentStory.id to currentMediaIndex - 1)
            ) }
            trackStoryItemDisplayed()
        } else if (state.currentStoryIndex - 1 >= 0) {
            _uiState.update { it.copy(
                currentStoryIndex = state.currentStoryIndex - 1
            ) }
            trackStoryItemDisplayed()
        }
    }

    /**
     * The first call after a load only sets the index and reports a display. Later calls save and
     * report the story being left before the index moves.
     */
    fun onStorySwiped(newStoryIndex: Int) {
        if (isInitialSwipe.not()) {
            isInitialSwipe = true
        } else {
            saveLastSeenMediaProgression()
            trackStoryItemLeft()
        }

        _uiState.update { it.copy(
            currentStoryIndex = newStoryIndex
        ) }
        trackStoryItemDisplayed()
    }

    private fun onLastStoryFinished() {
        appEventsService.trackAppEvent(
            appEvent = appEventsService.createStoryBasketClosedAppEvent(userClosedAtStoryId = null)
        )
        finishCurrentScreen()
    }

    /**
     * Marks every media up to and including the shown one as viewed. Index 1 of three media passes
     * the first two ids; min keeps the range inside the list, and media without an id are skipped.
     */
    private fun saveLastSeenMediaProgression() {
        val state = _uiState.value
        val currentUIStory = state.stories.getOrNull(state.currentStoryIndex) ?: return
        val currentMediaIndex = state.mediaProgress[currentUIStory.story.id] ?: 0
        val viewedMediaIds = currentUIStory.mediasForDisplay
            .subList(0, min(currentMediaIndex + 1, currentUIStory.mediasForDisplay.size))
            .mapNotNull { mediaWithFile -> mediaWithFile.media?.id }
            .toList()
        businessService.onStoryViewed(
            story = currentUIStory.story,
            viewedMediaIds = viewedMediaIds,
        )
    }

    /**
     * A null story item returns before anything is tracked. Otherwise the click is tracked, and
     * the first non-blank target is opened: deeplink, then sponsor info id, then url.
     */
    fun onStoryMoreInfoButtonClicked(
        story: SponsorStory,
        storyItem: SponsorStoryItem?,
        storyItemMedia: MediaWithFile,
    ) {
        val storyItemLocal = storyItem ?: return

        appEventsService.trackAppEvent(
            appEvent = appEventsService.createBasketStoryItemClickedAppEvent(
                storyId = story.id,
                storyItem = storyItemLocal,
                mediaType = storyItemMedia.media?.typeName,
            )
        )

        val storyItemDeeplink = storyItemLocal.deeplink
        val storyItemSponsorInfoId = storyItemLocal.sponsorInfoId
        val storyItemUrl = storyItemLocal.url

        if (storyItemDeeplink.isNullOrBlank().not()) {
            postNavigationDestination(NavigableDestination.Deeplink(url = storyItemDeeplink))
        } else if(storyItemSponsorInfoId?.isNotBlank() == true) {
            postNavigationDestination(NavigableDestination.SponsorInfoPageById(sponsorInfoId = storyItemSponsorInfoId))
        } else if(storyItemUrl.isNullOrBlank().not()) {
            postNavigationDestination(NavigableDestination.WebviewDialog(url = storyItemUrl))
        } else {
            // Nothing to open.
        }
    }

    /**
     * The closed event carries the story id only when the index points at a story. Progress is
     * saved before the sync call, so the sync can include it.
     */
    fun onPageClosedByUser() {
        trackStoryItemLeft()

        val viewedUIStory = allStories.getOrNull(uiState.value.currentStoryIndex)
        if (viewedUIStory != null) {
            appEventsService.trackAppEvent(
                appEvent = appEventsService.createStoryBasketClosedAppEvent(userClosedAtStoryId = viewedUIStory.id)
            )
        }

        saveLastSeenMediaProgression()
        businessService.syncStoryViewedProgressions()
        finishCurrentScreen()
    }

    /////// Analytics

    fun onMediaVideoDurationReady(story: SponsorStory, mediaId: String, durationInMs: Long) {
        // Stored in whole seconds: integer division turns 15500 ms into 15.
        mapVideosTotalDuration[mediaId] = durationInMs / 1000
    }

    fun onMediaVideoPlayedInSeconds(story: SponsorStory, mediaId: String, elapsedSeconds: Long) {
        mapVideosPlayedTime[mediaId] = elapsedSeconds
    }

    /**
     * The story item is the one whose mediaId matches the shown media. Video times stay null for
     * media that never reported them.
     */
    fun trackStoryItemLeft() {
        val uiState = uiState.value

        val story = uiState.stories.getOrNull(uiState.currentStoryIndex)?: return
        val mediaProgress = uiState.mediaProgress[story.story.id] ?: 0
        val media = story.mediasForDisplay.getOrNull(mediaProgress)?.media

        appEventsService.trackAppEvent(appEvent = appEventsService.createBasketStoryItemLeftAppEvent(
            storyId = story.story.id,
            storyItem = story.story.items.find { it.mediaId == media?.id },
            mediaType = media?.typeName,
            videoStoppedAtSeconds = mapVideosPlayedTime[media?.id],
            videoDurationInSeconds = mapVideosTotalDuration[media?.id],
        ))
    }

    /**
     * Reads the state after it was updated, so it describes the item now showing; with no valid
     * story index, nothing is tracked.
     */
    fun trackStoryItemDisplayed() {
        val uiState = uiState.value

        val story = uiState.stories.getOrNull(uiState.currentStoryIndex)?: return
        val mediaProgress = uiState.mediaProgress[story.story.id] ?: 0
        val media = story.mediasForDisplay.getOrNull(mediaProgress)?.media

        appEventsService.trackAppEvent(appEvent = appEventsService.createBasketStoryItemDisplayedAppEvent(
            storyId = story.story.id,
            storyItem = story.story.items.find { it.mediaId == media?.id },
            mediaType = media?.typeName,
        ))
    }
}
