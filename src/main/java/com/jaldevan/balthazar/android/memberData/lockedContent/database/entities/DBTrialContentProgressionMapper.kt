/*
 * Converts a ProgressionV2 into a DBTrialContentProgression row, storing the type as its API
 * string and the update date as an ISO 8601 string.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.database.entities

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

class DBTrialContentProgressionMapper : Mapper<ProgressionV2?, DBTrialContentProgression?> {
    override fun map(model: ProgressionV2?): DBTrialContentProgression? {
        // isSynced is not set here. storeProgressions flags the mapped rows as synced after
        // mapping, and a null input maps to null.
        if (model == null) return null
        val dbTrialContentProgression = DBTrialContentProgression()
        dbTrialContentProgression.member = model.member
        dbTrialContentProgression.contentId = model.contentId
        dbTrialContentProgression.type = model.type?.apiValue()
        dbTrialContentProgression.data = model.rawData
        dbTrialContentProgression.userUpdateAt = ISO8601DateFormatter.formatDate(model.userUpdatedAtDate)
        return dbTrialContentProgression
    }
}
