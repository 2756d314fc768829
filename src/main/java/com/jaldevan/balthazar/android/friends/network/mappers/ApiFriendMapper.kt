/*
 * Maps an ApiFriend from the network into the domain Friend. It returns null when the friend has
 * no usable id. Otherwise it copies the fields across and flattens the championship division into
 * separate name and icon fields.
 */
package com.jaldevan.balthazar.android.friends.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.friends.model.Friend
import com.jaldevan.balthazar.android.friends.model.FriendState
import com.jaldevan.balthazar.android.friends.network.entities.ApiFriend

class ApiFriendMapper : Mapper<ApiFriend?, Friend?> {

    override fun map(model: ApiFriend?): Friend? {
        // A null or blank id rejects the friend, so every Friend built here has a non-blank id.
        if (model == null || model.id.isNullOrBlank()) {
            return null
        }

        return Friend(
            id = model.id ?: "",
            name = model.name,
            displayName = model.displayName,
            avatarMediaId = model.avatarMediaId,
            subscribed = model.subscribed,
            state = FriendState.fromApiValue(model.friendshipState),
            mutualFriends = model.mutualFriendIds?.filterNotNull() ?: emptyList(),
            friendsCount = model.friendCount,
            userContentId = model.userContentId,
            levelOfEducationName = model.levelOfEducationName,
            schoolName = model.schoolName,
            xp = model.xp,
            streak = model.streak,
            level = model.level,
            championshipDivisionName = model.championshipDivision?.name,
            championshipDivisionIcon = model.championshipDivision?.icon,
            rankingLabel = model.rankingLabel,
            wonTrophiesCount = model.wonTrophiesCount,
            totalTrophiesCount = model.totalTrophiesCount,
            schoolRanking = model.schoolRanking
        )
    }
}
