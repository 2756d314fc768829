/*
 * Rebuilds a challenge progression from its stored row. The current and best badges come from the
 * numeric progress and bestProgress entries of the raw data map. The remaining fields are copied,
 * the ISO timestamp is parsed, and the type string is resolved through ProgressionV2Type.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBChallengeProgression
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

class DBChallengeProgressionInverseMapper : Mapper<DBChallengeProgression?, ChallengeMemberProgression?> {

    override fun map(model: DBChallengeProgression?): ChallengeMemberProgression? {
        model?.let {
            val rawData = model.data
            // A missing map, a missing key or a non-number value each give 0, and any Number
            // subtype is accepted, whether Int, Long or Double.
            val progensProgression: Number = rawData?.get("progress") as? Number ?: 0

            // Best progress falls back to the current progress when missing
            val bestProgensProgression: Number = rawData?.get("bestProgress") as? Number ?: progensProgression

            // Both values are truncated by toInt before conversion, so a stored 2.7 counts as 2.
            val progress = ChallengeMemberProgression(
                ChallengeMemberProgression.convertProgressValueToBadgeObtained(progensProgression.toInt()),
                ChallengeMemberProgression.convertProgressValueToBadgeObtained(bestProgensProgression.toInt())
            )

            progress.member = it.member
            progress.contentId = it.contentId

            // The full raw map is kept, so entries other than the two progress values survive a
            // round trip.
            progress.rawData = it.data
            progress.userUpdatedAtDate = ISO8601DateFormatter.parseISOString(it.userUpdateAt)

            progress.type = ProgressionV2Type.fromApiValue(it.type)
            return progress

        }
        return null
    }
}
