/*
 * Converts a nullable network exercise record into the app's Exercise, or returns null when there
 * is no record or its id is null or blank. Nested groups are read through safe calls, so a missing
 * group leaves its fields null or falls back to false, 0 or an empty list. Bad item and dimension
 * entries are dropped or padded instead of failing the whole mapping.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Dimension
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemId
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.network.entities.ApiExercice
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiExerciseMapper : Mapper<ApiExercice?, Exercise?> {

    override fun map(model: ApiExercice?): Exercise? {
        // Blank also rejects whitespace-only ids, so an id of "  " gives null just as a missing id
        // does.
        if (model == null || model.id.isNullOrBlank()) {
            return null
        }

        val id = model.id
        val name = model.title
        val mode = ExerciseMode.fromApiValue(model.mode)
        val lockedContent = model.lockedContent
        val parentId = model.parentId

        val disciplineId = model.disciplineId
        val chapterId = model.chapterId
        val generatedByMemberId = model.generatedByMemberId

        // Relationships
        val relationshipCategoryId = model.relationships?.courseCategoryId
        val relationshipPostId = model.relationships?.coursePostId

        // Items
        val maxPoints = model.maxPoints
        val itemsType = ExerciseItemType.fromApiValue(model.itemsType)
        // An item is kept only if it is non-null, has a non-empty id and its itemType resolves to
        // a type. Any other item is dropped by mapNotNull, and a missing list becomes empty.
        val items = model.items?.mapNotNull { item ->
            val itemId = item?.id.takeUnless { it.isNullOrEmpty() }
            val type = if (item != null && itemId != null) ExerciseItemType.fromApiValue(item.itemType) else null
            // orEmpty here only satisfies the type, since the id was already checked to be
            // non-empty.
            if (item != null && itemId != null && type != null) ExerciseItemId(item.id.orEmpty(), type, item.disciplineFieldId) else null
        }.orEmpty()

        // Gameplay Options
        val gameplayMixItems = model.gameplayOptions?.mixItems ?: false
        // Missing gameplay options mean no mixing, a duration of 0, untimed and a goal count of 0.
        val gameplayOptionsDuration = model.gameplayOptions?.duration ?: 0L
        val gameplayIsTimed = model.gameplayOptions?.timed ?: false
        val gameplayGoalItemCount: Int = model.gameplayOptions?.goalItemCount ?: 0
        // Null pairs are skipped. toMap keeps the last count for a repeated field, so pairs (A, 2)
        // then (A, 5) give A to 5. The map stays null when the options or the list are absent.
        val goalItemCountPerDisciplineField = model.gameplayOptions?.goalItemCountPerDisciplineField?.filterNotNull()
            ?.map { pair -> (pair.disciplineFieldId ?: "") to pair.count }?.toMap()

        // Introduction
        val introContentHtml = model.introduction?.contentHtml
        val introMediaId = model.introduction?.mediaId

        // End of exercise
        val endOfExerciseContentUrl = model.endOfExercise?.contentHtml
        val endOfExerciseOpenURLinExternalBrowser = model.endOfExercise?.openURLinExternalBrowser ?: false

        // Dimension test properties
        val resultPostIds: List<String> = model.dimensionTest?.resultPostIds?.filterNotNull().orEmpty()
        // Null dimensions are skipped, a missing id or name becomes empty, and min and max pass
        // through unchanged.
        val dimensions: List<Dimension> = model.dimensionTest?.dimensions?.filterNotNull()
                ?.map { dimension ->
                    Dimension(dimension.id.orEmpty(), dimension.name.orEmpty(), dimension.min, dimension.max)
                }.orEmpty()

        // The guard at the top has already rejected a null id, so orEmpty is only there for the
        // non-null parameter.
        return Exercise(
                id = id.orEmpty(),
                title = name,
                mode = mode,
                parentId = parentId,
                chapterId = chapterId,
                disciplineId = disciplineId,
                aiGeneratedByMemberId = generatedByMemberId,
                lockedContent = lockedContent,
                courseCategoryId = relationshipCategoryId,
                coursePostId = relationshipPostId,
                maxPoints = maxPoints,
                itemsType = itemsType,
                itemsIds = items,
                mixItems = gameplayMixItems,
                durationInSeconds = gameplayOptionsDuration,
                isTimed = gameplayIsTimed,
                goalItemCount = gameplayGoalItemCount,
                goalItemCountPerDisciplineField = goalItemCountPerDisciplineField,
                endOfExerciceHTML = endOfExerciseContentUrl,
                endOfExerciceOpenUrlInExternalWebBrowser = endOfExerciseOpenURLinExternalBrowser,
                dimensionsList = dimensions,
                dimensionTestResultsPostsIds = resultPostIds,
                introductionHTML = introContentHtml,
                introductionMediaId = introMediaId
        )
    }

}
