/*
 * Reads the item at the given index and hands it, with the lazy item scope, to the supplied
 * composable.
 */
package com.jaldevan.balthazar.android.ui.friends.add

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
fun FriendsAddItemListItem(
    scope: LazyItemScope,
    index: Int,
    items: List<Any?>,
    itemView: @Composable (LazyItemScope, Any?) -> Unit
) {
    val itemData = items[index]
    itemView.invoke(scope, itemData)
}
