package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode

/**
 * Closed set of navigation targets; a `when` over it must cover every case, so adding a
 * destination forces each exhaustive `when` to handle it.
 */
sealed interface NavigableDestination {
    // Friend
    object FriendsList : NavigableDestination
    object FriendsAdd : NavigableDestination
    /**
     * Data classes compare by value, so two destinations with the same friendId but different
     * refreshData are not equal.
     */
    data class FriendDetails(
        val friendId: String,
        val refreshData: Boolean = false,
    ) : NavigableDestination
    data class FriendInvitationConfirmDialog(val friendId: String) : NavigableDestination
    object FriendInvitationToParentsErrorDialog : NavigableDestination
    data class FriendMutual(val friendId: String) : NavigableDestination
    object FriendsQRCode : NavigableDestination
    object FriendsHomeDialog : NavigableDestination

    // Family
    data class FamilyOnboarding(val invitationCode: String? = null) : NavigableDestination
    /**
     * Every field is nullable with no default, so callers must pass each one explicitly, even when
     * null.
     */
    data class FamilyRefreshProfiling(
        val step: String?,
        val profilingId: String?,
        val placeholderId: String?,
        val mandatory: Boolean?,
    ) : NavigableDestination
    /**
     * A null memberId is allowed and is the default.
     */
    data class FamilyMemberDetails(val memberId: String? = null) : NavigableDestination
    object FamilyJoinedDialog : NavigableDestination
    object FamilyMembersPage : NavigableDestination

    // Gaming
    object GamingLevels : NavigableDestination
    /**
     * The expiration date is carried as a String, not parsed here.
     */
    data class GamingAutomaticBonusActivated(
        val bonusType: String,
        val bonusExpirationDateString: String,
    ) : NavigableDestination

    // for you
    object ForYou : NavigableDestination

    // favorites
    object Favorites : NavigableDestination

    // Feed
    data class FeedCenter(
        val filterOnType: String? = null,
    ) : NavigableDestination

    // free library
    data class FreeLibrary(
        val freeLibrarySelectionMode: LibrarySelectionMode,
        val overrideBoxDescription: String? = null,
    ) : NavigableDestination

    // Account
    data class ForgottenPassword(val email: String?) : NavigableDestination
    data class BirthdayAndGenderEdit(val boxId: String) : NavigableDestination
    data class BirthdayAndGenderReadOnlyDialog(val boxId: String) : NavigableDestination

}
