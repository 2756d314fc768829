/*
 * Describes one content item in the user's synchronization set, with defaults for its flags,
 * product list and geolocation; its type alone decides the two queries below.
 */
package com.jaldevan.balthazar.android.user.model

/**
 * Wrapper class for User content synchronization.
 */
data class UserSynchroContent(
        val libraryBookId: String?,
        val name: String?,
        val type: UserSynchroContentType?,
        val applySegmentation: Boolean = false,
        val isExtraContent: Boolean = false,
        val unlockedByProductsListFromBackend: List<String> = emptyList(),
        val unlockedByProductId: String?,
        val memberName: String? = null,
        val memberId: String? = null,
        val isForFamilyPlaceholder: Boolean = false,
        val algoliaGeoloc: AlgoliaGeoloc = AlgoliaGeoloc(0.0, 0.0)
) {

    /**
     * True only for ADDED_CONTENT and FREE_ADDED; a null type gives false.
     */
    fun canBeDeleted(): Boolean {
        return type == UserSynchroContentType.ADDED_CONTENT || type == UserSynchroContentType.FREE_ADDED
    }

    /**
     * True only for MAIN_CONTENT and CHILDREN_CONTENT, so no type passes both checks.
     */
    fun inForegroundSynchronization() : Boolean{
        return type == UserSynchroContentType.MAIN_CONTENT || type == UserSynchroContentType.CHILDREN_CONTENT
    }
}
