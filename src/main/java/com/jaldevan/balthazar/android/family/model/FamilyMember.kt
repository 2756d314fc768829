/*
 * Holds one family member's profile, study statistics, invitation data and account-switching flags
 * as an immutable data class, with one mutable avatar file attached after construction; equality,
 * hashing, copy and toString use only the constructor properties.
 */
package com.jaldevan.balthazar.android.family.model

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.user.model.FamilyMemberType

/**
 * Only the two trailing placement properties have defaults (null), so callers may omit them; every
 * other property must be passed explicitly.
 */
data class FamilyMember(
    val id: String?,
    val avatarMediaId: String?,
    val firstName: String?,
    val email: String?,
    val status: FamilyMemberType?,
    val isPlaceholder: Boolean,
    val loginToken: String?,
    val levelOfEducationForDisplay: String?,
    val mainContentLibraryBookId: String?,
    val shareResultsWithFamily: Boolean?,
    val studyTimeTotalInMinutes: Long?,
    val studyTimeThisWeekInMinutes: Long?,
    val objectiveMinutesPerWeek: Long?,
    val averageGradeMainContent: Float?,
    val percentReadyMainContent: Float?,
    val gamingXP: Long?,
    val profilingInfos: List<Pair<String, String>>,
    val invitationDeeplink: String?,
    val displayInviteButton: Boolean,
    val refreshProfiling: RefreshProfiling?,
    val canBeRemoved: Boolean,
    val hasNomadPlus: Boolean,
    val switchable: Boolean,
    val switchBehindPaywall: Boolean,
    val placementForSwitch: String? = null,
    val placementForUpdatedPlaceholder: String? = null
) {
    /**
     * Declared in the body, so it is ignored by equals and hashCode, and copy() leaves it null on
     * the new instance; it must be set again after copying.
     */
    var avatarMediaFile: MediaWithFile? = null
}
