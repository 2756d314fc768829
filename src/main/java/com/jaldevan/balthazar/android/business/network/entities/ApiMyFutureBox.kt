/*
 * Holds one box entry decoded from JSON, extending ApiMyFutureItem. With no @Json annotations,
 * each JSON key must match its property name exactly, and a missing key keeps the default shown:
 * null, false or 0.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiMyFutureBox : ApiMyFutureItem() {
    var appEventSectionId: String? = null
    var backgroundColor: String? = null
    /**
     * Both the list and its elements are nullable, since the JSON may omit the array or contain
     * null entries.
     */
    var children: List<ApiChild?>? = null
    var deeplink: String? = null
    var description: String? = null
    var displayCareerBasket = false
    var displayType: String? = null
    var doNotShuffle = false
    var emptyMessage: String? = null
    var hidden = false
    var icon: String? = null
    var initialDisplayCount = 0
    var isFooter = false
    var isRoot = false
    var libraryBook: String? = null
    var matchMyWishedDomains = false
    var matchMyWishedDomainsRoot = false
    var matchOtherWishedDomains = false
    var needsSubscription = false
    var title: String? = null
}
