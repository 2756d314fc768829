/*
 * Holds a user's identity, session tokens, profile data and related family members. A secondary
 * constructor serves callers that supply members as a nullable list.
 */
package com.jaldevan.balthazar.android.user.model

import com.jaldevan.balthazar.android.gamification.model.UserGamingInfo
import java.util.Date

/**
 * Data class equality and copy cover every primary parameter, including tokens, otherUsers and
 * mutable fields such as gamingInfo. isFamilyPlaceholder has no default, so it must always be
 * passed.
 */
data class User(
        var isProfilingSubmitted: Boolean = false,
        var userProfile: UserProfile? = null,
        var profileSavedAt: Long? = null,
        val id: String?,
        val username: String?,
        var firstname: String?,
        val lastname: String?,
        val email: String?,
        var token: String?,
        var refreshToken: String?,
        val memberId: String?,
        val birthdate : Date?,
        val isFamilyPlaceholder: Boolean,
        val otherUsers : List<User> = emptyList(),
        var gamingInfo: UserGamingInfo? = null
) {

        /**
         * A null list becomes emptyList, and any null entries are dropped, so [a, null] gives [a].
         * Profiling flag, profile, save time and gaming info keep their defaults.
         */
        constructor(id: String?,
                    username: String?,
                    firstname: String?,
                    lastname: String?,
                    email: String?,
                    token: String?,
                    refreshToken: String?,
                    memberId: String?,
                    birthdate: Date?,
                    isFamilyPlaceholder: Boolean,
                    otherMembers: List<User>?): this(
                id = id, username = username, firstname = firstname, lastname = lastname, email = email,
                token = token, refreshToken = refreshToken, memberId = memberId, birthdate = birthdate,
                isFamilyPlaceholder = isFamilyPlaceholder, otherUsers = otherMembers?.filterNotNull() ?: emptyList())

}
