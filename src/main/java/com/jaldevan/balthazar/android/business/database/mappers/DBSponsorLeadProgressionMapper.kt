/*
 * Turns a ProgressionV2 into a DBSponsorLeadProgression for storage. It copies member and
 * contentId, stores the type as its API string and stores the date as an ISO 8601 string, which is
 * what DBSponsorLeadProgressionInverseMapper parses back.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBSponsorLeadProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

class DBSponsorLeadProgressionMapper : Mapper<ProgressionV2?, DBSponsorLeadProgression?> {

    override fun map(model: ProgressionV2?): DBSponsorLeadProgression? {
        if (model == null) {
            return null
        }
        val progression = DBSponsorLeadProgression()
        progression.member = model.member
        progression.contentId = model.contentId
        progression.type = model.type?.apiValue()
        // The raw data map is stored as it is, and the lead fields are not encoded again here.
        progression.data = model.rawData
        progression.userUpdateAt = ISO8601DateFormatter.formatDate(model.userUpdatedAtDate)
        return progression
    }
}
