package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType

interface ContentScreenViewModel {

    /**
     * Determine the member id used for quiz progressions saving.
     *
     * - [inParentTestMode] is true when user is in parent test mode: the progressions of the parent
     * are used to be child of no one
     */
    fun getMemberIdForQuizProgressions(
        category: Category?,
        inParentTestMode : Boolean = false
    ) = getMemberIdForQuizProgressions(category?.fromLibraryBookId, inParentTestMode)

    /**
     * Returns "x" for the root parent, a member id, or null when the book has no children content.
     */
    fun getMemberIdForQuizProgressions(
        libraryBookId: String?,
        inParentTestMode : Boolean = false
    ) : String? {

        // Parent test mode short-circuits every lookup, so the library and subscription state are
        // never read in that case.
        if (inParentTestMode) return "x"

        var librarySelectedContentForChildren : UserSynchroContent? = (ServiceProvider.getCoreService(
            FeatureCore.LIBRARY
        ) as LibraryService).getCurrentChildrenContentSelected()

        // Expected library content selected to be transmitted to child and the current selected content
        // may be different (user currently not transmit library content to his children)
        // In this case, we will read latest if any

        // checking book id in the content selected
        if (librarySelectedContentForChildren?.libraryBookId != libraryBookId
            || librarySelectedContentForChildren?.type != UserSynchroContentType.CHILDREN_CONTENT) {
            // The current selection is kept only when it is children content for this exact book
            // id; anything else is discarded so the fallback lookup runs.
            librarySelectedContentForChildren = null
        }

        // we can try to read the last selected with this library book id
        if (librarySelectedContentForChildren == null) {
            // Fallback takes the first children-content entry for this book in the sync list, so
            // with duplicates the earliest in list order wins.
            librarySelectedContentForChildren = (ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService)
                .let { libraryService ->
                    libraryService.getUserContentToSync().firstOrNull { userContent ->
                        userContent.type == UserSynchroContentType.CHILDREN_CONTENT && userContent.libraryBookId == libraryBookId
                    }
                }
        }

        // Only a non-empty member id counts as selected; a null or empty id falls through to the
        // branch below and is treated as no member.
        if (!librarySelectedContentForChildren?.memberId.isNullOrEmpty()) {
            // Member currently selected
            val subscriptionActive =
                (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).isUserSubscribed()
            return if(subscriptionActive) {

                val familyService = ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService?
                val memberId: String = librarySelectedContentForChildren!!.memberId!!
                val member = familyService?.getFamilyMemberById(memberId, false)

                // The selected member id is returned only when that member shares results or is a
                // placeholder; a missing family service or unknown member yields "x".
                if (member?.shareResultsWithFamily == true || member?.isPlaceholder == true) {
                    memberId
                } else {
                    // Member does not share results: save in root parent
                    "x"
                }
            } else {
                // User is not subscribed
                // so we save in root parent to be child of no one
                "x"
            }
        } else {
            // Null means no children content exists for this book at all, which callers can tell
            // apart from "x" (content exists but no member is selected).
            return if (librarySelectedContentForChildren != null) {
                // No member currently selected
                // save in root parent to be child of no one
                "x"
            } else {
                // No member currently selected
                // No library content transmitted to children exists for this library book id
                null
            }
        }
    }

    fun getMemberIdFromChildrenUserContent(
        libraryBookId: String?,
    ) : String? {
        // Same lookup order as getMemberIdForQuizProgressions, but it returns the raw member id
        // with no subscription, sharing or empty-id checks.
        return ServiceProvider.getCoreService<LibraryService>(
            FeatureCore.LIBRARY
        ).let { libraryService ->
            // Current select could be different from expected one (user currently not transmit content to his children)
            // In this case, we will read latest if any
            val memberId =
                libraryService.getCurrentChildrenContentSelected()?.takeIf { userContent ->
                    userContent.libraryBookId == libraryBookId && userContent.type == UserSynchroContentType.CHILDREN_CONTENT
                }?.memberId ?: libraryService.getUserContentToSync()
                    .firstOrNull { userContent ->
                        UserSynchroContentType.CHILDREN_CONTENT == userContent.type
                                && userContent.libraryBookId == libraryBookId
                    }?.memberId

            memberId
        }
    }

    fun isInChildrenContentLibraryBook(category: Category?) : Boolean {
        return isInChildrenContentLibraryBook(category?.fromLibraryBookId)
    }

    fun isInChildrenContentLibraryBook(libraryBookId: String?) : Boolean {
        return (ServiceProvider.getCoreService(
            FeatureCore.LIBRARY
        ) as LibraryService).isChildrenContentLibraryBook(libraryBookId)
    }

}
