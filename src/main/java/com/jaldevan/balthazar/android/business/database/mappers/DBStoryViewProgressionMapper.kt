/*
 * Turns a ProgressionV2 into a DBSponsorStoryProgression for storage. The shared fields are
 * copied, the type becomes its API string, the date becomes an ISO 8601 string, and the raw data
 * map is stored unchanged.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBSponsorStoryProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

class DBStoryViewProgressionMapper : Mapper<ProgressionV2?, DBSponsorStoryProgression?> {

    override fun map(model: ProgressionV2?): DBSponsorStoryProgression? {
        if (model == null) {
            return null
        }
        val progression = DBSponsorStoryProgression()
        progression.member = model.member
        progression.contentId = model.contentId
        progression.type = model.type?.apiValue()
        progression.data = model.rawData
        progression.userUpdateAt = ISO8601DateFormatter.formatDate(model.userUpdatedAtDate)
        // active is copied as well, and DBStoryViewProgressionInverseMapper reads it back.
        progression.active = model.active
        return progression
    }
}
