/*
 * Shows a full-screen, swipeable basket of sponsor stories whose state lives in
 * SponsorStoryBasketViewModel, and keeps the view model and a HorizontalPager in step in both
 * directions. On first composition it asks the view model to load stories, starting from an
 * optional story, list of ids and media. The view model's current story index drives the pager,
 * and pages the user settles on are reported back. Each page shows the media that the view model's
 * progress map selects for that story. The screen falls back to a loader or an empty message when
 * there are no stories, and back presses and close buttons all go to onPageClosedByUser.
 */
package com.jaldevan.balthazar.android.ui.main.partners.stories.basket

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredSystemBars
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.stories.basket.components.SponsorStoryView
import com.jaldevan.jaldevan.R

/**
 * Shared by the system bars and the root Box, so the bars blend with the story background; the
 * empty-state text and icon are white to contrast with it.
 */
val StoryBasketBackgroundColor = Color(0xFF46445B)

@Composable
fun SponsorStoryBasketScreen(
    startWithStoryId: String? = null,
    storyIds: List<String>? = null,
    startWithMediaId: String? = null,
    viewModel: SponsorStoryBasketViewModel = viewModel(
        factory = MyFutureViewModelsFactory()
    )
) {
    ColoredSystemBars(StoryBasketBackgroundColor)
    viewModel.observeCommonStates()
    // Keyed on Unit, so loading runs once while this screen stays in composition; new argument
    // values passed on recomposition do not reload.
    LaunchedEffect(Unit) {
        viewModel.loadData(startWithStoryId, storyIds, startWithMediaId)
    }
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val stories = uiState.stories

    // Passed to every page as isVideoMuted; nothing on this screen changes it from true.
    val isMediaDisplayScreenVisible = remember { mutableStateOf(true) }

    // Makes the system back gesture behave the same as the close buttons.
    BackHandler {
        viewModel.onPageClosedByUser()
    }

    Box(modifier = Modifier
        .fillMaxSize()
        .background(color = StoryBasketBackgroundColor)
    ) {
        // Stories take priority over the loading flag, so stories already loaded stay visible
        // while isLoading is true; the loader only shows when the list is empty.
        if (stories.isNotEmpty()) {
            // Sync the pager with the current story index
            val currentPageIndex = uiState.currentStoryIndex.coerceAtLeast(0)
            // initialPage is read only when the state is first created; later index changes reach
            // the pager through the effect below. A negative index, such as -1, starts the pager
            // at page 0.
            val pagerState = rememberPagerState(
                initialPage = currentPageIndex,
                pageCount = { stories.size }
            )
            LaunchedEffect(key1 = uiState.currentStoryIndex) {
                // Skips the animation when the pager is already on the requested page, for example
                // after the user swiped there and the view model echoed the index back.
                if (pagerState.currentPage != uiState.currentStoryIndex) {
                    pagerState.animateScrollToPage(uiState.currentStoryIndex)
                }
            }

            // Manage story change by user swiping
            LaunchedEffect(key1 = pagerState.currentPage, key2 = pagerState.isScrollInProgress) {
                // Reports only once scrolling has stopped, so the pages passed during a fling or
                // an animated scroll are not sent; the view model's own animateScrollToPage also
                // ends here.
                if (!pagerState.isScrollInProgress) {
                    viewModel.onStorySwiped(pagerState.currentPage)
                }
            }

            // One page is composed on each side of the visible one, so neighbouring stories are
            // ready before a swipe; isStoryCurrentlyFocused tells each page whether it is the
            // visible one.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize().supportWideScreen(),
                beyondViewportPageCount = 1
            ) { page ->

                val story = stories.getOrNull(page)
                // A story with no progress entry shows its first media, index 0; for example, an
                // entry of 2 selects the third media.
                val currentStoryDisplayedMediaIndex = uiState.mediaProgress[story?.story?.id ?: ""] ?: 0
                // mediasForDisplay and mediaIds are read at the same index; if either has no
                // element there, this page renders nothing.
                val currentStoryDisplayedMedia = story?.mediasForDisplay?.getOrNull(currentStoryDisplayedMediaIndex)
                val currentStoryDisplayedMediaItemId = story?.mediaIds?.getOrNull(currentStoryDisplayedMediaIndex)
                if (story != null && currentStoryDisplayedMedia != null && currentStoryDisplayedMediaItemId != null) {
                    // May be null when no item of the story has this mediaId; SponsorStoryView
                    // receives it as is.
                    val storyItem = story.story.items.firstOrNull {
                        it.mediaId == currentStoryDisplayedMediaItemId
                    }

                    // The More Info lambda adds the media that this page captured when it was
                    // composed to the story and item that SponsorStoryView passes back.
                    SponsorStoryView(
                        modifier = Modifier.fillMaxSize(),
                        story = story,
                        media = currentStoryDisplayedMedia,
                        mediaId = currentStoryDisplayedMediaItemId,
                        mediaIndex = currentStoryDisplayedMediaIndex,
                        storyItem = storyItem,
                        isStoryCurrentlyFocused = page == pagerState.currentPage,
                        isVideoMuted = isMediaDisplayScreenVisible,
                        onCloseClicked = viewModel::onPageClosedByUser,
                        onPreviousClicked = viewModel::onPreviousClicked,
                        onNextClicked = viewModel::onNextClicked,
                        onMediaVideoDurationReady = { story: SponsorStory, mediaId: String, durationInSeconds: Long ->
                            viewModel.onMediaVideoDurationReady(
                                story,
                                mediaId,
                                durationInSeconds
                            )
                        },
                        onMediaVideoPlayedInSeconds = { story: SponsorStory, mediaId: String, progressInSeconds: Long ->
                            viewModel.onMediaVideoPlayedInSeconds(
                                story,
                                mediaId,
                                progressInSeconds
                            )
                        },
                        onMoreInfoClicked = { story, storyItem ->
                            viewModel.onStoryMoreInfoButtonClicked(
                                story,
                                storyItem,
                                currentStoryDisplayedMedia
                            )
                        }
                    )
                }
            }

        } else if (!uiState.isLoading && stories.isEmpty()) {
            // Empty state
            EmptyStateView(
                onCloseClicked = viewModel::onPageClosedByUser
            )
        } else if (uiState.isLoading) {
            // Loading state
            LoaderView(modifier = Modifier.fillMaxSize())
        }
    }
}

/**
 * Offers only a close action at the top end and a centred message, shown once loading has finished
 * with no stories.
 */
@Composable
private fun EmptyStateView(
    onCloseClicked: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        IconButton(
            onClick = onCloseClicked,
            modifier = Modifier
                .padding(16.dp)
                .align(Alignment.TopEnd)
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = stringResource(id = R.string.common_close),
                tint = Color.White
            )
        }
        Text(
            text = stringResource(id = R.string.storyBasketScreen_empty),
            modifier = Modifier
                .padding(40.dp)
                .align(Alignment.Center),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}
