/*
 * One media entry of a sponsor story with optional action targets.
 */
package com.jaldevan.balthazar.android.business.model.myfuture

import com.jaldevan.balthazar.android.core.model.customization.ButtonCustomization

data class SponsorStoryItem(
    val mediaId: String,
    val deeplink: String? = null,
    val sponsorInfoId: String? = null,
    val url: String? = null,
    val moreButtonCustom: ButtonCustomization? = null
) {
    /**
     * True if deeplink, sponsorInfoId or url has non-blank text. A url of only spaces gives false.
     */
    fun hasValidAction(): Boolean =
        !deeplink.isNullOrBlank() ||
                !sponsorInfoId.isNullOrBlank() ||
                !url.isNullOrBlank()
}
