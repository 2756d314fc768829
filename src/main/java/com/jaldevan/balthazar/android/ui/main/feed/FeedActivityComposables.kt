/*
 * Supplies the content for each page of the feed pager and a spacer for lazy lists. Each page
 * index gets its own FeedViewModel from the ViewModel store and passes it to FeedScreen, along
 * with a placeholder type used when that feed is empty.
 */
package com.jaldevan.balthazar.android.ui.main.feed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

@Composable
fun PagerScope.FeedPage(page: Int) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // Page indexes other than 0, 1 and 2 match no branch, so the Box stays empty.
        when (page) {
            0 -> {
                // Without a key, this view model is stored under the class's default key. Pages 1
                // and 2 pass a feed type's apiValue as the key, so each page keeps a separate
                // instance in the same owner.
                val homeFeedViewModel = viewModel<FeedViewModel>(factory = FeedViewModelsFactory())
                // The home page passes a null placeholder type.
                FeedScreen(viewModel = homeFeedViewModel, emptyPlaceholderType = null)
            }
            1 -> {
                val taggedForYouFeedViewModel = viewModel<FeedViewModel>(
                    key = FeedItem.Type.SELF.apiValue,
                    factory = FeedViewModelsFactory()
                )
                FeedScreen(
                    viewModel = taggedForYouFeedViewModel,
                    emptyPlaceholderType = FeedItem.Type.SELF.apiValue
                )
            }
            2 -> {
                val followingUsersViewModel = viewModel<FeedViewModel>(
                    key = FeedItem.Type.FOLLOWING.apiValue,
                    factory = FeedViewModelsFactory()
                )
                FeedScreen(
                    viewModel = followingUsersViewModel,
                    emptyPlaceholderType = FeedItem.Type.FOLLOWING.apiValue
                )
            }
        }
    }
}


@Composable
fun LazyItemScope.FeedItemSpacer() {
    // Adds a vertical gap of paddingMedium between feed items.
    Spacer(Modifier.height(paddingMedium))
}

// Composable content that renders nothing
val EmptyFeedContent: @Composable () -> Unit = {}
