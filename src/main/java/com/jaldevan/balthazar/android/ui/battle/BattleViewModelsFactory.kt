/*
 * Creates BattleViewModel, the only class it accepts. It looks up the optional battle and friends
 * feature services from ServiceProvider on first use, then passes both to the view model.
 */
package com.jaldevan.balthazar.android.ui.battle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.service.BattleService
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory

class BattleViewModelsFactory : BaseViewModelFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // Any other requested class throws an IllegalArgumentException.
        if (modelClass != BattleViewModel::class.java) {
            throw IllegalArgumentException("Unknown view model class!")
        }

        // Both `!!` throw a NullPointerException when the feature service lookup returned null.
        // The unchecked cast holds because modelClass was checked above.
        return BattleViewModel(
            battleService = battleService!!,
            friendsService = friendsService!!
        ) as T
    }

    /**
     * Lazy, so the lookup runs once per factory instance, on first create, and its result is
     * cached, null included.
     */
    private val friendsService: FriendsService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.FRIENDS) as FriendsService?
    }

    private val battleService: BattleService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.BATTLE) as BattleService?
    }
}
