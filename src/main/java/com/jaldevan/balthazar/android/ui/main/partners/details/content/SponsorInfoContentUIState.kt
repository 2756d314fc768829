/*
 * Holds, as one immutable value, everything a sponsor content details view needs: the content with
 * its optional media and colour code, sponsor data, exercise state and labels, job test result
 * posts, and which action buttons to show.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post

/**
 * Only the exercise, post-list and website-button fields have defaults (null, false or empty), so
 * callers can leave them out. Every other field must be passed, even those that accept null.
 */
data class SponsorInfoContentUIState(
    val content: SponsorInfoContent,
    val contentMedia: MediaWithFile?,
    val sponsorInfoColorCode: String?,
    val sponsorInfo: SponsorInfoWithMedias?,
    val exerciseId: String? = null,
    val exerciseToResume: Boolean = false,
    val exerciseToRestart: Boolean = false,
    val exerciseButtonLabel: String?,
    val jobTestResultsPost: List<Post> = emptyList(),
    val exerciseTitle: String?,
    val showBrochureButton: Boolean,
    val showCallButton: Boolean,
    val showWhatsappButton: Boolean,
    val showWebsiteButton: Boolean = false,
    val websiteButtonLabel: String? = null
)
