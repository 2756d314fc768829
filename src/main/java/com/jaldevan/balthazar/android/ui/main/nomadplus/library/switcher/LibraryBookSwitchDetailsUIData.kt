/*
 * Pairs a content list with a nullable map of possibly null sizes keyed by string.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import com.jaldevan.balthazar.android.user.model.UserSynchroContent

data class LibraryBookSwitchDetailsUIData(
        val lbList: List<UserSynchroContent>,
        val lbSizeMap: Map<String, Double?>?
)
