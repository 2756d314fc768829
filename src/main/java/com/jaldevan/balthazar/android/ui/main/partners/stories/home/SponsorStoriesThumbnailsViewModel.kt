/*
 * Holds the sponsor stories shown as thumbnails and turns a click into navigation to the story
 * basket. loadData fills the state flow directly from the business service. It puts unviewed
 * stories before fully viewed ones and can keep only stories flagged for My Future. onStoryClicked
 * reads that same state, so the basket receives every displayed id.
 */
package com.jaldevan.balthazar.android.ui.main.partners.stories.home

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SponsorStoriesThumbnailsViewModel(
    private val businessService: IBusinessService
) : BaseViewModel() {

    private val _uiState = MutableStateFlow<List<SponsorStory>>(emptyList())
    val uiState: StateFlow<List<SponsorStory>> = _uiState.asStateFlow()

    fun loadData(fromMyFuture: Boolean) {
        // A null result from the service becomes an empty list; partition keeps each group's
        // order, so [A viewed, B new, C viewed] becomes [B, A, C].
        businessService.getStories(false)
            .let { stories ->
                // Fully viewed stories are moved to the end of the list
                val (newStories, viewedStories) = stories.orEmpty().partition { !it.isAllViewed() }
                (newStories + viewedStories)
            }.let { storiesOrderedByViewed ->
                if (fromMyFuture) {
                    storiesOrderedByViewed.filter { it.displayMyFuture }
                } else {
                    storiesOrderedByViewed
                }
            }.let {
                _uiState.value = it
            }
    }

    fun onStoryClicked(story: SponsorStory) {
        val storyId = story.id
        // Ids come from the current state, so a click before loadData sends an empty id list.
        val storyIds = _uiState.value.map { it.id }
        postNavigationDestination(
            NavigableDestination.SponsorStoryBasket(
                storyId,
                storyIds
            )
        )
    }
}
