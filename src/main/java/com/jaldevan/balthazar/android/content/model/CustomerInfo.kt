/*
 * Holds a customer's display, popup, share and sponsored-page settings as an immutable value where
 * only id is required; every other field defaults to null, or false for the sponsored-page flag.
 * Two derived checks read it: one by id prefix, one by sponsor id.
 */
package com.jaldevan.balthazar.android.content.model

data class CustomerInfo(
    val id: String,
    val sponsorId: String? = null,
    val sponsorInfoId: String? = null,
    val baseline: String? = null,
    val exerciseBaseline: String? = null,
    val color: String? = null,
    val secondaryColor: String? = null,
    val mediaId: String? = null,
    val webLink: String? = null,
    val rankingType: String? = null,
    val popupContent: String? = null,
    val popupValidationLabel: String? = null,
    val popupValidationSource: String? = null,
    val popupOptions: List<PopupOption>? = null,
    val shareContent: String? = null,
    val shareQuizResultForFriends: String? = null,
    val shareQuizResultForParents: String? = null,
    val isSponsoredPageEnabled: Boolean = false,
    val sponsoredPageBannerMediaId: String? = null,
    val sponsoredPageLogoMediaId: String? = null,
    val sponsoredPageWebsiteUrl: String? = null,
    val sponsoredPageWebsiteLabel: String? = null,
    val sponsoredPageShareMessage: String? = null
) {
    /**
     * Recomputed on each read from the id prefix, so "migrated_abc" gives true and "abc" gives
     * false.
     */
    val isMigratedCustomerInfo: Boolean get() = id.startsWith(CUSTOMER_INFO_MIGRATED)

    /**
     * Matches sponsorId against four fixed ids; a null sponsorId matches none and gives false.
     */
    fun shouldDisplayAsSponsorizedPageForRetroCompat(): Boolean {
        return listOf(
                "65a6580839268773a6c74460",
                "67e66a124552ff13b612027f",
                "5db0514aa58ce61e16e1cd66",
                "61c18943e04f713531b69687"
            ).contains(sponsorId)
    }

    data class PopupOption(
        val label: String,
        val source: String? = null
    )
}
