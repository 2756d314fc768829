/*
 * Turns a card click into a navigation request for sharing the application as a parent, with the
 * other three destination arguments left null.
 */
package com.jaldevan.balthazar.android.ui.family.screens.parent

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType

class ShareToParentsViewModel : BaseViewModel() {

    fun onCardClicked() {
        postNavigationDestination(NavigableDestination.Sharing(SharingType.APPLICATION_AS_PARENT, null, null, null))
    }
}
