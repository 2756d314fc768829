/*
 * Declares championship operations: a flag check, a callback-based pool fetch whose failure
 * handler defaults to a no-op, a synchronous cached info read, and a suspending refresh.
 */
package com.jaldevan.balthazar.android.gamification.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPool

interface IChampionshipService : IService {
    fun isChampionshipEnabled(): Boolean
    fun fetchMemberPool(
        onSuccess: (ApiPool) -> Unit,
        onFailure: (com.jaldevan.balthazar.android.core.model.error.Error?) -> Unit = {}
    )
    fun getMemberChampionshipInfo(): MemberChampionshipInfo?
    suspend fun fetchMemberChampionshipInfo(): MemberChampionshipInfo?
}
