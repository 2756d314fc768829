/*
 * Relays a click on a feed item's action to the view model, after first recording which item was
 * clicked.
 */
package com.jaldevan.balthazar.android.ui.main.feed

import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.feed.model.FeedItem

internal class FeedItemActionListener(
    private val currentFeedItemActionsClicked: MutableState<String?>,
    private val item: FeedItem,
    private val viewModel: FeedViewModel
) : (FeedItem.Action) -> Unit {

    override fun invoke(action: FeedItem.Action) {
        // Recorded before the call, so FeedItemContent gives the post-action state to this item
        // only.
        currentFeedItemActionsClicked.value = item.id
        viewModel.onActionClicked(action, item)
    }
}
