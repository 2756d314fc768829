/*
 * Flattens a ProgressionV2 into a stored progression row: member and content are copied, the type
 * becomes its API string, the raw data map is kept as is, and the update date is written as ISO
 * text.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2

class DBChallengeProgressionMapper : Mapper<ProgressionV2?, DBChallengeProgression?> {

    override fun map(model: ProgressionV2?): DBChallengeProgression? {
        model?.let {
            // The new row keeps objectId 0 and isSynced false.
            val progress = DBChallengeProgression()
            progress.member = it.member
            progress.contentId = it.contentId
            progress.type = it.type?.apiValue()
            // Progress values are not written separately, because the inverse mapper reads them
            // back from this map.
            progress.data = it.rawData
            progress.userUpdateAt = ISO8601DateFormatter.formatDate(it.userUpdatedAtDate)
            return progress
        }
        return null
    }
}
