/*
 * Holds one parcelable category of content, with its identity, display, library and sponsor
 * fields, and implements Content. Two secondary constructors build it. A short one takes only an
 * id, a title and a type. A full one turns nullable lists into non-null lists with no null
 * elements. Predicate methods sort the category by contentType, libraryType, highlightTag and
 * displayType. The vars fromLibraryBookId, childrenCategories, isContainsQuizzes and
 * isContainsPosts start null from both secondary constructors and can be set afterwards.
 */
package com.jaldevan.balthazar.android.core.model.content

import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.AnnalsInfo
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryHighlighTag
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes every primary-constructor property, including the mutable vars, so values
 * assigned after construction are carried in the parcel. The generated equals and hashCode also
 * cover those vars, so changing one changes equality.
 */
@Parcelize
data class Category(
        var fromLibraryBookId: String? = null,

        val appId: String? =null,

        val id: String? = null,

        val title: String? = null,

        val contentType: ContentType? = null,

        val content: String? = null,

        val icon: ContentChild? = null,

        val mediaList: List<ContentChild> = emptyList(),

        val childList: List<ContentChild> = emptyList(),

        val linkedParentsList: List<ContentChild> = emptyList(),

        val displayType: CategoryDisplayType? = null,

        val description: String? = null,

        val libraryType: CategoryLibraryType? = null,

        val highlightTag: CategoryHighlighTag? = null,

        val bristolColorCode: String? = null,

        val displayColorCode: String? = null,

        val isDemo: Boolean = false,

        val annalsInfo: AnnalsInfo? = null,

        val customerBaseline: String? = null,

        val customerSponsorInfoId: String? = null,

        val customerMedia: String? = null,

        val customerWebLink: String? = null,

        val customerSponsorId: String? = null,

        val essentialsIds: List<String> = emptyList(),

        val annalsIds: List<String> = emptyList(),

        var childrenCategories: List<Category>? = null,

        var isContainsQuizzes: Boolean? = null,

        var isContainsPosts: Boolean? = null

) : Parcelable, Content
{

    // Returns the primary id property, which is null when the category was built without one.
    override fun id(): String? {
        return id
    }

    // Passes null for fromLibraryBookId and appId, so every later property keeps its default:
    // empty lists, isDemo false, and null for the rest.
    constructor(id: String?, title: String?, contentType: ContentType?) : this(
            null,
            null,
            id,
            title,
            contentType)

    // Each nullable list argument goes through filterNotNull, and a null list becomes emptyList,
    // so the list properties never contain null. Argument order differs from the primary
    // constructor: annalsInfo follows icon here but is passed after isDemo. The last three nulls
    // fill childrenCategories, isContainsQuizzes and isContainsPosts.
    constructor(appId: String?,
                id: String?,
                title: String?,
                contentType: ContentType?,
                content: String?,
                icon: ContentChild?,
                annalsInfo: AnnalsInfo?,
                mediaList: List<ContentChild>?,
                childList: List<ContentChild>?,
                linkedParentsList: List<ContentChild>?,
                categoryDisplayType: CategoryDisplayType?,
                description: String?,
                categoryLibraryType: CategoryLibraryType?,
                highlighTag: CategoryHighlighTag?,
                bristolColorCode: String?,
                displayColorCode: String?,
                isDemo : Boolean,
                customerBaseline: String?,
                customerSponsorInfoId: String?,
                customerMedia: String?,
                customerWebLink: String?,
                customerSponsorId: String?,
                essentialsArray: List<String>?,
                annalsArray: List<String>?) : this(
            null,
            appId,
            id,
            title,
            contentType,
            content,
            icon,
            mediaList?.filterNotNull() ?: emptyList(),
            childList?.filterNotNull() ?: emptyList(),
            linkedParentsList?.filterNotNull() ?: emptyList(),
            categoryDisplayType,
            description,
            categoryLibraryType,
            highlighTag,
            bristolColorCode,
            displayColorCode,
            isDemo,
            annalsInfo,
            customerBaseline,
            customerSponsorInfoId,
            customerMedia,
            customerWebLink,
            customerSponsorId,
            essentialsArray?.filterNotNull() ?: emptyList(),
            annalsArray?.filterNotNull() ?: emptyList(),
            null, null, null)

    // Both conditions must hold, so a SUB_DISCIPLINE whose libraryType is ANNALS gives false here
    // but true from isSubDisciplineAnnals.
    fun isSubDisciplineEssentials(): Boolean {
        return contentType == ContentType.SUB_DISCIPLINE && libraryType == CategoryLibraryType.ESSENTIALS
    }

    fun isSubDisciplineAnnals(): Boolean {
        return contentType == ContentType.SUB_DISCIPLINE && libraryType == CategoryLibraryType.ANNALS
    }

    // Looks only at contentType, while the two methods above also check libraryType.
    fun isAnnalsOrEssential(): Boolean {
        return contentType == ContentType.ANNALS || contentType == ContentType.ESSENTIAL
    }

    /**
     * Whether this category should be included in search results.
     */
    fun includeDisciplineInResults(): Boolean {
        // All five checks must pass. A highlightTag of ACTU excludes the category whatever its
        // type, and any non-empty customerBaseline excludes it too. A null highlightTag or
        // displayType passes those checks.
        return (highlightTag != CategoryHighlighTag.EXTRA
                && contentType != ContentType.EXTRA
                && highlightTag != CategoryHighlighTag.ACTU
                && TextUtils.isEmpty(customerBaseline)
                && displayType != CategoryDisplayType.DIMENSION_TEST_AND_RESULT)
    }
}
