package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryHighlighTag
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType
import com.jaldevan.balthazar.android.content.model.CategoryLockState
import com.jaldevan.balthazar.android.content.model.CategoryLockedContentPreview
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

/**
 * Turns an API category into the domain Category. Nullable API flags are collapsed to false here,
 * while null lists are passed through unless noted.
 */
class ApiCategoryMapper : Mapper<ApiCategory, Category> {

    override fun map(input: ApiCategory?): Category? {

        input ?: return null

        val iconMediaId = input.getMediaIcon()
        // A null or empty icon id gives no icon child. The non-null assertion below depends on
        // this check.
        val iconContentChild = if (TextUtils.isEmpty(iconMediaId)) {
            null
        } else {
            ContentChild(iconMediaId!!, ContentChildType.MEDIA)
        }
        val childMapper = ListMapper<ApiChild, ContentChild>(ApiChildMapper())
        val mediaList = childMapper.map(input.medias)
        // Virtual children win when present and non-empty. A null or empty virtual list falls back
        // to the regular children.
        val childList = childMapper.map(
            input.getVirtualChildren()
                ?.let { if (it.isEmpty()) input.getChildren() else it }
                ?: input.getChildren()
        )

        // Arguments are positional, so their order must match the Category constructor exactly.
        // Reordering either side silently swaps fields of the same type.
        return Category(
            input.getAppId(),
            ISO8601DateFormatter.parseISOString(input.getGeneratedAt()),
            input.getId(),
            input.getTitle(),
            ContentType.fromApiValue(input.getContentType()),
            input.getContent(),
            iconContentChild,
            mediaList,
            childList,
            CategoryDisplayType.fromApiValue(input.getDisplayType()),
            input.getDescription(),
            CategoryLibraryType.fromApiValue(input.getLibraryType()),
            CategoryHighlighTag.fromApiValue(input.getHighlightTag()),
            true == input.getDisplayHome(),
            input.getDisplayColorCode(),
            input.getCornerBannerColor(),
            input.getCornerBannerText(),
            CategoryLockState.fromApiValue(input.getLockState()),
            input.getCustomerInfoId(),
            input.getInheritedCustomerInfo(),
            input.getEssentialsArray(),
            input.getAnnalsArray(),
            input.getDeeplink(),
            input.getDeeplinkAliases()?.filterNotNull() ?: listOf(),
            input.getAutoVisibility(),
            ISO8601DateFormatter.parseISOString(input.getVisibilityStartDate()),
            ISO8601DateFormatter.parseISOString(input.getVisibilityEndDate()),
            input.getStudyContent() == true,
            input.getGroupLabel(),
            input.getChildrenType(),
            input.getLockedContent(),
            input.getParentId(),
            input.getChapterId(),
            input.getDisciplineId(),
            input.getDisciplineFieldId(),
            input.getRelatedCategories(),
            input.getGeneratedByMemberId(),
            input.getExpanded(),
            toLockedContentPreview(input)
        )
    }

    /**
     * A disabled preview maps to null. This mirrors the inverse mapper, so enabled is always true
     * when a preview exists. Null labels are dropped and missing labels become an empty list.
     */
    private fun toLockedContentPreview(input: ApiCategory): CategoryLockedContentPreview? {
        return input.lockedContentPreview
            ?.takeIf { it.enabled }
            ?.let {
                CategoryLockedContentPreview(
                    enabled = true,
                    labels = it.labels?.filterNotNull().orEmpty()
                )
            }
    }

}
