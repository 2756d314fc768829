/*
 * Rebuilds a TrialContentProgression from a stored row, reversing DBTrialContentProgressionMapper,
 * so that DBTrialContentProgressionManager can return pending rows as ProgressionV2 requests.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.database.entities

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.lockedContent.model.TrialContentProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

class DBTrialContentProgressionInverseMapper : Mapper<DBTrialContentProgression?, TrialContentProgression?> {
    override fun map(model: DBTrialContentProgression?): TrialContentProgression? {
        if (model == null) return null
        val trialContentProgression = TrialContentProgression()
        trialContentProgression.member = model.member
        trialContentProgression.contentId = model.contentId
        trialContentProgression.rawData = model.data
        // The stored ISO 8601 string is parsed back into a Date, and the stored type string is
        // turned back into a ProgressionV2Type through fromApiValue.
        trialContentProgression.userUpdatedAtDate = ISO8601DateFormatter.parseISOString(model.userUpdateAt)
        trialContentProgression.type = ProgressionV2Type.fromApiValue(model.type)
        return trialContentProgression
    }
}
