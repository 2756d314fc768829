/*
 * ObjectBox entity for the invitation message and URL; writers clear the box before putting one
 * row, so it holds at most one.
 */
package com.jaldevan.balthazar.android.friends.database.entities

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class DBFriendsConfiguration {

    @Id
    var objectId: Long = 0

    var invitationShareMessage: String? = null
    var invitationUrl: String? = null
}
