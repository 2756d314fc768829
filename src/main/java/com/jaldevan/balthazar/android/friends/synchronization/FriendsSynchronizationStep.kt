/*
 * Synchronization step for the member's friends list, split into fetch and save. startStep calls
 * FriendsService.fetchFriendsList(true) inside the given scope and keeps a successful result in
 * friendsResponseList before dispatching completion; a GenericError dispatches failure with its
 * error instead. saveStep hands the held list to storeFriendsList and clears the field, so it
 * belongs after a completed startStep.
 */
package com.jaldevan.balthazar.android.friends.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.friends.service.FriendsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FriendsSynchronizationStep constructor(listener: SynchronizationStepListener?,
                                             private val friendService: FriendsService,
                                             private val getDataAfterPost: Boolean) : BaseSynchronizationStep(listener), ISynchronizationStep {

    private var friendsResponseList: List<Friend>? = null

    override fun getStepId(): String {
        return "STEP_FRIENDS"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        // A null scope launches nothing and dispatches no outcome.
        coroutineScope?.launch {
            initStepDebugInfo()
            val callResult = friendService.fetchFriendsList(true)
            if (callResult is NetworkResult.Success) {
                onStepCallResponseReceived(callResult.responseTime)
                this@FriendsSynchronizationStep.friendsResponseList = callResult.value
                this@FriendsSynchronizationStep.dispatchStepCompleted()
            } else if (callResult is NetworkResult.GenericError) {
                dispatchStepFailed(callResult.error)
            }
        }
    }

    override fun saveStep() {
        // Unlike the battle step, the held list is passed as is, so storeFriendsList receives null
        // when no success was recorded or after a previous save.
        friendService.storeFriendsList(friendsResponseList)
        friendsResponseList = null
    }
}
