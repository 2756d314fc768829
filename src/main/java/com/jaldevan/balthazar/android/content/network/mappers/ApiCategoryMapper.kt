/*
 * Builds a domain Category from the ApiCategory network entity and is the counterpart of
 * ApiCategoryInverseMapper. The icon media id is wrapped as a MEDIA ContentChild, and medias and
 * children go through a ListMapper that wraps ApiChildMapper. Enum strings are resolved with each
 * type's fromApiValue, and date strings are parsed with ISO8601DateFormatter. The Category
 * constructor is called with positional arguments, so their order here must follow that
 * constructor's parameter order exactly. displayHome and studyContent are nullable in the entity
 * and become false unless they are true.
 */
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

class ApiCategoryMapper : Mapper<ApiCategory?, Category?> {

    override fun map(input: ApiCategory?): Category? {

        // A null entity gives a null Category.
        input ?: return null

        val iconMediaId = input.mediaIcon
        // Only a non-empty mediaIcon gets a ContentChild. The !! below relies on this check having
        // ruled out null.
        val iconContentChild = if (TextUtils.isEmpty(iconMediaId)) {
            null
        } else {
            ContentChild(iconMediaId!!, ContentChildType.MEDIA)
        }
        val childMapper = ListMapper<ApiChild?, ContentChild>(ApiChildMapper())
        val mediaList = childMapper.map(input.medias)
        // virtualChildren take precedence over children when they are present and non-empty, and
        // an empty or null list falls back to children. For example, virtualChildren = [] with
        // children = [a, b] maps a and b.
        val childList = childMapper.map(
            input.virtualChildren
                ?.let { if (it.isEmpty()) input.children else it }
                ?: input.children
        )

        // Null deeplinkAliases become an empty list, and null entries are removed.
        // essentialsArray, annalsArray and relatedCategories pass through unchanged and may be
        // null.
        return Category(
            input.appId,
            ISO8601DateFormatter.parseISOString(input.generatedAt),
            input.id,
            input.title,
            ContentType.fromApiValue(input.contentType),
            input.content,
            iconContentChild,
            mediaList,
            childList,
            CategoryDisplayType.fromApiValue(input.displayType),
            input.description,
            CategoryLibraryType.fromApiValue(input.libraryType),
            CategoryHighlighTag.fromApiValue(input.highlightTag),
            true == input.displayHome,
            input.displayColorCode,
            input.cornerBannerColor,
            input.cornerBannerText,
            CategoryLockState.fromApiValue(input.lockState),
            input.customerInfoId,
            input.inheritedCustomerInfo,
            input.essentialsArray,
            input.annalsArray,
            input.deeplink,
            input.deeplinkAliases?.filterNotNull() ?: listOf(),
            input.autoVisibility,
            ISO8601DateFormatter.parseISOString(input.visibilityStartDate),
            ISO8601DateFormatter.parseISOString(input.visibilityEndDate),
            input.studyContent == true,
            input.groupLabel,
            input.childrenType,
            input.lockedContent,
            input.parentId,
            input.chapterId,
            input.disciplineId,
            input.disciplineFieldId,
            input.relatedCategories,
            input.generatedByMemberId,
            input.expanded,
            toLockedContentPreview(input)
        )
    }

    /**
     * A preview is built only when enabled is true. Its labels lose any null entries, and a
     * missing label list becomes empty.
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
