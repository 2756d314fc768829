/*
 * Describes what the sponsor categories screen can show: Loading until data arrives, then Loaded
 * with the sponsor (null when none was found), an optional customer category, its disciplines, and
 * the share and website button settings.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.categories

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon

sealed class SponsorInfoCategoriesUIState {
    object Loading : SponsorInfoCategoriesUIState()
    data class Loaded(
        val sponsorInfoWithMedias: SponsorInfoWithMedias?,
        val customerCategory: CategoryWithIcon? = null,
        val disciplines: List<CategoryWithIcon>,
        val showShareButton: Boolean = false,
        val shareButtonLabel: String? = null,
        val shareText: String? = null,
        val showWebsiteButton: Boolean = false) : SponsorInfoCategoriesUIState()
}
