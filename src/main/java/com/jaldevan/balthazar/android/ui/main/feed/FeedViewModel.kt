/*
 * Drives the feed screen: it loads feed items, filters them by an optional type, flags items whose
 * deeplinks point to content that is not available, and groups them by date into sections held in
 * Compose state. A load either collects a refreshing flow from FeedService, rebuilding the
 * sections on each emission and marking shown items read when the flow ends, or does one local
 * read. Clicking an action tracks an event and may stop at an app-version check. Otherwise it
 * navigates by deeplink or runs the action remotely, reporting progress through
 * postFeedActionState, and reloads the feed; sections is rebuilt in place on every load.
 */
package com.jaldevan.balthazar.android.ui.main.feed

import android.text.format.DateUtils

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.createFeedItemActionClickedEvent
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.appEvents.createSimplePageViewedEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.utils.ComparableVersion
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.feed.service.FeedService
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.DeeplinkUtils

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Remote action progress and failures go through postFeedActionState, which this class resets when
 * the error dialog is dismissed.
 */
class FeedViewModel(
    private val feedService: FeedService,
    private val appEventsService: AppEventsService,
    val pushNotificationService: PushNotificationService?
) : BaseViewModel(),
    IViewModelWithRemoteDataState {

    /**
     * Starts as Loading and becomes Completed on every load; nothing in this class sets a failure
     * value here.
     */
    val feedState = mutableStateOf<DataState<List<FeedSection>>>(DataState.Loading)
    /**
     * Null means idle. It becomes Loading, then Success or Failure, while an action runs on the
     * back end.
     */
    val postFeedActionState: MutableState<RemoteDataState<String?>?> = mutableStateOf(null)
    val displayNeedAppVersionUpdateState = mutableStateOf(false)

    /**
     * Holds the same list instance that feedState's Completed value wraps, so clearing it also
     * changes what that state exposes.
     */
    val sections = mutableStateListOf<FeedSection>()

    /**
     * Holds the parsed filter between calls so that onActionClicked can reload with the same
     * filter through its apiValue.
     */
    var filterType: FeedItem.Type? = null

    /**
     * Runs once per ViewModel instance, so the page view is tracked on creation and not on each
     * reload.
     */
    init {
        appEventsService.trackAppEvent(
            appEvent = appEventsService.createSimplePageViewedEvent("feed", null)
        )
    }

    fun loadData(
        filterOnType: String?,
        refreshFromBackend: Boolean = true
    ) {
        viewModelScope.launch {
            // Blank strings and values that map to UNKNOWN both give null, which means no
            // filtering.
            filterType = filterOnType?.takeIf { it.isNotBlank() }?.run {
                FeedItem.Type.fromApiValue(filterOnType).takeUnless { it == FeedItem.Type.UNKNOWN }
            }
            // Refresh DB from back-end
            if (refreshFromBackend) {
                // launchIn starts the collection in its own coroutine, so the outer launch
                // finishes before any emission arrives.
                feedService.getFeedListWithRefresh(filterOnType = filterType)
                    .onEach { allFeedItems ->
                        onDataLoaded(allFeedItems, filterType)
                    }
                    .onCompletion {
                        // onCompletion also runs when the flow fails or is cancelled, so whatever
                        // sections exist at that point are marked read.
                        setFeedItemsReadAfterDataLoaded()
                    }
                    .launchIn(viewModelScope)
            // Just load from DB
            } else {
                val allFeedItems = feedService.getFeed(filterType)
                onDataLoaded(allFeedItems, filterType)
            }
        }
    }

    @VisibleForTesting
    internal fun onDataLoaded(allFeedItems: List<FeedItem>, filterType: FeedItem.Type?) {
        // Clearing first keeps repeated flow emissions from stacking duplicate sections.
        sections.clear()

        // The type filter is applied again here even though the service was given the same filter.
        var filteredFeedItems = filterType?.let { filter ->
            allFeedItems.filter {
                it.type == filter
            }
        } ?: allFeedItems

        filteredFeedItems.forEach { feedItem ->
            val allDeeplinks = feedItem.actions.mapNotNull {
                it.deeplink
            }
            if (allDeeplinks.isNotEmpty()) {
                // Set to true when any deeplink fails the availability check. Items without
                // deeplinks keep their existing flag.
                feedItem.isDeeplinkTargetNotAvailable = allDeeplinks.any {
                    !DeeplinkUtils.checkDeeplinkContentAvailable(it)
                }
            }
        }
        groupByDateSections(filteredFeedItems)

        feedState.value = DataState.Completed(sections)
    }

    private fun groupByDateSections(filteredFeedItems: List<FeedItem>) {
        // Items with a null date match none of the filters and so appear in no section.
        val todayItems = filteredFeedItems.filter {
            it.date?.run {
                DateUtils.isToday(this.time)
            } ?: false
        }

        if (todayItems.isNotEmpty()) {
            sections.add(
                FeedSection(
                    type = FeedSection.Type.TODAY,
                    items = todayItems
                )
            )
        }

        // With getNumberOfDaysAgo, a value of 3 lands here, 10 lands in LAST_MONTH and 31 lands in
        // OLDER. The contains checks keep items already placed in TODAY out of this section.
        val lastWeekItems = filteredFeedItems.filter {
            it.date?.run {
                com.jaldevan.balthazar.android.core.utils.DateUtils.getNumberOfDaysAgo(this) < 8
                        && !todayItems.contains(it)
            } ?: false
        }

        if (lastWeekItems.isNotEmpty()) {
            sections.add(
                FeedSection(
                    type = FeedSection.Type.LAST_WEEK,
                    items = lastWeekItems
                )
            )
        }

        val lastMonthItems = filteredFeedItems.filter {
            it.date?.run {
                com.jaldevan.balthazar.android.core.utils.DateUtils.getNumberOfDaysAgo(this) < 31
                        && !todayItems.contains(it)
                        && !lastWeekItems.contains(it)
            } ?: false
        }

        if (lastMonthItems.isNotEmpty()) {
            sections.add(
                FeedSection(
                    type = FeedSection.Type.LAST_MONTH,
                    items = lastMonthItems
                )
            )
        }

        // Uses >= 31 as the opposite of the < 31 bound above. The contains checks also keep out
        // items placed in earlier sections.
        val olderItems = filteredFeedItems.filter {
            it.date?.run {
                com.jaldevan.balthazar.android.core.utils.DateUtils.getNumberOfDaysAgo(this) >= 31
                        && !lastMonthItems.contains(it)
                        && !todayItems.contains(it)
                        && !lastWeekItems.contains(it)
            } ?: false
        }

        if (olderItems.isNotEmpty()) {
            sections.add(FeedSection(FeedSection.Type.OLDER, olderItems))
        }
    }

    // Set unread FeedItems as read after loading data when they are not REQUESTS
    @VisibleForTesting
    internal fun setFeedItemsReadAfterDataLoaded() {
        // Only items currently in sections are considered, so items removed by the filter stay
        // unread.
        sections.flatMap {
            it.items
        }.filter {
            // An unread item qualifies if it has no actions or is not a request, so requests with
            // actions stay unread.
            !it.read && (it.actions.isEmpty() || !it.isRequest)
        }.run {
            setFeedItemsRead(this)
        }
    }

    private fun setFeedItemsRead(feedItems: List<FeedItem>) {
        val feedItemIds = feedItems.filter { !it.read }.map {
            it.id
        }
        // This launches even when the id list is empty.
        viewModelScope.launch {
            feedService.setFeedItemsRead(ids = feedItemIds, nonSynchronizedLocalChanges = true)
        }
    }

    // Mark FeedItem as read
    fun onActionClicked(
        action: FeedItem.Action,
        feedItem: FeedItem
    ) {
        // Resetting first lets a repeated click on an incompatible action raise the state to true
        // again.
        displayNeedAppVersionUpdateState.value = false
        if (!feedItem.isRequest) {
            setFeedItemsRead(listOf(feedItem))
        }
        val event = appEventsService.createFeedItemActionClickedEvent(feedItem.id, action.id)
        appEventsService.trackAppEvent(event)

        // The read marking and the event tracking above have already happened, even when this
        // check blocks the action.
        if (isFeedActionIncompatibleWithAppVersion(action)) {
            displayNeedAppVersionUpdateState.value = true
            // This early return will show a popin about required update
            return
        }

        // A non-blank deeplink navigates directly with no back-end call. On both paths the final
        // loadData then runs immediately, without waiting for the launched action.
        if (!action.deeplink.isNullOrBlank()) {
            postNavigationDestination(NavigableDestination.Deeplink(action.deeplink))
        } else {
            // Request feed type
            viewModelScope.launch {
                postFeedActionState.value = RemoteDataState.Loading
                when (val result = feedService.executeFeedAction(feedItem.id, action)) {
                    is NetworkResult.Success -> {
                        if (!result.value.isNullOrBlank()) {
                            postNavigationDestination(NavigableDestination.Deeplink(result.value))
                        }
                        postFeedActionState.value = RemoteDataState.Success(result.value)
                        // Keeps Success in place for 100 ms before the state is reset to null.
                        delay(timeMillis = 100)
                    }
                    is NetworkResult.GenericError -> {
                        postFeedActionState.value = RemoteDataState.Failure(result.error)
                        // Leaves Failure in place until onPostDataErrorDialogDismissed clears it,
                        // and skips the refresh below.
                        return@launch
                    }
                }
                postFeedActionState.value = null
                // If refresh is explicitly set on the action, or if the consumed feed item is a request,
                // refresh the feed list in order to get an up to date version.
                if (feedItem.isRequest || action.needRefresh) {
                    // This second reload always goes to the back end, unlike the one at the end of
                    // the method, which refreshes only for requests.
                    loadData(filterOnType = filterType?.apiValue, refreshFromBackend = true)
                }
            }
        }

        // If action is REQUESTS type we always load from backend after user tap on an action
        loadData(filterOnType = filterType?.apiValue, refreshFromBackend = feedItem.isRequest)
    }

    override fun onPostDataErrorDialogDismissed() {
        this.postFeedActionState.value = null
    }

    fun onStudyButtonClicked() {
        postNavigationDestination(NavigableDestination.Main(false, ContentType.COURSE_AND_QUIZ))
    }

    /**
     * Returns false when no push service was supplied.
     */
    fun isNotificationsAuthorized(): Boolean {
        pushNotificationService?.let {
            return it.isNotificationSettingEnabled()
        }
        return false
    }

    private fun isFeedActionIncompatibleWithAppVersion(feedAction: FeedItem.Action): Boolean {
        // A null or blank minimum version counts as compatible.
        feedAction.minCompatAppVersion?.takeIf { it.isNotBlank() }?.let {
            val appVersionName = CoreUIModuleConfiguration.appVersionName
            val appVersion = ComparableVersion(appVersionName)
            val minVersion = ComparableVersion(it)
            // True only when the running app version compares lower than the action's minimum;
            // equal versions are allowed.
            if (appVersion < minVersion) {
                return true
            }
        }
        return false
    }

    /**
     * Only lowers the flag; nothing else is reset here.
     */
    fun onAppUpdateVersionDialogClosed() {
        displayNeedAppVersionUpdateState.value = false
    }

}
