/*
 * Converts a domain Exercise into the ApiExercice entity sent over the network; a null model gives
 * null. Plain fields are copied directly, and enums are reduced to their apiValue. Nested sections
 * (relationships, introduction, gameplay options, end of exercise, dimension test) are built only
 * when the model holds data for them, so empty sections stay null. Inside gameplay options, false
 * flags and non-positive durations are also written as null.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.network.entities.ApiExercice
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceDimensionTestConfig
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceEndConfig
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceGameplayConfig
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceGameplayConfigItemCountPerDisciplineField
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItemHtmlWithMedia
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceRelationships
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciseItemId
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiDimension
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiExerciceInverseMapper : Mapper<Exercise?, ApiExercice?> {

    override fun map(model: Exercise?): ApiExercice? {
        model ?: return null

        return ApiExercice().apply {
            id = model.id
            title = model.title
            mode = model.mode?.apiValue
            lockedContent = model.lockedContent
            parentId = model.parentId
            disciplineId = model.disciplineId
            chapterId = model.chapterId
            generatedByMemberId = model.aiGeneratedByMemberId

            // Relationships are attached when at least one of the two ids has non-blank text. Both
            // ids are then copied as they are, so a blank or null partner id is still sent
            // alongside the other.
            if (!model.courseCategoryId.isNullOrBlank() || !model.coursePostId.isNullOrBlank()) {
                relationships = ApiExerciceRelationships().apply {
                    courseCategoryId = model.courseCategoryId
                    coursePostId = model.coursePostId
                }
            }

            maxPoints = model.maxPoints
            itemsType = model.itemsType?.apiValue
            // Each item reference keeps its id, its type as apiValue and its discipline field id.
            // An empty itemsIds list gives an empty list, not null.
            items = model.itemsIds.map { itemId ->
                ApiExerciseItemId().apply {
                    id = itemId.id
                    itemType = itemId.type.apiValue
                    disciplineFieldId = itemId.disciplineFieldId
                }
            }.toList()

            // This is checked with isNullOrEmpty, so whitespace-only HTML still produces an
            // introduction. The end-of-exercise section below uses isNullOrBlank instead.
            if (!model.introductionHTML.isNullOrEmpty()) {
                introduction = ApiExerciceItemHtmlWithMedia().apply {
                    contentHtml = model.introductionHTML
                    mediaId = model.introductionMediaId
                }
            }

            // The gameplay block exists if any option is set. Example: mixItems false, isTimed
            // true, durationInSeconds 0 and goalItemCount 0 give mixItems null, timed true,
            // duration null and goalItemCount 0.
            if (model.mixItems || model.isTimed || model.durationInSeconds > 0 || model.goalItemCountPerDisciplineField != null || model.goalItemCount > 0) {
                gameplayOptions = ApiExerciceGameplayConfig().apply {
                    mixItems = if (model.mixItems) model.mixItems else null
                    timed = if (model.isTimed) model.isTimed else null
                    duration = if (model.durationInSeconds > 0) model.durationInSeconds else null
                    // goalItemCount is copied as is, so zero is sent as 0 whenever the block was
                    // built for another reason.
                    goalItemCount = model.goalItemCount
                    goalItemCountPerDisciplineField = model.goalItemCountPerDisciplineField?.map {
                        ApiExerciceGameplayConfigItemCountPerDisciplineField().apply {
                            disciplineFieldId = it.key
                            count = it.value
                        }
                    }
                }
            }

            if (!model.endOfExerciceHTML.isNullOrBlank()) {
                endOfExercise = ApiExerciceEndConfig().apply {
                    contentHtml = model.endOfExerciceHTML
                    openURLinExternalBrowser = model.endOfExerciceOpenUrlInExternalWebBrowser
                }
            }

            // The dimension test is sent only when dimensions exist, and result post ids are set
            // to null when that list is empty.
            if (model.dimensionsList.isNotEmpty()) {
                dimensionTest = ApiExerciceDimensionTestConfig().apply {
                    resultPostIds = model.dimensionTestResultsPostsIds.takeIf { it.isNotEmpty() }
                    dimensions = model.dimensionsList.map { dimension ->
                        ApiDimension().apply {
                            id = dimension.id
                            name = dimension.name
                            min = dimension.min
                            max = dimension.max
                        }
                    }.takeIf { it.isNotEmpty() }?.toList()
                }
            }
        }
    }
}
