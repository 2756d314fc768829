/*
 * Declares the storage contract DBFriendsManager implements: the friends list, lookup of one
 * friend by id, the count, the invitation message and URL, and clearing everything.
 */
package com.jaldevan.balthazar.android.friends.database

import com.jaldevan.balthazar.android.friends.model.Friend

interface IDBFriendsManager {

    /**
     * Friends methods
     */

    fun storeFriendsList(items: List<Friend>)

    fun storeFriendsInvitationData(invitationShareMessage: String?, invitationUrl: String?)

    fun getFriendList(): List<Friend>

    fun getFriendsCount(): Int

    fun getFriend(id: String): Friend?

    fun getFriendsShareInvitationUrl(): String?

    fun getFriendsShareMessage(): String?

    fun deleteData()

}
