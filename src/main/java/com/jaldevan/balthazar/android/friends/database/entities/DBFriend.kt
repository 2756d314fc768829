/*
 * ObjectBox entity holding one friend's profile fields. objectId is the store's own key, while id
 * is the string key that getFriend queries. Non-null fields start empty, zero or false, so a
 * freshly built entity stores no nulls for them.
 */
package com.jaldevan.balthazar.android.friends.database.entities

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class DBFriend {

    @Id
    var objectId: Long = 0

    var id: String = ""
    var name: String? = null
    var displayName: String? = null
    var rankingLabel: String? = null
    var schoolName: String? = null
    var schoolRanking: Int = 0
    var levelOfEducationName: String? = null
    var avatarMediaId: String? = null
    var xp: Long = 0
    var friendsCount: Int = 0
    var wonTrophiesCount: Int = 0
    var totalTrophiesCount: Int = 0
    var state: String? = null
    var subscribed: Boolean = false
    var level: Int = 0
    var userContentId: String? = null
    var championshipDivisionName: String? = null
    var championshipDivisionIcon: String? = null
    var mutualFriends: List<String> = emptyList()
    var streak: Int = 0
}
