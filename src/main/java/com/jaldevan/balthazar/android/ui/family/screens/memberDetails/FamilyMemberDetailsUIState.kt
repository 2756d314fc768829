/*
 * Holds one immutable snapshot of what a family member's details screen shows: identity and
 * avatar, study and grade statistics, gaming XP, profiling label pairs, and boolean flags that
 * decide which buttons appear. As a data class it gets generated equality and copy(), so a changed
 * state is a new instance built from the old one.
 */
package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.family.model.RefreshProfiling
import com.jaldevan.balthazar.android.ui.family.screens.FamilyMemberDisplayMode
import com.jaldevan.balthazar.android.user.model.FamilyMemberType

/**
 * No property has a default, so every one of the 27 values must be supplied; nullable ones may be
 * passed as null.
 */
data class FamilyMemberDetailsUIState(
    val parentName: String?,
    val memberName: String?,
    val memberAvatarMediaFile: MediaWithFile?,
    val memberEmail: String?,
    val memberMainContentLibraryBookId: String?,
    val maxFamilyMembersCount: Int,
    val totalStudyTime: Long?,
    val totalStudyTimeThisWeek: Long?,
    val objectiveMinutesPerWeek: Long?,
    val percentObjectiveReachedForThisWeek: Float?,
    val averageGrade: Float?,
    val percentReady: Float?,
    val gamingXp: Long?,
    val loginToken: String?,
    val displayMode: FamilyMemberDisplayMode,
    val memberType: FamilyMemberType?,
    val isLoggedMemberParent: Boolean,
    val isLoggedMember: Boolean,
    val memberProfilingInfos: List<Pair<String, String>>,
    val displayInviteButton: Boolean,
    val displayJoinAnotherFamilyButton: Boolean,
    val lastSyncRequestedForQuizProgressionsV2Timestamp: Long?,
    val refreshProfiling: RefreshProfiling?,
    val displaySwitchToAccountButton: Boolean,
    val isSwitchAccountBehindPaywall: Boolean,
    val shareResultsEnabled: Boolean,
    val isSwitchToSelfButton: Boolean
)
