/*
 * Extends the progression provider contract with per-content feedback lookup and recording, so
 * callers can check for and save feedback through one interface.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.database

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

import unnamed.ContentFeedbackNegativeReason

/**
 * Handle content feedback progressions
 */

interface IDBContentFeedbackProgressionsManager : IProgressionsV2Provider {

    fun isFeedbackProgressionExists(contentId: String, type: ProgressionV2Type): Boolean

    /**
     * The implementation names otherReasonInput userInput and stores it only when it is not blank.
     */
    fun updateFeedbackProgression(
        contentId: String,
        type: ProgressionV2Type,
        isPositive: Boolean,
        negativeFeedbackReasons: List<ContentFeedbackNegativeReason>?,
        otherReasonInput: String?
    )
}
