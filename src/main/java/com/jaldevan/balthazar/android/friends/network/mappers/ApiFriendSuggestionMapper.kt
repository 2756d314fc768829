/*
 * Maps an ApiFriendSuggestion into the domain FriendSuggestion. It returns null for a missing
 * suggestion or one without a usable id, and otherwise copies each field across unchanged.
 */
package com.jaldevan.balthazar.android.friends.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.friends.model.FriendSuggestion
import com.jaldevan.balthazar.android.friends.network.entities.ApiFriendSuggestion

class ApiFriendSuggestionMapper : Mapper<ApiFriendSuggestion?, FriendSuggestion?> {

    override fun map(model: ApiFriendSuggestion?): FriendSuggestion? {
        // Rejecting null or blank ids means every suggestion built here carries a non-blank id.
        if (model == null || model.id.isNullOrBlank()) {
            return null
        }

        return FriendSuggestion(
            id = model.id ?: "",
            name = model.name,
            displayName = model.displayName,
            avatarMediaId = model.avatarMediaId,
            avatarUrl = model.avatarUrl,
            matchingMessage = model.matchingMessage,
            isContact = model.isContact
        )
    }
}
