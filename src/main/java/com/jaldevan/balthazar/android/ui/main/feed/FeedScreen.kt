package com.jaldevan.balthazar.android.ui.main.feed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState

/**
 * One feed page: the items of every section, newest section first. emptyPlaceholderType is the
 * feed type of the page (null for all types); it is the filter the page loads with.
 */
@Composable
fun FeedScreen(viewModel: FeedViewModel, emptyPlaceholderType: String?) {
    observeCommonStates(viewModel)

    LaunchedEffect(viewModel) {
        viewModel.loadData(filterOnType = emptyPlaceholderType)
    }

    // The id of the item whose action was clicked last: only that item shows the action state.
    val currentFeedItemActionsClicked = remember { mutableStateOf<String?>(null) }

    when (viewModel.feedState.value) {
        is DataState.Completed -> {
            val items = viewModel.sections.flatMap { it.items }
            val itemContent = FeedItemContent(items, currentFeedItemActionsClicked, viewModel, viewModel.postFeedActionState)
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = paddingMedium)
            ) {
                items(
                    count = items.size,
                    key = FeedItemKeyAt({ it.id }, items),
                    contentType = FeedItemContentTypeAt({ it.type }, items)
                ) { index ->
                    FeedItemSpacer()
                    itemContent(this, index)
                }
            }
        }
        else -> ScreenLoading()
    }
}
