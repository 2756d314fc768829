/*
 * Backs the friends home popup. When it is created, it records the display through the friends
 * service, when one is given, and tracks a viewed event. Each button handler tracks its own event.
 * Confirm also posts two navigation destinations in a fixed order.
 */
package com.jaldevan.balthazar.android.ui.friends.dialogs

import android.content.SharedPreferences
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.friends.service.createFriendHomeDialogCloseButtonClickedEvent
import com.jaldevan.balthazar.android.friends.service.createFriendHomeDialogOpenButtonClickedEvent
import com.jaldevan.balthazar.android.friends.service.createFriendHomeDialogViewedEvent
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class FriendsHomeDialogViewModel(
    friendsService: FriendsService?,
    prefsStorage: SharedPreferences,
    private val appEventsService: AppEventsService
) : BaseViewModel() {

    /**
     * This block runs once per instance. A reused view model does not record the display again.
     */
    init {
        // With a null service, the display is not recorded, but the viewed event below is still
        // tracked.
        friendsService?.onFriendsHomeDialogDisplayed(prefsStorage)
        appEventsService.trackAppEvent(appEventsService.createFriendHomeDialogViewedEvent())
    }

    fun onConfirmButtonClicked() {
        appEventsService.trackAppEvent(appEventsService.createFriendHomeDialogOpenButtonClickedEvent())
        // FriendsList is posted before FriendsAdd. The two calls must stay in this order.
        postNavigationDestination(NavigableDestination.FriendsList)
        postNavigationDestination(NavigableDestination.FriendsAdd)
    }

    fun onCloseButtonClicked() {
        // This only tracks the event. Dismissing is left to the composable's callback.
        appEventsService.trackAppEvent(appEventsService.createFriendHomeDialogCloseButtonClickedEvent())
    }
}
