/*
 * Builds each friends-area view model with its dependencies, choosing the constructor by exact
 * match on the requested modelClass. Every view model gets the same lazily resolved, nullable
 * friends service, along with whichever events, session, preferences or other services its
 * constructor takes. A class that is not listed throws IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.friends

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.friends.add.FriendsAddViewModel
import com.jaldevan.balthazar.android.ui.friends.code.FriendsQRCodeViewModel
import com.jaldevan.balthazar.android.ui.friends.details.FriendDetailsViewModel
import com.jaldevan.balthazar.android.ui.friends.dialogs.FriendInvitationConfirmDialogViewModel
import com.jaldevan.balthazar.android.ui.friends.dialogs.FriendsHomeDialogViewModel
import com.jaldevan.balthazar.android.ui.friends.mutual.FriendMutualListViewModel

class FriendsViewModelsFactory : BaseViewModelFactory() {

    /**
     * Resolved on the first create call and then reused for every view model this factory builds.
     * The cast is to a nullable type, so a null from the provider is passed on as null.
     */
    private val friendsService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.FRIENDS) as FriendsService?
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The branches compare Class objects by equality, so a subclass of a listed view model
        // falls to the else branch.
        val viewModel: BaseViewModel = when (modelClass) {
            FriendsViewModel::class.java -> FriendsViewModel(
                friendsService,
                appEventsService
            )
            FriendsAddViewModel::class.java -> FriendsAddViewModel(
                friendsService,
                appEventsService
            )
            FriendsQRCodeViewModel::class.java -> FriendsQRCodeViewModel(
                friendsService,
                userSessionManager
            )
            FriendDetailsViewModel::class.java -> FriendDetailsViewModel(
                friendsService,
                appEventsService,
                userSessionManager,
                nomadPlusService
            )
            FriendsHomeDialogViewModel::class.java -> FriendsHomeDialogViewModel(
                friendsService,
                sharedPreferencesUtils.getSharedPreferences(),
                appEventsService
            )
            FriendInvitationConfirmDialogViewModel::class.java -> FriendInvitationConfirmDialogViewModel(
                friendsService,
                userSessionManager
            )
            FriendMutualListViewModel::class.java -> FriendMutualListViewModel(
                friendsService,
                appEventsService
            )
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
        // The unchecked cast holds because the chosen branch built an instance of exactly
        // modelClass, which is T.
        return viewModel as T
    }

}
