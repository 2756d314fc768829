/*
 * Bundles the content list, an optional selected entry and three boolean flags, two of which gate
 * the delete and debug re-sync buttons.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import com.jaldevan.balthazar.android.user.model.UserSynchroContent

data class LibraryBookSwitchUIData(
        val lbList: List<UserSynchroContent>,
        val currentUserContentSelected: UserSynchroContent?,
        val displayDeleteButton: Boolean,
        val nomadPlusPurchasable: Boolean,
        val displayDebugReSyncButton: Boolean,
)
