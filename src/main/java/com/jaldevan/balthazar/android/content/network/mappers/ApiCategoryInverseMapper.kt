package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildInverseMapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

/**
 * Turns a domain Category back into its API entity, mostly so it can be serialised again. Empty
 * lists, false flags and white colours become null, so the output omits them rather than carrying
 * defaults.
 */
class ApiCategoryInverseMapper : Mapper<Category, ApiCategory> {

    override fun map(input: Category?): ApiCategory? {
        if (input == null) return null

        val category = ApiCategory()
        category.appId = input.appId
        category.generatedAt = ISO8601DateFormatter.formatDate(input.createdAt)
        category.id = input.id()
        category.title = input.getTitle()
        category.contentType = input.getContentType()?.apiValue()
        category.content = input.getContent()
        category.mediaIcon = input.getIcon()?.id

        val childInverseMapper = ListMapper<ContentChild, ApiChild>(ApiChildInverseMapper())
        // Entries the child mapper maps to null are dropped, and a list left empty is sent as null
        // rather than as an empty array.
        category.medias = childInverseMapper.map(input.getMediaList())?.filterNotNull()?.let { if (it.isEmpty()) null else it }
        category.children = childInverseMapper.map(input.getChildList())?.filterNotNull()?.let { if (it.isEmpty()) null else it }

        category.highlightTag = input.getHighlightTag()?.apiValue
        // White is sent as no colour at all
        category.cornerBannerColor = if (!input.getCornerBannerColor().isNullOrEmpty() && "#FFFFFF" != input.getCornerBannerColor()) {
            input.getCornerBannerColor()
        } else {
            null
        }
        category.cornerBannerText = input.getCornerBannerText()
        category.displayType = input.getDisplayType()?.apiValue
        category.libraryType = input.getLibraryType()?.apiValue
        // Same rule as the corner banner: an empty value or exactly "#FFFFFF" is sent as null. The
        // test is case-sensitive, so "#ffffff" is kept.
        category.displayColorCode = if (!input.getDisplayColorCode().isNullOrEmpty() && "#FFFFFF" != input.getDisplayColorCode()) {
            input.getDisplayColorCode()
        } else {
            null
        }
        category.description = input.getDescription()
        category.lockState = input.getLockState()?.apiValue
        category.customerInfoId = input.customerInfoId
        category.inheritedCustomerInfo = input.inheritedCustomerInfo
        category.essentialsArray = if (input.getEssentialsIds().isEmpty()) null else input.getEssentialsIds()
        category.annalsArray = if (input.getAnnalsIds().isEmpty()) null else input.getAnnalsIds()
        category.deeplink = input.getDeeplink()
        category.deeplinkAliases = input.deeplinkAliases.run { if (isEmpty()) null else this }
        category.displayHome = input.displayHome
        // Only true is written; false and null both become null.
        category.autoVisibility = input.autoVisibility.run { if (false == this) null else this }
        category.visibilityStartDate = ISO8601DateFormatter.formatDate(input.getVisibilityStartDate())
        category.visibilityEndDate = ISO8601DateFormatter.formatDate(input.getVisibilityEndDate())
        category.groupLabel = input.getChapterGroupLabel()
        category.childrenType = input.getChildrenType()
        category.lockedContent = input.getLockedContent()
        category.parentId = input.getParentId()
        category.chapterId = input.getChapterId()
        category.disciplineId = input.getDisciplineId()
        category.disciplineFieldId = input.getDisciplineFieldId()
        category.relatedCategories = input.getRelatedCategoryIds().run {
            if (isNotEmpty()) {
                this
            } else {
                null
            }
        }
        category.generatedByMemberId = input.aiGeneratedByMemberId
        category.expanded = input.expanded
        // A preview that is present but disabled maps to null, so disabled previews are never
        // sent.
        category.lockedContentPreview = toApiLockedContentPreview(input)
        return category
    }

    /**
     * Builds the preview only when it is enabled, which is why enabled can be set to true
     * directly.
     */
    private fun toApiLockedContentPreview(input: Category?): ApiCategory.ApiLockedContentPreview? {
        return input
            ?.lockedContentPreview
            ?.takeIf { it.enabled }
            ?.let {
                ApiCategory.ApiLockedContentPreview().apply {
                    enabled = true
                    labels = it.labels
                }
            }
    }

}
