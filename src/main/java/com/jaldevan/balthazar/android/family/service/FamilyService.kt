/*
 * Reads and changes the logged user's family through one shared service. Family and member data
 * are not stored here but parsed on demand from the "family" field of the session's user profile.
 * Each mutating request (create, join, avatar or placeholder updates, removal, leaving) is
 * followed by a profile refetch that replaces the session profile before the family is read back
 * from it. Avatars come from a locally saved file under a prefixed media id when one exists,
 * otherwise from the server media. Profile update hooks snapshot each real child member's
 * result-sharing flag before an update and post a sticky event for any child whose flag went from
 * false to true.
 */
package com.jaldevan.balthazar.android.family.service

import android.net.Uri
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.DateFormatter
import com.jaldevan.balthazar.android.family.events.FamilyChildActivatedShareResultsEvent
import com.jaldevan.balthazar.android.family.model.Family
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.family.model.RefreshProfiling
import com.jaldevan.balthazar.android.family.network.FamilyNetworkService
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.service.IUserProfileUpdateInterceptor
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus

/**
 * The constructor is private, so instances come only from getInstance. The injected session
 * manager is both the source of all family data and the receiver of each refreshed profile.
 */
class FamilyService private constructor(
    private val mainAppNetworkManager: NetworkManager,
    private val userSessionManager: UserSessionManager,
    private val mediasService: IMediaService,
) : IFamilyService, IUserProfileUpdateInterceptor {

    /**
     * Every safeApiCall and safeApiCallMapped block in this class runs on the IO dispatcher held
     * here.
     */
    private val _dispatcherNetworkCalls: CoroutineDispatcher = Dispatchers.IO
    /**
     * Built on first access, so creating the singleton does not build the network layer until a
     * request or profile fetch is made.
     */
    private val networkService: FamilyNetworkService by lazy {
        FamilyNetworkService(mainAppNetworkManager)
    }

    companion object {
        /**
         * Prefixed to the family code to key a locally saved family avatar: code "K3" gives
         * "family_avatar_K3", and a null code gives just the prefix.
         */
        const val LOCAL_FAMILY_AVATAR_MEDIA_ID_PREFIX = "family_avatar_"
        /**
         * Prefixed to a member or placeholder id to key that member's locally saved avatar; the
         * same key is used when saving, reading and deleting it.
         */
        const val LOCAL_FAMILY_MEMBER_AVATAR_MEDIA_ID_PREFIX = "family_member_avatar_"
        /**
         * Fallback member limit, used when the profile has no numeric maxFamilyMembersCount and
         * when there is no family at all.
         */
        const val DEFAULT_MAX_FAMILY_MEMBERS_COUNT = 5


        private var sInstance: FamilyService? = null

        /**
         * Returns the one cached instance. The arguments are used only on the first call and
         * ignored afterwards, so later callers get the service bound to the first managers passed
         * in.
         */
        fun getInstance(
            networkManager: NetworkManager,
            userSessionManager: UserSessionManager,
            mediasService: IMediaService,
        ): FamilyService {
            if (sInstance == null) {
                sInstance = FamilyService(
                    networkManager,
                    userSessionManager,
                    mediasService,
                )
            }
            return sInstance as FamilyService
        }
    }

    init {
        // Registers this object with the session manager as a profile update interceptor. This
        // runs once per instance, because the constructor is reached only from getInstance.
        userSessionManager.addProfileUpdateInterceptor(this)
    }


    /**
     * The creation response body is not used. On success the family is obtained by refetching the
     * whole profile, and a failure is returned unchanged.
     */
    override suspend fun createFamily(): NetworkResult<Family?> {
        return when (val createFamilyResponse =
            safeApiCall(_dispatcherNetworkCalls) { networkService.createFamily() }) {
            is NetworkResult.GenericError -> {
                createFamilyResponse
            }
            is NetworkResult.Success -> {
                getRefreshedFamilyFromProfile()
            }
        }
    }

    /**
     * Shared tail of every mutating call: it fetches the profile, maps its field list with
     * ApiProfileFieldListMapper, and passes a failure through untouched.
     */
    private suspend fun getRefreshedFamilyFromProfile(): NetworkResult<Family?> {
        return when (
            val profileResponse = safeApiCallMapped(
                ApiProfileFieldListMapper(),
                _dispatcherNetworkCalls
            ) {
                networkService.getProfile()
            }
        ) {
            is NetworkResult.GenericError -> {
                profileResponse
            }
            is NetworkResult.Success -> {
                // The session profile must be replaced first, because getFamilyInformation reads
                // userSessionManager.loggedUser; swapping the two steps would return the family
                // from the old profile. A Success holding null means the refreshed profile has no
                // family map.
                userSessionManager.updatedUserProfile(profileResponse.value)
                return NetworkResult.Success(getFamilyInformation(false))
            }
        }
    }

    /**
     * Same profile refresh that follows a mutation, without any request before it.
     */
    override suspend fun fetchFamilyInformation(): NetworkResult<Family?> {
        return getRefreshedFamilyFromProfile()
    }

    /**
     * Parses the "family" map of the logged user's profile with no network call, and returns null
     * when that field is missing or is not a map.
     */
    override fun getFamilyInformation(withAvatarMediaFile: Boolean): Family? {
        val familyData = UserProfileUtils.getValueForField(
            userSessionManager.loggedUser,
            "family"
        ) as? Map<String, Any?>

        if (familyData == null) {
            return null
        }
        val familyAvatarMediaId = familyData["familyAvatar"] as? String
        val familyCode = familyData["familyCode"] as? String
        // A non-empty code gives true: null or "" gives false, "K3" gives true.
        val familyAjoute = TextUtils.isEmpty(familyCode).not()
        // JSON numbers may arrive as any Number subtype, so they are narrowed with toInt: 6.0
        // gives 6, while a missing or string value gives the default of 5.
        val maxFamilyMembersCount = (familyData["maxFamilyMembersCount"] as? Number)?.toInt()
            ?: DEFAULT_MAX_FAMILY_MEMBERS_COUNT
        // A missing or non-numeric length becomes 0.
        val invitationCodeLength = (familyData["invitationCodeLength"] as? Number)?.toInt() ?: 0
        val familyInviteUrl = familyData["familyInviteUrl"] as? String
        val faqUrl = familyData["faqUrl"] as? String
        // Only an explicit boolean true enables adding; null, absent or the string "true" all give
        // false.
        val canAddMember = (familyData["canAddMember"] as? Boolean) == true

        val family = Family(
            familyAjoute,
            familyAvatarMediaId,
            maxFamilyMembersCount,
            familyCode,
            familyInviteUrl,
            invitationCodeLength,
            faqUrl,
            canAddMember
        )
        // Check if user has modified family avatar
        val localFamilyAvatarMedia =
            mediasService.getLocalMediaWithFile(LOCAL_FAMILY_AVATAR_MEDIA_ID_PREFIX + (family.code ?: ""))
        // A local file saved under the family-code key overrides the server avatar. When no such
        // file exists, the media for familyAvatarMediaId is resolved through the media service
        // instead.
        if (localFamilyAvatarMedia.isFileExists()) {
            family.avatarMediaFile = localFamilyAvatarMedia
        } else {
            val avatarMediaWithFile = mediasService.getMediaWithFile(familyAvatarMediaId)
            family.avatarMediaFile = avatarMediaWithFile
        }

        return family
    }

    /**
     * Parent access can always switch. Otherwise at least one other member must be switchable, and
     * members without an id count as other members. Example: logged id "A" with members A, B (not
     * switchable) and C (switchable) leaves B and C and returns true; with only A, the filtered
     * list is empty and the result is false.
     */
    override fun canDisplayFamilySwitch(): Boolean {
        val loggedMemberId = userSessionManager.getLoggedMemberId()
        if (userSessionManager.isParentAccessType()) {
            return true
        }

        // check if members count>1
        val familyMembers = getFamilyMembers().filter { familyMember ->
            familyMember.id == null || familyMember.id != loggedMemberId
        }
        if (familyMembers.isEmpty()) {
            return false
        } else {
            return familyMembers.any { it.switchable }
        }
    }

    /**
     * Falls back to 5 both when there is no family and, through getFamilyInformation, when the
     * profile lacks a count.
     */
    override fun getFamilyMaxMembersCount(): Int {
        return getFamilyInformation(false)?.maxMemberCount ?: DEFAULT_MAX_FAMILY_MEMBERS_COUNT
    }

    /**
     * Null when there is no family or the profile carries no code.
     */
    override fun getFamilyInviteCode(): String? {
        return getFamilyInformation(false)?.code
    }

    /**
     * Parses members from the currently logged user's profile, passing a null profile through when
     * no user is logged.
     */
    override fun getFamilyMembers(withAvatarsMediaFile: Boolean): List<FamilyMember> {
        val currentUser = userSessionManager.loggedUser
        val results = doGetFamilyMembersFromProfile(currentUser?.userProfile, withAvatarsMediaFile)
        return results
    }

    /**
     * Parses the "members" list of a given profile, so it serves both the live session and the
     * profiles passed to the update hooks. Entries that are not maps are skipped, so the result
     * can be shorter than the raw list, and a missing family or members list gives an empty list.
     */
    private fun doGetFamilyMembersFromProfile(
        userProfile: UserProfile?,
        withAvatarsMediaFile: Boolean
    ): List<FamilyMember> {
        val familyMembers = mutableListOf<FamilyMember>()
        val familyData = UserProfileUtils.getValueForField(
            userProfile,
            "family"
        ) as? Map<String, Any?>
        val membersData = familyData?.get("members") as? List<*>
        membersData?.forEach { memberData ->
            if (memberData is Map<*, *>) {
                val memberDataMap = memberData as Map<String, Any?>
                val memberStatusStr: String? = memberDataMap["status"] as? String
                val memberCoachingData: Map<*, *>? = memberDataMap["coaching"] as? Map<String, Any?>
                // Only an explicit true marks a placeholder.
                val memberIsPlaceholder = (memberDataMap["isPlaceholder"] as? Boolean) == true
                val memberProfilingInfosData: List<*>? =
                    memberDataMap["profilingInfos"] as? List<Any?>
                val memberId: String? = memberDataMap["memberId"] as? String
                val memberRefreshProfilingData: Map<*, *>? =
                    memberDataMap["refreshProfiling"] as? Map<String, Any?>
                val memberStatus = FamilyMemberType.fromApiValue(memberStatusStr)
                // The id passed first to FamilyMember depends on the placeholder flag. A
                // placeholder with placeholderId "p7" and memberId "m2" gets "p7", a placeholder
                // without placeholderId gets "m2", and a real member always gets its memberId.
                val memberPlaceholderId = if (memberIsPlaceholder) {
                    (memberDataMap["placeholderId"] as? String) ?: memberId
                } else {
                    memberId
                }
                val familyMember = FamilyMember(
                    memberPlaceholderId,
                    memberDataMap["avatar"] as? String,
                    memberDataMap["firstname"] as? String,
                    memberDataMap["email"] as? String,
                    memberStatus,
                    memberIsPlaceholder,
                    memberDataMap["loginToken"] as? String,
                    memberDataMap["levelOfEducationName"] as? String,
                    memberDataMap["mainContentLibraryBookId"] as? String,
                    memberDataMap["shareResultsWithFamily"] as? Boolean?,
                    (memberCoachingData?.get("totalInMinutes") as? Number)?.toLong(),
                    (memberCoachingData?.get("totalInMinutesThisWeek") as? Number)?.toLong(),
                    (memberCoachingData?.get("objectiveMinutesPerWeek") as? Number)?.toLong(),
                    ((memberCoachingData?.get("averageGrade") as? Number)?.toFloat()),
                    ((memberCoachingData?.get("globalScore") as? Number)?.toFloat()),
                    (memberDataMap["gamingXp"] as? Number)?.toLong() ?: 0L,
                    memberProfilingInfosData?.mapNotNull { profilingInfo ->
                        val profilingInfoMap = profilingInfo as? Map<String, Any?>;
                        // A profiling info becomes a label/value pair only when both are non-empty
                        // strings. [{label "Level", value "B2"}, {label "", value "x"}] yields
                        // just ("Level", "B2"), and a missing list gives an empty one.
                        if (profilingInfoMap != null) {
                            val label = profilingInfoMap["label"] as? String
                            val value = profilingInfoMap["value"] as? String
                            if (!value.isNullOrEmpty() && !label.isNullOrEmpty()) {
                                Pair(label, value)
                            } else null
                        } else null
                    }?.toList() ?: listOf(),
                    memberDataMap["familyInviteUrl"] as? String,
                    (memberDataMap["displayInviteButton"] as? Boolean) == true,
                    memberRefreshProfilingData?.let {
                        // Built only when refreshProfiling is a map. Its member reference uses
                        // placeholderId when present and memberId otherwise, whatever the
                        // placeholder flag, and enforcedAt goes through DateFormatter.
                        RefreshProfiling(
                            it["step"] as? String,
                            it["profilingId"] as? String,
                            memberDataMap["placeholderId"] as? String ?: memberId,
                            DateFormatter.parseApiDateString(it["enforcedAt"] as? String),
                            it["mandatory"] as? Boolean)
                    },
                    (memberDataMap["canBeRemoved"] as? Boolean) == true,
                    (memberDataMap["hasNomadPlus"] as? Boolean) == true,
                    (memberDataMap["switchable"] as? Boolean) == true,
                    (memberDataMap["switchBehindPaywall"] as? Boolean) == true,
                    memberDataMap["familySwitchPlacement"] as? String,
                    memberDataMap["placeholderProfilingPlacement"] as? String,
                )
                // Members keep the order in which the profile lists them.
                familyMembers.add(familyMember)
            }
        }

        // Ensure to check local avatar files for each member
        if (withAvatarsMediaFile) {
            // Get all Avatar Medias for family members:
            val familyMembersAvatarMediaIds =
                familyMembers.mapNotNull { familyMember ->
                    familyMember.avatarMediaId
                }
            // All avatar media are fetched in one batch call rather than one per member. The map
            // is keyed by media id, so a member whose avatarMediaId is null or not returned gets a
            // null server avatar and can still receive a local one.
            if (familyMembersAvatarMediaIds.isNotEmpty()) {
                val familyMembersAvatarMedias =
                    mediasService.getMedias(familyMembersAvatarMediaIds, null)
                val avatarMediaWithFileById =
                    familyMembersAvatarMedias.associateBy({ it.id }, {
                        mediasService.getMediaWithFile(it)
                    })
                // Every member, including those without an avatar id, goes through the local-file
                // check keyed by its own id.
                familyMembers.forEach { familyMember ->
                    familyMember.avatarMediaFile =
                        getFamilyMemberAvatar(
                            familyMember.id,
                            avatarMediaWithFileById[familyMember.avatarMediaId]
                        )
                }
            }
        }
        return familyMembers
    }

    /**
     * The local file wins: the file saved under the member prefix plus the member id is returned
     * if it exists, otherwise the caller's server avatar, which may be null. A null id leaves just
     * the prefix as the key.
     */
    private fun getFamilyMemberAvatar(
        familyMemberId: String?,
        mediaAvatar: MediaWithFile?
    ): MediaWithFile? {
        // Check if user has modified family member avatar
        val localFamilyMemberAvatarMedia =
            mediasService.getLocalMediaWithFile(LOCAL_FAMILY_MEMBER_AVATAR_MEDIA_ID_PREFIX + (familyMemberId ?: ""))
        if (localFamilyMemberAvatarMedia.isFileExists()) {
            return localFamilyMemberAvatarMedia
        } else {
            return mediaAvatar
        }
    }

    /**
     * Matches on the parsed id, which for a placeholder is its placeholder id. When avatars are
     * requested, the found member's avatar is resolved again from its single media id with the
     * local-file check.
     */
    override fun getFamilyMemberById(memberId: String, withAvatarMediaFile: Boolean): FamilyMember? {
        val familyMember = getFamilyMembers(withAvatarMediaFile).firstOrNull { it.id == memberId }
        // Ensure to check local avatar file too
        if (withAvatarMediaFile && familyMember != null) {
            familyMember.avatarMediaFile =
                getFamilyMemberAvatar(
                    familyMember.id,
                    mediasService.getMediaWithFile(familyMember.avatarMediaId)
                )
        }
        return familyMember
    }

    /**
     * A null or empty id returns null without parsing. Otherwise the token comes from the parsed
     * profile, with avatars not loaded.
     */
    override fun getLoginTokenForFamilyMemberId(memberId: String?): String? {
        if (memberId != null && memberId.isNotEmpty()) {
            val familyMember = getFamilyMemberById(memberId, false)
            return familyMember?.loginToken
        }
        return null
    }

    /**
     * A failure is returned as is. On success the profile is refetched, so the returned family
     * reflects the joined family.
     */
    override suspend fun joinFamily(code: String): NetworkResult<Family?> {
        return when (val joinFamilyResponse =
            safeApiCall(_dispatcherNetworkCalls) { networkService.joinFamily(code) }) {
            is NetworkResult.GenericError -> {
                joinFamilyResponse
            }
            is NetworkResult.Success -> {
                getRefreshedFamilyFromProfile()
            }
        }
    }

    /**
     * The local file is deleted before the request, so it is gone even when the request fails, and
     * later reads fall back to the server avatar. The key uses the passed family's code, which
     * must match the code used when the file was saved.
     */
    override suspend fun updateFamilyAvatar(
        family: Family?,
        newAvatarMediaId: String
    ): NetworkResult<Family?> {
        // Delete the locally saved family avatar file
        mediasService.deleteLocalMediaFile(LOCAL_FAMILY_AVATAR_MEDIA_ID_PREFIX + (family?.code ?: ""))
        return when (val updateFamilyAvatarResponse =
            safeApiCall(_dispatcherNetworkCalls) { networkService.updateFamilyAvatar(newAvatarMediaId) }) {
            is NetworkResult.GenericError -> {
                updateFamilyAvatarResponse
            }
            is NetworkResult.Success -> {
                getRefreshedFamilyFromProfile()
            }
        }
    }

    /**
     * Renames a placeholder on the server, then refetches the profile so the new name appears in
     * later member reads.
     */
    override suspend fun updateFamilyPlaceholderFirstName(
        placeholderId: String,
        firstName: String
    ): NetworkResult<Family?> {
        return when (val updateFamilyMemberFirstNameResponse =
            safeApiCall(_dispatcherNetworkCalls) {
                networkService.updateFamilyPlaceholderFirstName(
                    placeholderId,
                    firstName
                )
            }) {
            is NetworkResult.GenericError -> {
                updateFamilyMemberFirstNameResponse
            }
            is NetworkResult.Success -> {
                getRefreshedFamilyFromProfile()
            }
        }
    }

    /**
     * Same order as updateFamilyAvatar: the placeholder's local avatar, keyed by placeholderId, is
     * removed before the request, whatever its outcome.
     */
    override suspend fun updateFamilyPlaceholderAvatar(
        placeholderId: String,
        newAvatarMediaId: String
    ): NetworkResult<Family?> {
        // Delete the locally saved family member avatar file
        mediasService.deleteLocalMediaFile(LOCAL_FAMILY_MEMBER_AVATAR_MEDIA_ID_PREFIX + placeholderId)
        return when (val updateFamilyMemberAvatarResponse =
            safeApiCall(_dispatcherNetworkCalls) {
                networkService.updateFamilyPlaceholderAvatar(
                    placeholderId,
                    newAvatarMediaId
                )
            }) {
            is NetworkResult.GenericError -> {
                updateFamilyMemberAvatarResponse
            }
            is NetworkResult.Success -> {
                getRefreshedFamilyFromProfile()
            }
        }
    }

    /**
     * isPlaceholder is forwarded to the network call, and the returned family is read from the
     * refetched profile.
     */
    override suspend fun removeMemberFromFamily(
        memberId: String,
        isPlaceholder: Boolean
    ): NetworkResult<Family?> {
        return when (val removeMemberResponse =
            safeApiCall(_dispatcherNetworkCalls) {
                networkService.removeFromFamily(
                    memberId,
                    isPlaceholder
                )
            }) {
            is NetworkResult.GenericError -> {
                removeMemberResponse
            }
            is NetworkResult.Success -> {
                getRefreshedFamilyFromProfile()
            }
        }
    }


    /**
     * Leaving is sent as a removal of the logged member as a non-placeholder. Without a logged
     * member id it returns GenericError(null) and makes no request.
     */
    override suspend fun leaveFamily(): NetworkResult<Family?> {
        val loggedMemberId = userSessionManager.getLoggedMemberId()
        if (loggedMemberId == null) {
            return NetworkResult.GenericError(null)
        }
        return when (val leaveResponse =
            safeApiCall(_dispatcherNetworkCalls) { networkService.removeFromFamily(loggedMemberId, false) }) {
            is NetworkResult.GenericError -> {
                leaveResponse
            }
            is NetworkResult.Success -> {
                getRefreshedFamilyFromProfile()
            }
        }
    }

    /**
     * Saves the picked file under the family avatar key, so the next getFamilyInformation prefers
     * it over the server avatar; no request is sent here.
     */
    override fun replaceFamilyAvatarWithLocalFile(
        family: Family?,
        fileUri: Uri
    ): MediaWithFile? {
        return mediasService.saveLocalMediaFileFromUri(
            fileUri,
            LOCAL_FAMILY_AVATAR_MEDIA_ID_PREFIX + (family?.code ?: "")
        )
    }

    /**
     * Saves a member's avatar under the given id, the same key getFamilyMemberAvatar later looks
     * up.
     */
    override fun replaceFamilyMemberAvatarWithLocalFile(
        familyMemberId: String,
        fileUri: Uri
    ): MediaWithFile? {
        return mediasService.saveLocalMediaFileFromUri(
            fileUri,
            LOCAL_FAMILY_MEMBER_AVATAR_MEDIA_ID_PREFIX + familyMemberId
        )
    }

    /**
     * Written by beforeUserProfileUpdate and read by afterUserProfileUpdate, so for one update the
     * hooks must run in that order. It stays null until the first parent-side snapshot. Keys are
     * member ids, and values are null when the profile gives no sharing flag.
     */
    private var previousFamilyMembersShareResultsWithFamilyStates: Map<String?, Boolean?>? = null

    /**
     * Only for parent access: records the sharing flags of real (non-placeholder) CHILD members
     * from the profile about to be replaced. A non-parent session leaves the previous snapshot in
     * place.
     */
    override fun beforeUserProfileUpdate(currentUserProfile: UserProfile) {
        if (userSessionManager.isParentAccessType()) {
            val currentFamilyMembers = doGetFamilyMembersFromProfile(currentUserProfile, false)
            val currentfamilyChildrenMembers =
                currentFamilyMembers.filter { it.isPlaceholder.not() && FamilyMemberType.CHILD == it.status }
            val currentFamilyMembersShareResultsWithFamilyStates =
                currentfamilyChildrenMembers.associate {
                    it.id to it.shareResultsWithFamily
                }
            previousFamilyMembersShareResultsWithFamilyStates =
                currentFamilyMembersShareResultsWithFamilyStates
        }
    }

    /**
     * Compares the new profile's children with the snapshot, where a null flag now counts as
     * false. An event is posted only on an explicit change from false to true: previous false and
     * new true posts, while a previous null, a child missing from the snapshot, or a previous true
     * does not.
     */
    override fun afterUserProfileUpdate(newUserProfile: UserProfile) {
        if (userSessionManager.isParentAccessType()) {
            val newFamilyMembers = doGetFamilyMembersFromProfile(newUserProfile, false)
            val newfamilyChildrenMembers =
                newFamilyMembers.filter { it.isPlaceholder.not() && FamilyMemberType.CHILD == it.status }
            val newFamilyMembersShareResultsWithFamilyStates =
                newfamilyChildrenMembers.associate {
                    it.id to (it.shareResultsWithFamily == true)
                }
            newFamilyMembersShareResultsWithFamilyStates.forEach { (memberId, shareResultsWithFamilyState) ->
                val previousShareResultsWithFamilyStateForMember = previousFamilyMembersShareResultsWithFamilyStates?.get(memberId)
                if (shareResultsWithFamilyState && previousShareResultsWithFamilyStateForMember != null && previousShareResultsWithFamilyStateForMember == false) {
                    // Sticky posting lets a subscriber that registers after this update still
                    // receive the event for that member id. One event is posted per child whose
                    // flag changed.
                    EventBus.getDefault()
                        .postSticky(FamilyChildActivatedShareResultsEvent(memberId))
                }
            }
        }
    }
}
