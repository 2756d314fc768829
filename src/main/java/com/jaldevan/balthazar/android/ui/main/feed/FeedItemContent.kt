/*
 * Draws the feed item at a list index, and passes it the shared post-action state only when it is
 * the item whose action was last clicked.
 */
package com.jaldevan.balthazar.android.ui.main.feed

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

internal class FeedItemContent(
    private val items: List<FeedItem>,
    private val currentFeedItemActionsClicked: MutableState<String?>,
    private val viewModel: FeedViewModel,
    private val postFeedActionState: MutableState<RemoteDataState<String?>?>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Every other item gets null, so only one item at a time shows the action's state.
        val state = if (item.id == currentFeedItemActionsClicked.value) {
            postFeedActionState.value
        } else null

        // Keyed on the item and the view model, so the listener is rebuilt only when either one
        // changes.
        FeedItemView(item, state, remember(item, viewModel) {
            FeedItemActionListener(currentFeedItemActionsClicked, item, viewModel)
        })
    }
}
