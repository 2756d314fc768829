package com.jaldevan.balthazar.android.family.service

import android.net.Uri
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.family.model.Family
import com.jaldevan.balthazar.android.family.model.FamilyMember

/**
 * Family operations for the logged user. The suspend calls hit the network and return a
 * NetworkResult; the non-suspend getters read local data only and make no network call.
 */
interface IFamilyService {
    /**
     * Retrieve family of the current logged user.
     */
    suspend fun fetchFamilyInformation(): NetworkResult<Family?>

    /**
     * Retrieve locally stored family information. NOTE: This is a blocking function.
     */
    fun getFamilyInformation(withAvatarMediaFile: Boolean): Family?

    /**
     * Get a family member
     */
    fun getFamilyMemberById(memberId: String, withAvatarMediaFile: Boolean): FamilyMember?

    /**
     * Get family members information locally.
     */
    fun getFamilyMembers(withAvatarsMediaFile: Boolean = false): List<FamilyMember>

    /**
     * Get a jwt token for a familyMember Id
     */
    fun getLoginTokenForFamilyMemberId(memberId: String?): String?

    /**
     * Replace family Avatar URL with file Uri so it can be more easily loaded without making a network call
     */
    fun replaceFamilyAvatarWithLocalFile(family: Family?, fileUri: Uri): MediaWithFile?

    /**
     * Replace family member Avatar URL with file Uri so it can be more easily loaded without making a network call
     */
    fun replaceFamilyMemberAvatarWithLocalFile(familyMemberId: String, fileUri: Uri): MediaWithFile?

    /**
     * Retrieve family invite code.
     */
    fun getFamilyInviteCode(): String?

    /**
     * Create a new family.
     */
    suspend fun createFamily(): NetworkResult<Family?>

    /**
     * Join a family with the associated invite code.
     */
    suspend fun joinFamily(code: String): NetworkResult<Family?>

    /**
     * Leave current family.
     */
    suspend fun leaveFamily(): NetworkResult<Family?>

    /**
     * Remove a member family by id
     */
    suspend fun removeMemberFromFamily(memberId: String, isPlaceholder: Boolean): NetworkResult<Family?>

    /**
     * Update remote family avatar and store it locally.
     */
    suspend fun updateFamilyAvatar(family: Family?, newAvatarMediaId: String): NetworkResult<Family?>

    /**
     * Update remote family placeholder's avatar and store it locally.
     */
    suspend fun updateFamilyPlaceholderAvatar(placeholderId: String, newAvatarMediaId: String): NetworkResult<Family?>

    /**
     * Update remote family placeholder's first name and store it locally.
     */
    suspend fun updateFamilyPlaceholderFirstName(placeholderId: String, firstName: String): NetworkResult<Family?>

    /**
     * Check if a family switch should be displayed.
     */
    fun canDisplayFamilySwitch(): Boolean

    /**
     * Number of max family members allowed.
     */
    fun getFamilyMaxMembersCount(): Int
}
