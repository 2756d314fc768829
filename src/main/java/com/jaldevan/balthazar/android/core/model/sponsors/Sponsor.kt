/*
 * Holds an older (v5) sponsor page's display data: texts, URLs, contact links, medias, tags, quiz
 * and linked sponsors. It is a Parcelable whose fields are fixed at construction, and the only way
 * to build one is create. It exposes its medias through ContentWithMedia and takes part in
 * MyFuture lists as a MyFutureItem. Most accessors return the stored value unchanged, nulls
 * included; only mediaList and sponsorsIdsList turn a null list into an empty one.
 */
package com.jaldevan.balthazar.android.core.model.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import kotlinx.parcelize.Parcelize

/**
 * Older (v5) sponsor (a school or partner page), as ApiSponsorMapper builds it from the server's
 * entity; the current model is business.model.sponsors.SponsorInfo.
 */
@Parcelize
class Sponsor private constructor(
    private val id: String?,
    private val title: String?,
    private val shareLabel: String?,
    private val shareText: String?,
    private val isStoryEngagementActivated: Boolean,
    private val logoUrl: String?,
    private val figuresTitle: String?,
    private val excerpt: String?,
    private val url: String?,
    private val forceUrlDisplay: Boolean,
    private val displayUrlLabel: String?,
    private val mediaList: List<ContentChild>?,
    private val linkedFormId: String?,
    private val messengerUrl: String?,
    private val whatsappUrl: String?,
    private val phoneNumber: String?,
    private val tags: List<String>?,
    private val sponsorId: SponsorId?,
    private val isBrochureEnabled: Boolean,
    private val isCallEnabled: Boolean,
    private val publishState: String?,
    private val openURLinExternalBrowser: Boolean,
    private val displayFirstPosition: Boolean,
    private val contents: List<ApiSponsorContent>?,
    private val quizId: String?,
    private val quizTitle: String?,
    private val displayColor: String?,
    private val sponsorsIds: List<SponsorId>?,
    private val myFutureParentBox: MyFutureBox?,
) : ContentWithMedia, MyFutureItem {

    /**
     * This companion holds the only way to build a Sponsor, because the constructor is private.
     */
    companion object {
        /**
         * Passes all 29 arguments to the constructor by position, in the same order. Many
         * neighbouring parameters share the type String? or Boolean, so swapping two of them would
         * still compile; keep both lists in step.
         */
        @JvmStatic
        fun create(
            id: String?, title: String?, shareLabel: String?, shareText: String?, isStoryEngagementActivated: Boolean,
            logoUrl: String?, figuresTitle: String?, excerpt: String?, url: String?, forceUrlDisplay: Boolean,
            displayUrlLabel: String?, mediaList: List<ContentChild>?, linkedFormId: String?, messengerUrl: String?,
            whatsappUrl: String?, phoneNumber: String?, tags: List<String>?, sponsorId: SponsorId?,
            isBrochureEnabled: Boolean, isCallEnabled: Boolean, publishState: String?, openURLinExternalBrowser: Boolean,
            displayFirstPosition: Boolean, contents: List<ApiSponsorContent>?, quizId: String?, quizTitle: String?,
            displayColor: String?, sponsorsIds: List<SponsorId>?, myFutureParentBox: MyFutureBox?,
        ): Sponsor = Sponsor(
            id, title, shareLabel, shareText, isStoryEngagementActivated, logoUrl, figuresTitle, excerpt, url,
            forceUrlDisplay, displayUrlLabel, mediaList, linkedFormId, messengerUrl, whatsappUrl, phoneNumber, tags,
            sponsorId, isBrochureEnabled, isCallEnabled, publishState, openURLinExternalBrowser, displayFirstPosition,
            contents, quizId, quizTitle, displayColor, sponsorsIds, myFutureParentBox
        )
    }

    /**
     * Implements Content.id(). The id may be null, so lookups by id must cope with a missing one.
     */
    override fun id(): String? = id
    fun title(): String? = title
    fun excerpt(): String? = excerpt
    fun url(): String? = url
    fun forceUrlDisplay(): Boolean = forceUrlDisplay
    fun displayUrlLabel(): String? = displayUrlLabel
    /**
     * ContentWithMedia requires a non-null list, so a sponsor built with a null media list reports
     * an empty one. SponsorWithMedias compares its loaded medias against the size of this list.
     */
    override fun mediaList(): List<ContentChild> = mediaList ?: emptyList()
    fun linkedFormId(): String? = linkedFormId
    fun messengerUrl(): String? = messengerUrl
    fun whatsappUrl(): String? = whatsappUrl
    /**
     * Unlike mediaList, a null tag list is returned as null.
     */
    fun tags(): List<String>? = tags
    fun sponsorId(): SponsorId? = sponsorId
    fun isBrochureEnabled(): Boolean = isBrochureEnabled
    fun isCallEnabled(): Boolean = isCallEnabled
    fun publishState(): String? = publishState
    fun openURLinExternalBrowser(): Boolean = openURLinExternalBrowser
    fun displayFirstPosition(): Boolean = displayFirstPosition
    /**
     * Returns the network entities exactly as they were given to create, not mapped model objects.
     */
    fun contents(): List<ApiSponsorContent>? = contents
    fun quizId(): String? = quizId
    fun quizTitle(): String? = quizTitle
    fun displayColor(): String? = displayColor
    /**
     * Returns the SponsorId objects, and may return null. sponsorsIdsList drops the null ids:
     * sponsors with ids A, null and B give ["A", "B"].
     */
    fun sponsorsIds(): List<SponsorId>? = sponsorsIds

    /** The ids of its sponsors, the null ones left out. */
    fun sponsorsIdsList(): List<String> = sponsorsIds?.mapNotNull { it.id } ?: emptyList()
}
