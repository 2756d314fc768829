/*
 * Lists the kinds of sponsor lead engagement and ties each one to an optional content child type
 * and a required progression type. source() and apiValue() return the content type's API string,
 * and contentChildType() returns the type itself. fromProgressionV2Type does the reverse lookup
 * from a progression type's API value back to the entry.
 */
package com.jaldevan.balthazar.android.progressions.model

import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

/**
 * The constructor parameters are plain parameters rather than properties, so init copies them into
 * private fields that the accessor methods read.
 */
enum class SponsorLeadEngagmentType(source: ContentChildType?, progressionV2Type: ProgressionV2Type) {

    SPONSOR(ContentChildType.SPONSORINFO, ProgressionV2Type.SPONSORINFO_CALL),
    SCHOOL_BASKET(ContentChildType.SCHOOL_BASKET, ProgressionV2Type.SPONSORINFO_SCHOOL_BASKET),
    PROFILING_SCHOOL_BASKET(ContentChildType.PROFILING_SCHOOL_BASKET, ProgressionV2Type.SPONSORINFO_PROFILING_SCHOOL_BASKET),
    EVENT(ContentChildType.EVENT, ProgressionV2Type.EVENT),
    SPONSOR_BROCHURE(ContentChildType.SPONSOR_BROCHURE, ProgressionV2Type.SPONSORINFO_BROCHURE),
    MESSENGER(ContentChildType.MESSENGER, ProgressionV2Type.SPONSORINFO_MESSENGER),
    WHATSAPP(ContentChildType.WHATSAPP, ProgressionV2Type.SPONSORINFO_WHATSAPP),
    CAREER_BASKET(ContentChildType.CAREER_BASKET, ProgressionV2Type.CAREER_BASKET),
    STORY_BASKET(ContentChildType.STORY_BASKET, ProgressionV2Type.STORY_BASKET),
    SHARE(ContentChildType.SHARE, ProgressionV2Type.SPONSORINFO_SHARE),
    SPONSOR_APPOINTMENTS( ContentChildType.SPONSOR_APPOINTMENTS, ProgressionV2Type.SPONSORINFO_APPOINTMENTS),
    /**
     * This is the only entry without a content child type, so source(), apiValue() and
     * contentChildType() all return null for it.
     */
    SPONSORED_CATEGORY( null, ProgressionV2Type.SPONSORED_CATEGORY),
    AD( ContentChildType.AD, ProgressionV2Type.SPONSORINFO_AD);

    private val source: ContentChildType?
    private val progressionV2Type: ProgressionV2Type

    init {
        this.source = source
        this.progressionV2Type = progressionV2Type
    }

    fun source(): String? {
        // Returns the API string of the linked content child type, or null when the entry has
        // none.
        if (source != null) {
            return source.apiValue()
        }
        return null
    }

    /** The v5 datasource's name for the source type; null when there is none. */
    fun contentChildType(): ContentChildType? = source

    /** The v5 lead form's source type: the same API string as source(). */
    fun apiValue(): String? = source()

    fun progressionV2Type(): ProgressionV2Type {
        return progressionV2Type
    }

    companion object {

        fun fromProgressionV2Type(progressionV2TypeApiValue: String?): SponsorLeadEngagmentType? {
            // Checks entries in declaration order and returns the first whose progression type's
            // API value equals the argument. Unmatched values return null. Each entry uses a
            // different progression type, so a match points to exactly one entry.
            return values().firstOrNull { t -> t.progressionV2Type().apiValue() == progressionV2TypeApiValue }
        }
    }
}
