/*
 * Declares the feedback operations that DBFeedbackProgressionsManager implements on top of
 * IProgressionsV2Provider.
 */
package com.jaldevan.balthazar.android.memberData.contentFeedback.database

import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

import unnamed.FeedBackNegativeReason

interface IDBFeedbackProgressionsManager : IProgressionsV2Provider {
    fun isFeedbackProgressionExists(contentId: String, type: ProgressionV2Type): Boolean
    /**
     * Callers pass the negative reasons and optional free text; the implementation stores the free
     * text only when it is not blank.
     */
    fun updateFeedbackProgression(contentId: String,
                                  type: ProgressionV2Type,
                                  isPositive: Boolean,
                                  negativeFeedbackReasons: List<FeedBackNegativeReason>?,
                                  otherReasonInput: String?)
}
