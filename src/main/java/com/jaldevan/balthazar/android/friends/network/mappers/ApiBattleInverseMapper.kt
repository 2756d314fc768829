/*
 * Converts a domain Battle back into the ApiBattle network entity, the reverse direction of
 * ApiBattleMapper. map copies the top-level fields and hands content, per-member results and
 * per-member challengers to private helpers. Each helper builds a new Api object with apply and
 * copies fields one to one. No entry is filtered out, so the lists keep their order and length and
 * the maps keep their member-id keys.
 */
package com.jaldevan.balthazar.android.friends.network.mappers

import com.jaldevan.balthazar.android.content.database.mappers.progressionsV2.toApiExerciseItemProgression
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.friends.model.Battle
import com.jaldevan.balthazar.android.friends.network.entities.ApiBattle

class ApiBattleInverseMapper : Mapper<Battle?, ApiBattle?> {

    /**
     * A null Battle yields a null ApiBattle, so an optional battle can be passed straight through.
     */
    override fun map(model: Battle?): ApiBattle? {
        if (model == null) {
            return null
        }

        return ApiBattle().apply {
            id = model.id
            durationInMinutes = model.durationInMinutes
            // The end date is written as an ISO 8601 string by the same formatter ApiBattleMapper
            // uses to parse it.
            endDate = ISO8601DateFormatter.formatDate(model.endDate)
            initiatorMemberId = model.initiatorMemberId
            libraryBookId = model.libraryBookId
            // Status is sent as its apiValue, which Battle.Status.fromApiValue reads back on the
            // way in; a null status stays null.
            status = model.status?.apiValue
            content = model.content?.let { mapToApiContent(it) }
            // mapValues converts only the values, so {"m1": r1} becomes {"m1": ApiResult of r1}
            // with the same key.
            results = model.results.mapValues { mapToApiResult(it.value) }
            challengers = model.challengers.mapValues { mapToApiChallenger(it.value) }
        }
    }

    private fun mapToApiContent(content: Battle.Content): ApiBattle.ApiContent {
        return ApiBattle.ApiContent().apply {
            disciplines = content.disciplines.map { mapToApiDiscipline(it) }
            exerciseItems = content.exerciseItems.map { mapToApiExerciseItem(it) }
        }
    }

    private fun mapToApiDiscipline(discipline: Battle.Content.Discipline): ApiBattle.ApiContent.ApiDiscipline {
        return ApiBattle.ApiContent.ApiDiscipline().apply {
            id = discipline.id
            title = discipline.title
            mediaIcon = discipline.mediaIcon
            chapters = discipline.chapters.map { mapToApiChapter(it) }
        }
    }

    private fun mapToApiChapter(chapter: Battle.Content.Chapter): ApiBattle.ApiContent.ApiChapter {
        return ApiBattle.ApiContent.ApiChapter().apply {
            id = chapter.id
            title = chapter.title
        }
    }

    private fun mapToApiExerciseItem(exerciseItem: Battle.Content.ExerciseItem): ApiBattle.ApiContent.ApiExerciseItem {
        return ApiBattle.ApiContent.ApiExerciseItem().apply {
            id = exerciseItem.id
            exerciseId = exerciseItem.exerciseId
            chapterId = exerciseItem.chapterId
            disciplineId = exerciseItem.disciplineId
        }
    }

    private fun mapToApiResult(result: Battle.Result): ApiBattle.ApiResult {
        return ApiBattle.ApiResult().apply {
            status = result.status?.apiValue
            points = result.points
            maxPoints = result.maxPoints
            // Progressions keep their exercise item id keys and are converted by the shared
            // progressionsV2 helper.
            progressionsByExerciseItem = result.progressionsByItem.mapValues { toApiExerciseItemProgression(it.value) }
        }
    }

    private fun mapToApiChallenger(challenger: Battle.Challenger): ApiBattle.ApiChallenger {
        return ApiBattle.ApiChallenger().apply {
            id = challenger.id
            name = challenger.name
            levelOfEducation = challenger.levelOfEducation
            avatarMediaId = challenger.avatarMediaId
        }
    }
}
