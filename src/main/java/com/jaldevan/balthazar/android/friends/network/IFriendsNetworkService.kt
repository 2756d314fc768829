/*
 * Declares the suspending friend operations that a Retrofit data module plugin must provide:
 * loading friends data, searching, looking up one friend, suggesting friends from contact details,
 * and adding or removing a friend.
 */
package com.jaldevan.balthazar.android.friends.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.friends.model.ContactInfo
import com.jaldevan.balthazar.android.friends.network.entities.ApiFriend
import com.jaldevan.balthazar.android.friends.network.entities.ApiFriendSuggestion
import com.jaldevan.balthazar.android.friends.network.entities.ApiFriendsDataResponse

interface IFriendsNetworkService: DataModuleRetrofitPlugin {

    /**
     * Only this call wraps its result in CallResponse, and the body inside it may be null.
     */
    suspend fun getFriendsData(): CallResponse<ApiFriendsDataResponse?>
    suspend fun searchFriends(query: String): List<ApiFriendSuggestion>
    suspend fun getFriendById(friendId: String): ApiFriend?
    suspend fun getFriendsSuggestions(contactInfosList: List<ContactInfo>): List<ApiFriendSuggestion>
    suspend fun addFriend(friendId: String, forceAddFriend: Boolean)
    suspend fun removeFriend(friendId: String?)
}
