/*
 * Maps each kind of content child to its apiValue string, in both directions. fromApiValue looks a
 * string up among the entries, and forContentInstance picks a type from the runtime class of a
 * content object.
 */
package com.jaldevan.balthazar.android.core.model.content

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.Post

import kotlin.jvm.JvmStatic

enum class ContentChildType(private val apiValue: String) {
    MEDIA("media"),
    CATEGORY("category"),
    POST("post"),
    EXERCISE("exercise"),
    EXERCISE_ITEM("exerciseItem"),
    QUIZ("quiz"),
    QUESTION("question"),
    FORM("form"),
    MYFUTURE_BOX("myFutureBox"),
    SPONSORINFO("sponsorinfo"),
    /**
     * Matching in fromApiValue is case-sensitive, so "sponsorInfo" resolves to this entry and
     * "sponsorinfo" to SPONSORINFO.
     */
    SPONSORINFO_IN_BOX("sponsorInfo"),
    JOB("job"),
    SPONSORID("sponsor"),
    SCHOOL_BASKET("schoolBasket"),
    CAMPUS("campus"),
    EVENT("event"),
    CAREER_BASKET("careerBasket"),
    STORY_BASKET("storyBasket"),
    MESSENGER("messenger"),
    WHATSAPP("whatsapp"),
    SHARE("share"),
    SPONSOR_BROCHURE("brochure"),
    SPONSOR_APPOINTMENTS("appointments"),
    LIBRARY_BOOK("librarybook"),
    LIBRARY_BOX("librarybox"),
    AD("ad"),
    PREFERENCE_BOX("box"),
    PREFERENCE("preference"),
    PARCOURSUP_FORMATION("parcoursupFormation"),
    REPORT_CONTENT_ERROR("mistakeReporting"),
    PROFILING_SCHOOL_BASKET("profilingSchoolBasket"),
    /** An application of the catalogue (ContentDatasource.getCategoryApplicationDescriptionChildren). */
    CATALOG_APPLICATION("application");

    fun apiValue(): String = apiValue

    companion object {

        @JvmStatic
        fun fromApiValue(apiValue: String?): ContentChildType? {
            if (apiValue == null) {
                return null
            }
            return values().firstOrNull { apiValue == it.apiValue }
        }

        /**
         * Only Media, Category, Post and Exercise are recognized, checked in this order; any other
         * content, or null, gives null.
         */
        fun forContentInstance(content: Content?): ContentChildType? {
            if (content is Media) {
                return ContentChildType.MEDIA
            } else if (content is Category) {
                return ContentChildType.CATEGORY
            } else if (content is Post) {
                return ContentChildType.POST
            } else if (content is Exercise) {
                return ContentChildType.EXERCISE
            }
            return null
        }
    }
}
