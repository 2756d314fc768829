/*
 * View model for the battle screen, built by BattleViewModelsFactory from the battle and friends
 * services.
 */
package com.jaldevan.balthazar.android.ui.battle

import com.jaldevan.balthazar.android.friends.service.BattleService
import com.jaldevan.balthazar.android.friends.service.FriendsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class BattleViewModel constructor(
    private val battleService: BattleService,
    friendsService: FriendsService
) : BaseViewModel() {

    fun loadData() {

    }

}
