/*
 * Renders one feed item as a card with the icon on the left and the texts beside it, followed by
 * an action area. The deeplink availability flag decides which texts are used and whether any
 * action area is drawn. The caller's postFeedActionState switches that area between a loader and
 * the buttons, and each button reports its own action through onActionClicked.
 */
package com.jaldevan.balthazar.android.ui.main.feed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.feed.model.FeedItem
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

/**
 * One feed item: icon, title, message and one button per action. When the content its deeplinks
 * open is not available on this device, the fallback texts are shown and no action is offered.
 * postFeedActionState is the state of the action last clicked on this item (null for the others).
 */
@Composable
fun FeedItemView(
    item: FeedItem,
    postFeedActionState: RemoteDataState<String?>?,
    onActionClicked: (FeedItem.Action) -> Unit
) {
    val targetNotAvailable = item.isDeeplinkTargetNotAvailable
    // A fallback is used only when the target is unavailable and the fallback is non-null. For
    // example, if the target is unavailable and fallbackTitle is null, the item's own title is
    // kept.
    val title = if (targetNotAvailable) item.fallbackTitle ?: item.title else item.title
    val message = if (targetNotAvailable) item.fallbackMessage ?: item.message else item.message

    CardView(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = Alignment.Top) {
            MediaImage(modifier = Modifier.size(40.dp), mediaId = item.iconMediaId)
            Spacer(modifier = Modifier.size(paddingMedium))
            // weight(1f) gives the texts all the width left after the 40dp icon and the spacer.
            Column(modifier = Modifier.weight(1f)) {
                if (!title.isNullOrBlank()) {
                    // Unread items get a bold title. A null or blank title is not drawn at all.
                    Text(text = title, fontWeight = if (item.read) FontWeight.Normal else FontWeight.Bold)
                }
                Text(text = message)
            }
        }
        if (!targetNotAvailable) {
            // While this item's action is Loading, the loader replaces every button, so no other
            // action can be clicked until the state changes.
            if (postFeedActionState is RemoteDataState.Loading) {
                LoaderView(modifier = Modifier.padding(top = paddingSmall))
            } else {
                // Each action gets one full-width button that passes that action back. An item
                // with no actions shows nothing here.
                item.actions.forEach { action ->
                    ThemedButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = paddingSmall),
                        label = action.label,
                        onClick = { onActionClicked(action) }
                    )
                }
            }
        }
    }
}
