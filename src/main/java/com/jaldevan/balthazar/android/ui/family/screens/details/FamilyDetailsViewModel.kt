package com.jaldevan.balthazar.android.ui.family.screens.details

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType

/**
 * A missing invitation link is passed as an empty string, so the code is still shared on its own.
 */
fun buildSharingDestinationForPlaceholderMember(
    familyCode: String,
    invitationDeeplink: String?,
    isNomadPlusSubscribed: Boolean,
    maxFamilyMembersCount: Int?
): NavigableDestination.Sharing {
    // Subscribers get the invite text that also states the member limit; everyone else gets the
    // plain invite with only the code and link.
    return if (isNomadPlusSubscribed) {
        NavigableDestination.Sharing(
            sharingType = SharingType.FAMILY_INVITE_WITH_NOMADPLUS,
            sharingId = familyCode,
            null,
            translationsParameters = listOf(
                familyCode,
                // Falls back to 5 members when no maximum is known
                maxFamilyMembersCount ?: 5,
                invitationDeeplink ?: ""
            )
        )
    } else {
        // This parameter list has two entries, not three, so its text template must not expect the
        // member limit.
        NavigableDestination.Sharing(
            sharingType = SharingType.FAMILY_INVITE_NO_NOMADPLUS,
            sharingId = familyCode,
            null,
            translationsParameters = listOf(
                familyCode,
                invitationDeeplink ?: ""
            )
        )
    }
}
