/*
 * Turns an ApiBattle received from the network into the domain Battle and drops anything that
 * lacks the ids the domain model needs. map rejects the whole battle when its id is null or blank,
 * fills missing numbers and status with defaults, and delegates content, results and challengers
 * to private helpers. A helper that returns null marks an entry as unusable. mapNotNull or the
 * progression loop then leaves that entry out, so the domain lists and maps can be shorter than
 * the api ones.
 */
package com.jaldevan.balthazar.android.friends.network.mappers

import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.toExerciseItemProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemMemberProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.friends.model.Battle
import com.jaldevan.balthazar.android.friends.network.entities.ApiBattle

class ApiBattleMapper : Mapper<ApiBattle?, Battle?> {

    override fun map(model: ApiBattle?): Battle? {
        // A blank id counts as missing, and this check is what lets the !! below succeed.
        if (model == null || model.id.isNullOrBlank()) {
            return null
        }

        return Battle(
            id = model.id!!,
            durationInMinutes = model.durationInMinutes ?: 0,
            endDate = ISO8601DateFormatter.parseISOString(model.endDate),
            initiatorMemberId = model.initiatorMemberId,
            libraryBookId = model.libraryBookId,
            status = model.status?.let { Battle.Status.fromApiValue(it) } ?: Battle.Status.UNKNOWN,
            content = model.content?.let { mapApiContent(it) },
            results = model.results
                ?.mapNotNull { (memberId, result) -> 
                    (result?.let { mapApiResult(it) })?.let { memberId to it } 
                }
                ?.toMap() ?: emptyMap(),
            challengers = model.challengers
                ?.mapNotNull { (memberId, challenger) -> 
                    (challenger?.let { mapApiChallenger(it) })?.let { memberId to it } 
                }
                ?.toMap() ?: emptyMap()
        )
    }

    private fun mapApiContent(apiContent: ApiBattle.ApiContent): Battle.Content {
        return Battle.Content(
            disciplines = apiContent.disciplines?.mapNotNull { mapApiDiscipline(it) } ?: emptyList(),
            exerciseItems = apiContent.exerciseItems?.mapNotNull { mapApiExerciseItem(it) } ?: emptyList()
        )
    }

    private fun mapApiDiscipline(apiDiscipline: ApiBattle.ApiContent.ApiDiscipline): Battle.Content.Discipline? {
        val disciplineId = apiDiscipline.id ?: return null
        return Battle.Content.Discipline(
            id = disciplineId,
            title = apiDiscipline.title,
            mediaIcon = apiDiscipline.mediaIcon,
            chapters = apiDiscipline.chapters?.mapNotNull { mapApiChapter(it) } ?: emptyList()
        )
    }

    private fun mapApiChapter(apiChapter: ApiBattle.ApiContent.ApiChapter): Battle.Content.Chapter? {
        val chapterId = apiChapter.id ?: return null
        return Battle.Content.Chapter(
            id = chapterId,
            title = apiChapter.title
        )
    }

    /**
     * Both id and exerciseId are required: an item with id "e1" but no exerciseId returns null and
     * is left out of the content, while chapterId and disciplineId may stay null.
     */
    private fun mapApiExerciseItem(apiExerciseItem: ApiBattle.ApiContent.ApiExerciseItem): Battle.Content.ExerciseItem? {
        val id = apiExerciseItem.id
        val exerciseId = apiExerciseItem.exerciseId
        if (id == null || exerciseId == null) {
            return null
        }

        return Battle.Content.ExerciseItem(
            id = id,
            exerciseId = exerciseId,
            chapterId = apiExerciseItem.chapterId,
            disciplineId = apiExerciseItem.disciplineId
        )
    }

    private fun mapApiResult(apiResult: ApiBattle.ApiResult): Battle.Result {
        val progressionsByItem = mutableMapOf<String, ExerciseItemMemberProgression>()
        // A progression that the shared converter cannot map comes back as null and is skipped, so
        // the map holds only converted entries.
        apiResult.progressionsByExerciseItem?.forEach { (id, apiProgression) ->
            toExerciseItemProgression(apiProgression)?.let {
                progressionsByItem[id] = it
            }
        }

        // Missing numbers default to zero; for example, null points with maxPoints 10 give a
        // result of 0f out of 10.
        return Battle.Result(
            status = apiResult.status?.let { Battle.Status.fromApiValue(it) } ?: Battle.Status.UNKNOWN,
            points = apiResult.points ?: 0f,
            maxPoints = apiResult.maxPoints ?: 0,
            progressionsByItem = progressionsByItem
        )
    }

    private fun mapApiChallenger(apiChallenger: ApiBattle.ApiChallenger): Battle.Challenger? {
        val id = apiChallenger.id ?: return null
        return Battle.Challenger(
            id = id,
            name = apiChallenger.name,
            levelOfEducation = apiChallenger.levelOfEducation,
            avatarMediaId = apiChallenger.avatarMediaId
        )
    }
}
