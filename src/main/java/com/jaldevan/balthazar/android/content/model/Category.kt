/*
 * Defines the category record: a tree node of library content carrying display, locking,
 * visibility, customer and deeplink settings, with child and media references and optionally
 * nested sub-categories. The primary constructor is the full field list; a secondary constructor
 * normalises nullable lists, and a three-argument one fills only identity fields. Predicate
 * methods classify the category by combining contentType, libraryType, displayType, highlightTag
 * and childrenType. writeToParcel and Creator.createFromParcel must handle the same fields in the
 * same order, because the parcel holds no field names, only positional values and 0/1 presence
 * flags.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Ignore
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import java.util.Date
import java.util.Locale

/**
 * As a data class, equals, hashCode, copy and componentN cover only these constructor properties,
 * including the var ones, so changing fromLibraryBookId, studyContent, expanded,
 * childrenCategories, isContainsExercises or isContainsPosts changes the hash of an instance
 * already stored in a hash-based collection. Properties declared in the body (customerInfo,
 * iconMediaFile, annalsInfo) are excluded from equality and copy. The default autoVisibility is
 * false rather than null, which matters for the nullable-boolean parcel flag.
 */
data class Category(
        var fromLibraryBookId: String? = null,
        val createdAt: Date? = null,
        val appId: String? = null,
        val id: String? = null,
        val title: String? = null,
        val contentType: ContentType? = null,
        val content: String? = null,
        val icon: ContentChild? = null,
        val mediaList: List<ContentChild> = emptyList(),
        val childList: List<ContentChild> = emptyList(),
        val displayType: CategoryDisplayType? = null,
        val description: String? = null,
        val libraryType: CategoryLibraryType? = null,
        val highlightTag: CategoryHighlighTag? = null,
        val cornerBannerText: String? = null,
        val cornerBannerColor: String? = null,
        val displayColorCode: String? = null,
        val displayHome: Boolean = false,
        val lockState: CategoryLockState? = null,
        val chapterGroupLabel: String? = null,
        val childrenType: String? = null,
        val lockedContent: String? = null,
        val parentId: String? = null,
        val chapterId: String? = null,
        val disciplineId: String? = null,
        val disciplineFieldId: String? = null,
        val customerInfoId: String? = null,
        val inheritedCustomerInfo: Boolean? = null,
        val essentialsIds: List<String> = emptyList(),
        val annalsIds: List<String> = emptyList(),
        val deeplink: String? = null,
        val deeplinkAliases: List<String> = emptyList(),
        val autoVisibility: Boolean? = false,
        val visibilityStartDate: Date? = null,
        val visibilityEndDate: Date? = null,
        var studyContent: Boolean = true,
        val aiGeneratedByMemberId: String? = null,
        val relatedCategoryIds: List<String> = emptyList(),
        var expanded: Boolean? = null,
        val lockedContentPreview: CategoryLockedContentPreview? = null,
        var childrenCategories: MutableList<Category>? = null,
        var isContainsExercises: Boolean? = null,
        var isContainsPosts: Boolean? = null,
) : Content, Parcelable {


        // constructor taking nullable lists, whose null elements are dropped
        constructor(
                appId: String?,
                createdAt: Date?,
                id: String?,
                title: String?,
                contentType: ContentType?,
                content: String?,
                icon: ContentChild?,
                mediaList: List<ContentChild?>?,
                childList: List<ContentChild?>?,
                categoryDisplayType: CategoryDisplayType?,
                description: String?,
                categoryLibraryType: CategoryLibraryType?,
                highlighTag: CategoryHighlighTag?,
                displayHome: Boolean,
                displayColorCode: String?,
                cornerBannerColor: String?,
                cornerBannerText: String?,
                lockState: CategoryLockState?,
                customerInfoId: String?,
                inheritedCustomerInfo: Boolean?,
                essentialsArray: List<String?>?,
                annalsArray: List<String?>?,
                deeplink: String?,
                deeplinkAliases: List<String?>?,
                autoVisibility: Boolean?,
                visibilityStartDate: Date?,
                visibilityEndDate: Date?,
                studyContent: Boolean,
                groupLabel: String?,  // stored as chapterGroupLabel
                childrenType: String?,
                lockedContent: String?,
                parentId: String?,
                chapterId: String?,
                disciplineId: String?,
                disciplineFieldId: String?,
                relatedCategoryIds: List<String?>?,
                aiGeneratedByMemberId: String?,

                expanded: Boolean?,
                lockedContentPreview: CategoryLockedContentPreview?,
        ) : this(
                id = id,
                title = title,
                contentType = contentType,
                content = content,
                icon = icon,
                mediaList = mediaList?.filterNotNull() ?: emptyList(),
                childList = childList?.filterNotNull() ?: emptyList(),
                displayType = categoryDisplayType,
                description = description,

                libraryType = categoryLibraryType,
                highlightTag = highlighTag,
                displayHome = displayHome,
                displayColorCode = displayColorCode,
                cornerBannerText = cornerBannerText,
                cornerBannerColor = cornerBannerColor,
                lockState = lockState,
                customerInfoId = customerInfoId,
                inheritedCustomerInfo = inheritedCustomerInfo,

                essentialsIds = essentialsArray?.filterNotNull() ?: emptyList(),
                annalsIds = annalsArray?.filterNotNull() ?: emptyList(),
                deeplink = deeplink,
                deeplinkAliases = deeplinkAliases?.filterNotNull()?: emptyList(),
                autoVisibility = autoVisibility,
                visibilityStartDate = visibilityStartDate,
                visibilityEndDate = visibilityEndDate,
                studyContent = studyContent,
                chapterGroupLabel = groupLabel,
                childrenType = childrenType,
                lockedContent = lockedContent,
                parentId = parentId,
                chapterId = chapterId,
                disciplineId = disciplineId,
                disciplineFieldId = disciplineFieldId,
                relatedCategoryIds = relatedCategoryIds?.filterNotNull() ?: emptyList(),
                aiGeneratedByMemberId = aiGeneratedByMemberId,
                expanded = expanded,
                lockedContentPreview = lockedContentPreview,

                createdAt = createdAt,
                appId = appId,
        ) {

        }


        // Builds a category from identity fields only; every other property takes its
        // primary-constructor default, so lists are empty, displayHome is false, autoVisibility is
        // false, studyContent is true and everything else is null. The explicit fromLibraryBookId
        // = null selects the primary constructor by named arguments rather than the longer
        // secondary one.
        @Suppress("unused")
        constructor(id: String?,
                    title: String?,
                    contentType: ContentType?) :
                this(fromLibraryBookId = null,
                        id = id,
                        title = title,
                        contentType = contentType)


        // Room's @Ignore keeps this out of the persisted columns. It is also not written to the
        // parcel, so a category rebuilt by Creator has it null. Each customer-derived getter below
        // returns null until something assigns this.
        @Ignore
        var customerInfo: CustomerInfo? = null

        // Ignored by Room and never parcelled, like customerInfo, so it must be set again after a
        // category is read back from a parcel or copied.
        @Ignore
        var iconMediaFile: MediaWithFile? = null

        /** The sponsor named by the category's customer data, if any. */
        val customerSponsorId: String?
                get() = customerInfo?.sponsorId

        /** The sharing texts of the category's customer data, if any. */
        val customerSharingTexts: CustomerSharingTexts?
                get() = customerInfo?.let { CustomerSharingTexts(it.shareContent, it.shareQuizResultForFriends, it.shareQuizResultForParents, null) }

        /** The older screens' names for the fields of the category's customer data. */
        val customerBaseline: String? get() = customerInfo?.baseline
        // Like the other customer getters, these read through customerInfo on each access rather
        // than caching, so they reflect any later reassignment of customerInfo.
        val customerRankingType: String? get() = customerInfo?.rankingType
        val customerSponsorInfoId: String? get() = customerInfo?.sponsorInfoId
        val customerWebLink: String? get() = customerInfo?.webLink
        val customerColor: String? get() = customerInfo?.color

        /** The older exam (annals) info of the category: its duration in minutes; the current store keeps none. */
        @Ignore
        var annalsInfo: AnnalsInfo? = null

        // Satisfies the Content contract by exposing the nullable id property unchanged; a
        // category built without an id returns null here.
        override fun id(): String? {
                return id
        }

        // True only when libraryType is ESSENTIALS and contentType is SUB_DISCIPLINE, EXTRA or
        // DISCIPLINE_SUB_SECTION. For example, an EXTRA category with ANNALS library type yields
        // false. A null contentType or libraryType never matches.
        fun isSubDisciplineEssentials(): Boolean {
                return ContentType.SUB_DISCIPLINE == contentType && CategoryLibraryType.ESSENTIALS == libraryType
                        || ContentType.EXTRA == contentType && CategoryLibraryType.ESSENTIALS == libraryType
                        || ContentType.DISCIPLINE_SUB_SECTION == contentType && CategoryLibraryType.ESSENTIALS == libraryType
        }

        // Narrower than the essentials check: only SUB_DISCIPLINE combined with the ANNALS library
        // type qualifies, so a DISCIPLINE_SUB_SECTION in ANNALS yields false.
        fun isSubDisciplineAnnals(): Boolean {
                return ContentType.SUB_DISCIPLINE == contentType && CategoryLibraryType.ANNALS == libraryType
        }

        // Looks only at contentType and ignores libraryType, so a category whose content type is
        // ANNALS counts even if its libraryType is ESSENTIALS or null.
        fun isAnnalsOrEssential(): Boolean {
                return ContentType.ANNALS == contentType || ContentType.ESSENTIAL == contentType
        }

        // Excludes a category when any one of four markers is present: EXTRA or ACTU highlight
        // tag, EXTRA content type, or the DIMENSION_TEST_AND_RESULT display type. Null fields
        // never match an exclusion, so a category with all four fields null yields true.
        fun includeDisciplineInResults(): Boolean {
                return CategoryHighlighTag.EXTRA != highlightTag && ContentType.EXTRA != contentType && CategoryHighlighTag.ACTU != highlightTag && CategoryDisplayType.DIMENSION_TEST_AND_RESULT != displayType
        }

        fun getValidDisplayColorCode(): String? {
                // Returns the stored string, not the uppercased copy. The comparison is
                // case-insensitive through ROOT-locale uppercasing, so "#ffffff" yields null while
                // "#1A2B3C" comes back unchanged. Empty input also yields null.
                if (!TextUtils.isEmpty(displayColorCode)) {
                        //ignore the white color
                        val req = displayColorCode?.uppercase(Locale.ROOT)
                        // The ROOT locale keeps the uppercase mapping independent of the device
                        // language.
                        if ("#FFFFFF" != req) {
                                return displayColorCode
                        }
                }
                return null
        }

        // Same rule as getValidDisplayColorCode, applied to cornerBannerColor: empty or any-case
        // "#FFFFFF" gives null, any other value is returned as stored.
        fun getValidCornerBannerColorCode(): String? {
                if (!TextUtils.isEmpty(cornerBannerColor)) {
                        //ignore the white color
                        val req = cornerBannerColor?.uppercase(Locale.ROOT)
                        if ("#FFFFFF" != req) {
                                return cornerBannerColor
                        }
                }
                return null
        }

        fun isWithoutSubCategories(): Boolean {
                //is considered a final category as soon as it does not contain subcategories
                for (group in childList) {
                        // A single CATEGORY child anywhere in childList is enough to return false.
                        // Other child types are skipped, and an empty childList returns true.
                        if (ContentChildType.CATEGORY == group.type) {
                                return false
                        }
                }
                return true
        }

        fun hasAutovisibilityConfiguration(): Boolean {
                // A null autoVisibility counts as disabled. Enabled auto-visibility still returns
                // false unless at least one of the two dates is set, so one bound alone is enough.
                return (autoVisibility == true) && (visibilityStartDate != null || visibilityEndDate != null)
        }

        // Zero means the parcel carries no file descriptors; nothing written below is one.
        override fun describeContents(): Int {
                return 0
        }

        // Because && binds tighter than ||, SHORTCUTS counts only for SUB_DISCIPLINE or
        // DISCIPLINE_SUB_SECTION content, while ADDITIONAL and SPONSOR display types qualify for
        // any content type. For example, an EXTRA category with SPONSOR display returns true, but
        // an EXTRA one with SHORTCUTS returns false.
        fun isSubdisciplineSpecial(): Boolean {
                return (ContentType.SUB_DISCIPLINE == contentType
                        || ContentType.DISCIPLINE_SUB_SECTION == contentType) && CategoryDisplayType.SHORTCUTS == displayType
                        || CategoryDisplayType.ADDITIONAL == displayType || CategoryDisplayType.SPONSOR == displayType
        }

        // True for exactly six interdiscipline content types; any other contentType, including
        // null, gives false.
        fun isInterdisciplineSpecial(): Boolean {
                return ContentType.INTERDISCIPLINE_INFO_INTOX == contentType ||
                        ContentType.INTERDISCIPLINE_ACTU == contentType ||
                        ContentType.INTERDISCIPLINE_DAILY_QUIZ == contentType ||
                        ContentType.INTERDISCIPLINE_FOCUS_ON == contentType ||
                        ContentType.INTERDISCIPLINE_OTHER == contentType ||
                        ContentType.INTERDISCIPLINE_BANNER == contentType
        }

        // The null check lets Kotlin smart-cast the val property, so enabled is read only when a
        // preview object exists; a missing preview means disabled.
        fun isLockedContentPreviewEnabled(): Boolean =
                this.lockedContentPreview != null && this.lockedContentPreview.enabled

        // Compares childrenType by exact, case-sensitive string equality against the apiValue of
        // four exercise item types: quiz, pairing, flashcard and fill-blank.
        fun isExerciseSubChapter(): Boolean = 
                ExerciseItemType.QUIZ.apiValue == this.childrenType
                || ExerciseItemType.PAIRING.apiValue == this.childrenType
                || ExerciseItemType.FLASHCARD.apiValue == this.childrenType
                || ExerciseItemType.FILL_BLANK.apiValue == this.childrenType

        // A blank member id, such as "  ", counts the same as null: the category is treated as not
        // AI-generated.
        fun isAIGenerated(): Boolean = !this.aiGeneratedByMemberId.isNullOrBlank()

        // The write order here is the only contract with Creator.createFromParcel: every write
        // must have a read at the same position, or every following field is read misaligned.
        // customerInfo, iconMediaFile and annalsInfo are not written.
        override fun writeToParcel(dest: Parcel, flags: Int) {
                dest.writeString(fromLibraryBookId)
                dest.writeSerializable(createdAt)
                dest.writeString(appId)
                dest.writeString(id)
                dest.writeString(title)
                // Nullable enums are encoded as a presence int, 0 for null or 1 followed by the
                // constant's name. The reader rebuilds them with valueOf, which throws if the name
                // no longer exists in the enum.
                if (contentType == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeString(contentType.name)
                }
                dest.writeString(content)
                if (icon == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        icon.writeToParcel(dest, flags)
                }
                // Lists are written as a count followed by each element's own parcel form. The
                // reader sizes List(n) from that count and calls ContentChild.CREATOR once per
                // element.
                dest.writeInt(mediaList.size)
                mediaList.forEach { it.writeToParcel(dest, flags) }
                dest.writeInt(childList.size)
                childList.forEach { it.writeToParcel(dest, flags) }
                if (displayType == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeString(displayType.name)
                }
                dest.writeString(description)
                if (libraryType == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeString(libraryType.name)
                }
                if (highlightTag == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeString(highlightTag.name)
                }
                dest.writeString(cornerBannerText)
                dest.writeString(cornerBannerColor)
                dest.writeString(displayColorCode)
                // A non-null boolean takes one int, 1 or 0, with no presence flag.
                dest.writeInt(if (displayHome) 1 else 0)
                if (lockState == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeString(lockState.name)
                }
                dest.writeString(chapterGroupLabel)
                dest.writeString(childrenType)
                dest.writeString(lockedContent)
                dest.writeString(parentId)
                dest.writeString(chapterId)
                dest.writeString(disciplineId)
                dest.writeString(disciplineFieldId)
                dest.writeString(customerInfoId)
                // A nullable boolean takes one or two ints: 0 for null, 1 then 0 for false, 1 then
                // 1 for true, so the reader can restore all three states.
                if (inheritedCustomerInfo == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeInt(if (inheritedCustomerInfo) 1 else 0)
                }
                // String lists go through writeStringList. The reader's
                // createStringArrayList(...).orEmpty() turns a null result into an empty list,
                // matching the non-null property type.
                dest.writeStringList(essentialsIds)
                dest.writeStringList(annalsIds)
                dest.writeString(deeplink)
                dest.writeStringList(deeplinkAliases)
                if (autoVisibility == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeInt(if (autoVisibility) 1 else 0)
                }
                // Dates travel as Java-serialized objects, and a null date is handled by
                // writeSerializable itself, so no presence flag is written.
                dest.writeSerializable(visibilityStartDate)
                dest.writeSerializable(visibilityEndDate)
                dest.writeInt(if (studyContent) 1 else 0)
                dest.writeString(aiGeneratedByMemberId)
                dest.writeStringList(relatedCategoryIds)
                if (expanded == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeInt(if (expanded == true) 1 else 0)
                }
                if (lockedContentPreview == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        lockedContentPreview.writeToParcel(dest, flags)
                }
                // Nested sub-categories are written recursively with this same method, so a deep
                // tree produces a correspondingly long parcel. The !! is needed because a mutable
                // property cannot be smart-cast after the null check.
                if (childrenCategories == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeInt(childrenCategories!!.size)
                        childrenCategories!!.forEach { it.writeToParcel(dest, flags) }
                }
                if (isContainsExercises == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeInt(if (isContainsExercises == true) 1 else 0)
                }
                if (isContainsPosts == null) {
                        dest.writeInt(0)
                } else {
                        dest.writeInt(1)
                        dest.writeInt(if (isContainsPosts == true) 1 else 0)
                }
        }

        // Reading mirrors writeToParcel field by field. Each Kotlin argument is evaluated left to
        // right, which is what keeps the parcel reads in the written order.
        class Creator : Parcelable.Creator<Category> {
                override fun createFromParcel(parcel: Parcel): Category {
                        // The positional arguments map to the primary constructor in declaration
                        // order, which matches the write order; presence-flag reads happen inside
                        // the argument expressions. Nested sub-categories are read back through
                        // CREATOR recursively.
                        return Category(
                                parcel.readString(),
                                parcel.readSerializable() as Date?,
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                if (parcel.readInt() == 0) null else ContentType.valueOf(parcel.readString()!!),
                                parcel.readString(),
                                if (parcel.readInt() == 0) null else ContentChild.CREATOR.createFromParcel(parcel),
                                List<ContentChild>(parcel.readInt()) { ContentChild.CREATOR.createFromParcel(parcel) },
                                List<ContentChild>(parcel.readInt()) { ContentChild.CREATOR.createFromParcel(parcel) },
                                if (parcel.readInt() == 0) null else CategoryDisplayType.valueOf(parcel.readString()!!),
                                parcel.readString(),
                                if (parcel.readInt() == 0) null else CategoryLibraryType.valueOf(parcel.readString()!!),
                                if (parcel.readInt() == 0) null else CategoryHighlighTag.valueOf(parcel.readString()!!),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readInt() != 0,
                                if (parcel.readInt() == 0) null else CategoryLockState.valueOf(parcel.readString()!!),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                parcel.readString(),
                                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                                parcel.createStringArrayList().orEmpty(),
                                parcel.createStringArrayList().orEmpty(),
                                parcel.readString(),
                                parcel.createStringArrayList().orEmpty(),
                                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                                parcel.readSerializable() as Date?,
                                parcel.readSerializable() as Date?,
                                parcel.readInt() != 0,
                                parcel.readString(),
                                parcel.createStringArrayList().orEmpty(),
                                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                                if (parcel.readInt() == 0) null else CategoryLockedContentPreview.CREATOR.createFromParcel(parcel),
                                if (parcel.readInt() == 0) null else MutableList(parcel.readInt()) { CREATOR.createFromParcel(parcel) },
                                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                        )
                }

                /**
                 * Returns an array of nulls of the requested size, as the Parcelable.Creator
                 * contract expects for array unparcelling.
                 */
                override fun newArray(size: Int): Array<Category?> {
                        return arrayOfNulls(size)
                }
        }

        // @JvmField exposes CREATOR as a public static field on Category, which is where the
        // Android Parcelable machinery looks for it. A single shared Creator instance is enough
        // because it holds no state.
        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Category> = Creator()
        }
}
