/*
 * Friends list screen state: Loading, or Done with the ordered items.
 */
package com.jaldevan.balthazar.android.ui.friends

sealed class UiStateContacts {
    object Loading : UiStateContacts()
    data class Done(val items: List<FriendUIState>) : UiStateContacts()
}
