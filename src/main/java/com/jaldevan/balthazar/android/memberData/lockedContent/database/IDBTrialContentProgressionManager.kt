/*
 * Contract for the trial-content manager: adds local progression updates and per-type content-id
 * lookup on top of the provider calls used for sync.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.database

import com.jaldevan.balthazar.android.memberData.lockedContent.model.TrialContentProgression
import com.jaldevan.balthazar.android.progressionsV2.service.IProgressionsV2Provider

interface IDBTrialContentProgressionManager: IProgressionsV2Provider {
    fun updateTrialContentProgression(progression: TrialContentProgression)
    fun getTrialContentProgressionIdsForType(contentType: String): List<String>
}
