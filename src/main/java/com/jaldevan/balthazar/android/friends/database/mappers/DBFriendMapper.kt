/*
 * Rebuilds a domain Friend from a stored DBFriend by passing each column to the Friend constructor
 * and turning the stored state value back into a FriendState. Entities without a usable id are
 * dropped as null.
 */
package com.jaldevan.balthazar.android.friends.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.friends.database.entities.DBFriend
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.friends.model.FriendState

class DBFriendMapper: Mapper<DBFriend?, Friend?> {

    override fun map(model: DBFriend?): Friend? {
        // isBlank also rejects ids made only of whitespace, so callers never get such a Friend,
        // while DBFriendInverseMapper makes no such check when saving.
        if (model == null || model.id.isBlank()) return null
        // Every argument is a direct copy except state, so what an unrecognised stored state
        // becomes depends on FriendState.fromApiValue.
        return Friend(
                id = model.id,
                name = model.name,
                displayName = model.displayName,
                avatarMediaId = model.avatarMediaId,
                subscribed = model.subscribed,
                state = FriendState.fromApiValue(model.state),
                xp = model.xp,
                mutualFriends = model.mutualFriends,
                friendsCount = model.friendsCount,
                userContentId = model.userContentId,
                levelOfEducationName = model.levelOfEducationName,
                schoolName = model.schoolName,
                streak = model.streak,
                level = model.level,
                championshipDivisionName = model.championshipDivisionName,
                championshipDivisionIcon = model.championshipDivisionIcon,
                rankingLabel = model.rankingLabel,
                wonTrophiesCount = model.wonTrophiesCount,
                totalTrophiesCount = model.totalTrophiesCount,
                schoolRanking = model.schoolRanking
        )
    }
}
