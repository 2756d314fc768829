package com.jaldevan.balthazar.android.ui.main.partners.stories.basket

import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.content.model.MediaWithFile

/**
 * Sponsored Story model for compose display.
 */
data class UISponsorStory(
    val story: SponsorStory,
    val mediasForDisplay: List<MediaWithFile>,
    val mediaIds: List<String>
)
