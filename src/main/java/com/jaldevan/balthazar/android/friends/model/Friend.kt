/*
 * Holds one person from the friends feature: their relationship state, their profile and progress
 * figures, and a name chosen for display.
 */
package com.jaldevan.balthazar.android.friends.model

data class Friend(val id: String,
                  val name: String?,
                  val displayName: String?,
                  val avatarMediaId: String?,
                  val subscribed: Boolean,
                  val state: FriendState,
                  val mutualFriends: List<String> = listOf(),
                  val friendsCount: Int = 0,
                  val userContentId: String? = null,
                  val levelOfEducationName: String? = null,
                  val schoolName: String? = null,
                  val xp: Long,
                  val streak: Int = 0,
                  val level: Int = 0,
                  val championshipDivisionName: String? = null,
                  val championshipDivisionIcon: String? = null,
                  val rankingLabel: String? = null,
                  val wonTrophiesCount: Int = 0,
                  val totalTrophiesCount: Int = 0,
                  val schoolRanking: Int = 0) {

    /**
     * For an accepted friend, name is preferred and displayName is the fallback. For any other
     * state only displayName is used. A missing value gives an empty string, e.g. state FRIEND
     * with name null and displayName "x" gives "x".
     */
    val nameForDisplay: String get() = if (FriendState.FRIEND == state) ((if (name != null) name else displayName) ?: "") else displayName ?: ""

}
