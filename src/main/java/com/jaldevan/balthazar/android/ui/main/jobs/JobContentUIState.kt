/*
 * Holds everything the job content screen shows: the content item, its matching media, sponsor
 * colour and details, and quiz fields that are filled in later by copying.
 */
package com.jaldevan.balthazar.android.ui.main.jobs

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post

/**
 * quizTitle has no default, so every construction must pass it, even as null.
 */
data class JobContentUIState(
    val content: SponsorInfoContent,
    val contentMedia: MediaWithFile?,
    val sponsorInfoColorCode: String?,
    val sponsorInfo: SponsorInfoWithMedias?,
    val quizId: String? = null,
    val quizToResume: Boolean = false,
    val quizToRestart: Boolean = false,
    val jobTestResultsPost: List<Post> = emptyList(),
    val quizTitle: String?
)
