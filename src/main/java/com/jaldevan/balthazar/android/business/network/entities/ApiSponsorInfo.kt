/*
 * Describes one sponsor info entry that Moshi decodes. It adds names, links, display and
 * engagement flags, media and nested content on top of the members inherited from ApiMyFutureItem.
 * Most references are nullable and start as null.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSponsorInfo : ApiMyFutureItem() {

    var name: String? = null
    var sponsorInfoType: String? = null
    var domains: List<ApiDomain>? = null
    var type: String? = null
    /**
     * The Boolean flags are non-nullable and start false. Each one reads false until something
     * sets it.
     */
    var openURLinExternalBrowser: Boolean = false
    var form: String? = null
    var forceDisplayOfUrl: Boolean = false
    var excerpt: String? = null
    var exercise: String? = null
    var exerciseTitle: String? = null
    var url: String? = null
    var displayUrlLabel: String? = null
    var displayFirstPosition: Boolean = false
    var brochureActivated: Boolean = false
    var callActivated: Boolean = false
    var messengerUrl: String? = null
    var whatsappUrl: String? = null
    var tags: List<String>? = null
    var shareText: String? = null
    var shareButtonLabel: String? = null
    /**
     * Unlike the other lists, medias is non-null and starts as an empty list.
     */
    var medias: List<ApiChild> = ArrayList()
    var publishState: String? = null
    var contents: List<ApiSponsorInfoContent?>? = null
    var title: String? = null
    var figuresContent: ApiSponsorInfoFiguresContent? = null
    var emailDeliverableCheckEnabled: Boolean = false
    var storyEngagementActivated: Boolean = false
    var interstitialAdEngagementActivated: Boolean = false
    var schoolBasketMediaId: String? = null
    /**
     * The list may be null, and so may its individual entries.
     */
    var sponsorsArray: List<ApiSponsorId?>? = null
    var campusArray: List<ApiCampus?>? = null
    var displayColor : String? = null

}
