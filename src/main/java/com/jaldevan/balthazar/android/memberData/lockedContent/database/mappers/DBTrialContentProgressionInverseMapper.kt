/*
 * Rebuilds a TrialContentProgression from a stored DBTrialContentProgression row. It copies
 * member, content id and raw data, parses the stored update timestamp string back into a date, and
 * resolves the stored type string through ProgressionV2Type.fromApiValue.
 */
package com.jaldevan.balthazar.android.memberData.lockedContent.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.lockedContent.database.entities.DBTrialContentProgression
import com.jaldevan.balthazar.android.memberData.lockedContent.model.TrialContentProgression
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

class DBTrialContentProgressionInverseMapper: Mapper<DBTrialContentProgression?, TrialContentProgression?> {

    override fun map(model: DBTrialContentProgression?): TrialContentProgression? {

        // A null row gives null, and no TrialContentProgression is created.
        return model?.let {
            TrialContentProgression().apply {
                member = model.member
                contentId = model.contentId
                rawData = model.data
                userUpdatedAtDate = ISO8601DateFormatter.parseISOString(model.userUpdateAt)
                type = ProgressionV2Type.fromApiValue(model.type)
            }
        }
    }

}
