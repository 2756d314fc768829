/*
 * Copies a domain Friend field by field into a new DBFriend for storage; DBFriendMapper does the
 * reverse. A null Friend gives null.
 */
package com.jaldevan.balthazar.android.friends.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.friends.database.entities.DBFriend
import com.jaldevan.balthazar.android.friends.model.Friend

class DBFriendInverseMapper: Mapper<Friend?, DBFriend?> {

    override fun map(model: Friend?): DBFriend? {
        if (model == null) return null
        // A field added to Friend and DBFriend must be copied both here and in DBFriendMapper, or
        // it is lost on save or load.
        return DBFriend().apply {
            id = model.id
            name = model.name
            displayName = model.displayName
            avatarMediaId = model.avatarMediaId
            subscribed = model.subscribed
            // state is the only converted field: the enum is stored as its apiValue, and
            // DBFriendMapper restores it with FriendState.fromApiValue, so both must agree for
            // state to round-trip.
            state = model.state.apiValue
            xp = model.xp
            mutualFriends = model.mutualFriends
            friendsCount = model.friendsCount
            userContentId = model.userContentId
            levelOfEducationName = model.levelOfEducationName
            schoolName = model.schoolName
            streak = model.streak
            level = model.level
            championshipDivisionName = model.championshipDivisionName
            championshipDivisionIcon = model.championshipDivisionIcon
            rankingLabel = model.rankingLabel
            wonTrophiesCount = model.wonTrophiesCount
            totalTrophiesCount = model.totalTrophiesCount
            schoolRanking = model.schoolRanking
        }
    }
}
