/*
 * Builds the app's User from an API user, plus one User for each linked account in otherAccounts.
 * The token, refresh token and member id come from the nested member object. Linked accounts reuse
 * the main member's token and refresh token but keep their own apiMemberId.
 */
package com.jaldevan.balthazar.android.user.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser

class ApiUserMapper : Mapper<ApiUser?, User?> {

    override fun map(model: ApiUser?): User? {

        if (model == null) {
            return null
        }

        // When no member is present these stay empty strings, not null. A member that is present
        // can still set null through its own fields.
        var memberToken: String? = ""
        var memberRefreshToken: String? = ""
        var memberId: String? = ""
        val member = model.member
        if (member != null) {
            memberToken = member.token
            memberRefreshToken = member.refreshToken
            memberId = member.id
        }

        val otherAccounts = ArrayList<User>()
        val rawOtherAccounts = model.otherAccounts
        if (rawOtherAccounts != null) {
            for (rawOtherAccount in rawOtherAccounts) {
                // Linked accounts get no birthdate, are never family placeholders and have no
                // linked accounts of their own.
                val otherAccount = User(
                    rawOtherAccount.id,
                    rawOtherAccount.username,
                    rawOtherAccount.firstname,
                    rawOtherAccount.lastname,
                    rawOtherAccount.email,
                    memberToken,
                    memberRefreshToken,
                    rawOtherAccount.apiMemberId,
                    null,
                    false,
                    null
                )
                otherAccounts.add(otherAccount)
            }
        }

        // A null otherAccounts leads to an empty list here, never null.
        val user = User(
            model.id,
            model.username,
            model.firstname,
            model.lastname,
            model.email,
            memberToken,
            memberRefreshToken,
            memberId,
            ISO8601DateFormatter.parseISOString(model.birthdate),
            model.isFamilyPlaceholder,
            otherAccounts
            )

        val profileFields = ArrayList<UserProfileField?>()

        if (profileFields.isNotEmpty()) {
            val userProfile = UserProfile(profileFields.filterNotNull())
            user.userProfile = userProfile
        }

        return user
    }
}
