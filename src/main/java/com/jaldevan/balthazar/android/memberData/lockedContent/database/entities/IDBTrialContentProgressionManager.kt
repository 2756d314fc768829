/*
 * Extends the progressions provider contract with a local update of one trial-content progression
 * and a lookup of the content ids stored for a type.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.database.entities

import com.jaldevan.balthazar.android.memberData.lockedContent.model.TrialContentProgression
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

interface IDBTrialContentProgressionManager : IProgressionsV2Provider {
    fun updateTrialContentProgression(progression: TrialContentProgression)
    fun getTrialContentProgressionIdsForType(contentType: String?): List<String>
}
