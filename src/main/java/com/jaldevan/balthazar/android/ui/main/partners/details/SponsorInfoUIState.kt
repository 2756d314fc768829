/*
 * Holds the immutable state of a sponsor details screen: the sponsor with its media, its content
 * entries with their media and titles, and flags and labels for optional action buttons.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * Button flags default to false and labels and share text to null, so a state built from only the
 * sponsor and the three lists shows no buttons; the sponsor may be null and media entries may be
 * null.
 */
data class SponsorInfoUIState(
    val sponsorInfoWithMedias: SponsorInfoWithMedias?,
    val sponsorInfoContentList: List<SponsorInfoContent>,
    val sponsorContentMediaList: List<MediaWithFile?>,
    val showShareButton: Boolean = false,
    val shareButtonLabel: String? = null,
    val shareText: String? = null,
    val showBrochureButton: Boolean = false,
    val showCallButton: Boolean = false,
    val showWhatsappButton: Boolean = false,
    val showWebsiteButton: Boolean = false,
    val websiteButtonLabel: String? = null,
    val showEventsButton: Boolean = false,
    val showQuizButton: Boolean = false,
    val quizButtonLabel: String? = null,
    val sponsorInfoContentTitles: List<String>
)
