package com.jaldevan.balthazar.android.ui.main.feed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.friends.FriendTabType
import com.jaldevan.balthazar.android.ui.friends.components.TabRowHeader

import kotlinx.coroutines.launch

/** The feed tabs, in the page order of [FeedPage]: all, tagged for you, following. */
private val FEED_TABS = listOf(FriendTabType.FEED_ALL, FriendTabType.FEED_SELF, FriendTabType.FEED_FOLLOWING)

/**
 * The feed as three tabs over a pager. A feed type given as filter opens its own tab first; any
 * other value opens the tab with every feed item.
 */
@Composable
fun FeedTabsScreen(filterOnFeedType: String?) {
    val initialPage = when (FeedItem.Type.fromApiValue(filterOnFeedType)) {
        FeedItem.Type.SELF -> 1
        FeedItem.Type.FOLLOWING -> 2
        else -> 0
    }
    val pagerState = rememberPagerState(initialPage = initialPage) { FEED_TABS.size }
    val coroutineScope = rememberCoroutineScope()

    Column(modifier = Modifier.fillMaxSize()) {
        TabRowHeader(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = paddingMedium),
            selectedTabIndex = pagerState.currentPage,
            tabs = FEED_TABS,
            onTabClick = { index ->
                coroutineScope.launch { FeedTabScrollAction(pagerState, index)() }
            }
        )
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            FeedPage(page)
        }
    }
}
