/*
 * Bundles the sponsor, the campuses chosen for it and optional submitted media strings, which stay
 * null when not given.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo

data class SponsorLeadInputData(
    val sponsorInfo: SponsorInfo,
    val selectedCampus: List<SponsorCampus>,
    val submittedMedias: List<String>? = null
)
