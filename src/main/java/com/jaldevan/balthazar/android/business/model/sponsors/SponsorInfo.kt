/*
 * Holds one sponsor's profile as a Parcelable value: display settings, engagement flags, linked
 * contents, media, campuses, domains and figures. It serves as ContentWithMedia and MyFutureItem
 * through its id and media accessors. The two media-file vars are assigned after construction and
 * come back null after a parcel round trip.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcelable
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * whatsappUrl, exerciseId, exerciseTitle and myFutureParentBox have no default, so every caller
 * must pass them, even as null.
 */
@Parcelize
data class SponsorInfo(
    val id: String?,
    val name: String?,

    val title: String? = null,
    val excerpt: String? = null,
    val url: String? = null,
    val tags: List<String> = listOf(),
    val displayFirstPosition: Boolean = false,
    val forceUrlDisplay: Boolean = false,
    val openURLinExternalBrowser: Boolean = false,
    val displayUrlLabel: String? = null,
    val displayColor: String? = null,

    val whatsappUrl: String?,
    val isCallEnabled: Boolean = false,
    val isBrochureEnabled: Boolean = false,
    val isInterstitialAdEngagementEnabled: Boolean = false,
    val isStoryEngagementActivated: Boolean = false,
    val exerciseId: String?,
    val exerciseTitle: String?,

    val contents: List<SponsorInfoContent> = listOf(),
    val mediaList: List<ContentChild> = listOf(),
    val sponsorIds: List<SponsorId> = listOf(),
    val campusList: List<SponsorCampus> = listOf(),
    val myFutureParentBox: MyFutureBox?,

    val emailDeliverableCheckEnabled: Boolean = false,

    val shareLabel: String? = null,
    val shareText: String? = null,

    val domains: List<SponsorDomain> = listOf(),
    val sponsorInfoType: SponsorInfoType? = null,
    val figures: List<SponsorInfoFigure> = listOf(),
    val figuresTitle: String? = null,

    ) : ContentWithMedia, MyFutureItem, Parcelable {

    // Loaded separately, not written to the parcel
    @IgnoredOnParcel
    var mediaFile: MediaWithFile? = null
    @IgnoredOnParcel
    var logoMediaFile: MediaWithFile? = null

    override fun id(): String? {
        return id
    }

    /**
     * Returns a fresh mutable copy, so changes made through the returned list never reach the
     * stored property.
     */
    override fun mediaList(): List<ContentChild> {
        return mediaList.toMutableList()
    }

    /**
     * Entries whose id is null are dropped, so the result can be shorter than sponsorIds, and it
     * is empty when sponsorIds is.
     */
    fun sponsorsIdsList(): List<String> {
        return sponsorIds.mapNotNull { it.id }
    }

    /**
     * The first entry is treated as the main sponsor. This is read anew from the list on each
     * access, and is null when the list is empty.
     */
    val sponsor: SponsorId? get() {
        return sponsorIds.firstOrNull()
    }
}
