/*
 * Builds the data map for a story viewed progression, holding the submitted medias under the key
 * that DBStoryViewProgressionInverseMapper reads.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.model.progressions.SponsorStoryViewedProgression

private const val STORY_VIEWED_PROGRESSION_SUBMITTED_MEDIAS = "submittedMedias"

fun toStoryViewedProgressionData(model: SponsorStoryViewedProgression): Map<String, Any?> {
    val data = mutableMapOf<String, Any?>()
    // An empty list leaves the map empty.
    if (model.submittedMedias.isNotEmpty()) {
        data.put(STORY_VIEWED_PROGRESSION_SUBMITTED_MEDIAS, model.submittedMedias)
    }
    return data
}
