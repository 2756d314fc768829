/*
 * Holds one piece of content as a Parcelable data class, with its type and the settings for
 * showing dimension-test results. Predicate methods classify it from contentType, mediaList and
 * onDemand. Only constructor properties are written to the Parcel. The body vars are skipped and
 * come back as empty defaults on any instance rebuilt from a Parcel.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcelable
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestsSphere
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class Post (
    val id: String?,
    val title: String?,
    val content: String?,
    val contentType: ContentType?,
    val textToSpeech: Boolean = false,
    val needRefresh: Boolean = false,
    val mediaList: List<ContentChild> = emptyList(),
    val onDemand: Boolean = false,
    var exercisesWithDimensions: List<String> = emptyList(),
    val dimensionsResultDisplayType: String? = null,
    var nbBestSpheresDisplay: Int = 0,
    val nbWorstSpheresDisplay: Int = 0,
    val maxAnalysisMessagesDisplay: Int = 0,
    val aiGeneratedByMemberId: String? = null,
    var fromLibraryBookId: String? = null,
): ContentWithMedia, Parcelable {
    /**
     * Body properties are left out of equals, hashCode, toString and copy(), so a copy() of a Post
     * starts with all five of these empty.
     */
    @IgnoredOnParcel
    var testSpheres: List<ApiTestsSphere> = emptyList()
    @IgnoredOnParcel
    var testAnalysisMessages: List<ApiTestAnalysisMessage> = emptyList()
    @IgnoredOnParcel
    var quizzesWithDimensionTestParentCategory: Map<String, Category?> = hashMapOf() // String = quizId, Category = parent category
    @IgnoredOnParcel
    var quizzesWithDimensionTesttParentSponsors: Map<String, String> = hashMapOf() // String = quizId, String = parent sponsor id / category id or parent category id
    @IgnoredOnParcel
    var quizzesWithDimensions: List<String> = emptyList() // ids of the quizzes whose dimension test results this post shows

    companion object {
        const val POST_DIMENSION_RESULT_DISPLAY_TYPE_RADAR = "radar"
    }

    /**
     * Together with mediaList() below, this meets the ContentWithMedia contract by returning the
     * constructor values unchanged.
     */
    override fun id(): String? {
        return id
    }

    override fun mediaList(): List<ContentChild> {
        return mediaList
    }

    fun isPostCourse(): Boolean {
        return ContentType.COURSE == contentType
    }

    /**
     * Every type in the lock-config list also counts here through the nested call. For example,
     * MIND_MAP returns true. SUBJECT and ESSENTIAL appear in both lists, so the repeat does not
     * change the result.
     */
    fun isPostWithPDFContentType(): Boolean {
        return ContentType.SUBJECT == contentType ||
                ContentType.CORRECTION_PDF == contentType ||
                ContentType.ESSENTIAL == contentType ||
                ContentType.ANNALS == contentType ||
                isPostWithPDFWithSpecificLockConfig()
    }

    fun isPostWithPDFWithSpecificLockConfig(): Boolean {
        return ContentType.CONTENT_PDF == contentType ||
                ContentType.PRACTICE_ANNAL == contentType ||
                ContentType.EXPLANATION == contentType ||
                ContentType.INFOGRAPHIC == contentType ||
                ContentType.EXPRESS_CORRECTION == contentType ||
                ContentType.SUBJECT == contentType ||
                ContentType.ESSENTIAL == contentType ||
                ContentType.ANNALS_SUBJECT == contentType ||
                ContentType.MIND_MAP == contentType
    }

    /**
     * None of these three types appears in either PDF list above, so isPostWithPDFContentType
     * returns false for practice PDFs.
     */
    fun isPracticePDFPost(): Boolean {
        return ContentType.PRACTICE_SUBJECT_PDF == contentType ||
                ContentType.PRACTICE_CORRECTION_PDF == contentType ||
                ContentType.PRACTICE_TOOLKIT_PDF == contentType
    }

    /**
     * HTML video -> Video displayed in HTML
     * @return true if Post is for HTML Video, else return false
     */
    fun isPostVideoHTML(): Boolean {
        // Both video checks need COURSE_VIDEO. A COURSE_VIDEO with empty media and onDemand true,
        // or with media and onDemand false, matches neither check.
        return ContentType.COURSE_VIDEO == this.contentType && this.mediaList.isEmpty() && !this.onDemand
    }

    /**
     * Video OnDemand
     * @return true if Post is an on-demand video, else return false
     */
    fun isPostVideoOnDemand(): Boolean {
        return ContentType.COURSE_VIDEO == this.contentType && this.mediaList.isNotEmpty() && this.onDemand
    }

    /**
     * return if Post is AI generated quiz or not.
     */
    fun isAIGenerated() : Boolean {
        // A blank id such as " " counts as not AI-generated, the same as null.
        return !aiGeneratedByMemberId.isNullOrBlank()
    }


    /**
     * Zero means the parcelled data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

}
