/*
 * Rebuilds an ExerciseMemberProgression from a stored DBExerciseProgression, reversing the forward
 * mappers. Typed fields are read from the data map by the same keys toDBExerciseProgressionData
 * writes, and each "items" entry goes through toExerciseItemProgression. The row's own columns and
 * the stored data map are then set on the result; a null row gives null.
 */
package com.jaldevan.balthazar.android.content.database.mappers.progressionsV2

import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBExerciseProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type

class DBExerciseProgressionInverseMapper : Mapper<DBExerciseProgression?, ExerciseMemberProgression?> {

    override fun map(model: DBExerciseProgression?): ExerciseMemberProgression? {
        if (model == null) return null

        val rawData = model.data
        // A missing data map or "items" key gives an empty list.
        val itemsProgressions = (rawData?.get("items") as? List<*>)
            ?.mapNotNull { toExerciseItemProgression(it) } ?: emptyList()

        // associateBy keeps only the last item for a repeated id, including several items that
        // fell back to an empty id. itemsCount uses the list size before that, so it can exceed
        // the map's size.
        return ExerciseMemberProgression(
            libraryBookId = rawData?.get("libraryBookId") as? String,
            status = ExerciseProgressionStatus.fromApiValue(rawData?.get("status") as? String),
            retryMode = ExerciseRetryMode.fromApiValue(rawData?.get("retryMode") as? String),
            elapsedDurationInSeconds = (rawData?.get("timeInSeconds") as? Number)?.toLong(),
            points = (rawData?.get("points") as? Number)?.toFloat(),
            maxPoints = (rawData?.get("maxPoints") as? Number)?.toFloat(),
            itemsProgressions = itemsProgressions.associateBy { it.id }.toMutableMap(),
            pooledItemIds = (rawData?.get("pooledItemIds") as? List<*>)?.map { it.toString() } ?: emptyList(),
            itemsCount = itemsProgressions.size
        ).apply {
            member = model.member
            contentId = model.contentId
            // The stored map is kept as is, so keys not read above are preserved.
            this.rawData = model.data
            userUpdatedAtDate = ISO8601DateFormatter.parseISOString(model.userUpdateAt)
            type = ProgressionV2Type.fromApiValue(model.type)
        }
    }
}
