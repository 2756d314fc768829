/*
 * Converts a domain Category back into the ApiCategory network entity by copying each field,
 * turning enums into their api values and dates into ISO8601DateFormatter strings. Media and child
 * lists go through a ListMapper that wraps ApiChildInverseMapper. Empty collections, a false
 * autoVisibility and an empty or white colour are written as null instead of as empty values. The
 * locked-content preview comes from a private helper, and only when it is enabled. It is the
 * reverse of ApiCategoryMapper, which also reads studyContent and virtualChildren; this mapper
 * never sets either of them.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildInverseMapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiCategoryInverseMapper : Mapper<Category?, ApiCategory?> {

    /**
     * A null category gives null. Otherwise a new ApiCategory is created and filled field by
     * field, and none of the input's fields are changed.
     */
    override fun map(input: Category?): ApiCategory? {
        if (input == null) return null

        val category = ApiCategory()
        category.appId = input.appId
        // createdAt goes into generatedAt, which is the field ApiCategoryMapper parses back into
        // the Category's date.
        category.generatedAt = ISO8601DateFormatter.formatDate(input.createdAt)
        category.id = input.id()
        category.title = input.title
        // A null contentType leaves the API field null; apiValue is only called on a present
        // value.
        category.contentType = input.contentType?.apiValue()
        category.content = input.content
        category.mediaIcon = input.icon?.id

        // One list mapper serves both medias and children, because both map ContentChild to
        // ApiChild.
        val childInverseMapper = ListMapper<ContentChild, ApiChild>(ApiChildInverseMapper())
        // Null elements from the element mapper are dropped, and a list left empty is sent as
        // null. An empty mediaList and a missing one therefore reach the API the same way.
        category.medias = childInverseMapper.map(input.mediaList)?.filterNotNull()?.let { if (it.isEmpty()) null else it }
        category.children = childInverseMapper.map(input.childList)?.filterNotNull()?.let { if (it.isEmpty()) null else it }

        category.highlightTag = input.highlightTag?.apiValue
        // White is sent as no colour at all
        category.cornerBannerColor = if (!input.cornerBannerColor.isNullOrEmpty() && "#FFFFFF" != input.cornerBannerColor) {
            input.cornerBannerColor
        } else {
            null
        }
        category.cornerBannerText = input.cornerBannerText
        category.displayType = input.displayType?.apiValue
        category.libraryType = input.libraryType?.apiValue
        // This follows the same rule as cornerBannerColor. The comparison is exact, so only
        // uppercase "#FFFFFF" is dropped and "#ffffff" is still sent.
        category.displayColorCode = if (!input.displayColorCode.isNullOrEmpty() && "#FFFFFF" != input.displayColorCode) {
            input.displayColorCode
        } else {
            null
        }
        category.description = input.description
        category.lockState = input.lockState?.apiValue
        category.customerInfoId = input.customerInfoId
        category.inheritedCustomerInfo = input.inheritedCustomerInfo
        // An empty id list goes out as null, and a non-empty list is assigned as it is.
        category.essentialsArray = if (input.essentialsIds.isEmpty()) null else input.essentialsIds
        category.annalsArray = if (input.annalsIds.isEmpty()) null else input.annalsIds
        category.deeplink = input.deeplink
        category.deeplinkAliases = input.deeplinkAliases.run { if (isEmpty()) null else this }
        category.displayHome = input.displayHome
        // Only true is kept: false becomes null and null stays null.
        category.autoVisibility = input.autoVisibility.run { if (false == this) null else this }
        category.visibilityStartDate = ISO8601DateFormatter.formatDate(input.visibilityStartDate)
        category.visibilityEndDate = ISO8601DateFormatter.formatDate(input.visibilityEndDate)
        // The domain chapterGroupLabel is sent under the API name groupLabel.
        category.groupLabel = input.chapterGroupLabel
        category.childrenType = input.childrenType
        category.lockedContent = input.lockedContent
        category.parentId = input.parentId
        category.chapterId = input.chapterId
        category.disciplineId = input.disciplineId
        category.disciplineFieldId = input.disciplineFieldId
        // An empty relatedCategoryIds list is sent as null, like the other id lists above.
        category.relatedCategories = input.relatedCategoryIds.run {
            if (isNotEmpty()) {
                this
            } else {
                null
            }
        }
        category.generatedByMemberId = input.aiGeneratedByMemberId
        category.expanded = input.expanded
        category.lockedContentPreview = toApiLockedContentPreview(input)
        return category
    }

    /**
     * Returns null when the category or its preview is missing, or when the preview's enabled flag
     * is false. A disabled preview is left out completely instead of being sent with enabled =
     * false.
     */
    private fun toApiLockedContentPreview(input: Category?): ApiCategory.ApiLockedContentPreview? {
        return input
            ?.lockedContentPreview
            ?.takeIf { it.enabled }
            ?.let {
                ApiCategory.ApiLockedContentPreview().apply {
                    enabled = true
                    // Labels pass through without filtering. The reverse mapper drops null entries
                    // when reading them back.
                    labels = it.labels
                }
            }
    }

}
