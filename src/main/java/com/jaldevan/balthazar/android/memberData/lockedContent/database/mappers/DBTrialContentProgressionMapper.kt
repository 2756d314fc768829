/*
 * Turns any ProgressionV2 into a DBTrialContentProgression row, the reverse of
 * DBTrialContentProgressionInverseMapper. The type is stored as its API value string and the date
 * as an ISO8601DateFormatter string, so both mappers must use the same encodings for a row to
 * round-trip.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.lockedContent.database.entities.DBTrialContentProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

class DBTrialContentProgressionMapper: Mapper<ProgressionV2?, DBTrialContentProgression?> {

    override fun map(model: ProgressionV2?): DBTrialContentProgression? {

        return model?.let {
            DBTrialContentProgression().apply {
                member = model.member
                contentId = model.contentId
                // A null type leaves the stored type null.
                type = model.type?.apiValue()
                data = model.rawData
                userUpdateAt = ISO8601DateFormatter.formatDate(model.userUpdatedAtDate)
            }
        }
    }

}
