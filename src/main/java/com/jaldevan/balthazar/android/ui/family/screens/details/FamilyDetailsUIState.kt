/*
 * Holds the immutable snapshot that the family details screen renders. The view model rebuilds it
 * after each family load and copies it with changed flags for manage mode and avatar updates.
 */
package com.jaldevan.balthazar.android.ui.family.screens.details

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.family.model.Family
import com.jaldevan.balthazar.android.family.model.FamilyMember

/**
 * The constructor is filled positionally, so the order of these fields decides which computed
 * value lands in which flag.
 */
data class FamilyDetailsUIState(
    val loggedMemberFirstName: String?,
    val loggedMemberId: String?,
    val loggedMemberIsParent: Boolean,
    val canAddOtherMembers: Boolean,
    val family: Family,
    val members: List<FamilyMember>,
    val familyAvatarMediaFile: MediaWithFile?,
    val maxFamilyMembersCount: Int,
    val familyHasNomadPlus: Boolean,
    val addMemberButtonsEnabled: Boolean,
    val showShareCodeButton: Boolean,
    val showManageFamilyButton: Boolean,
    val showExitManageFamilyModeButton: Boolean,
    val showDeleteMembersIcons: Boolean
)
