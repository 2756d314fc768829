/*
 * Turns an Exercise into a DBExercise row. The id, mode, parent, chapter, discipline and item ids
 * go into their own columns, and the remaining fields are stored as Moshi JSON of an ApiExercice
 * from ApiExerciceInverseMapper. DBExerciceInverseMapper reads both parts back.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBExercise
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.network.entities.ApiExercice
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciceInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBExerciseMapper(
        private val moshi: Moshi,
        private val fromLibraryBookId: String?,
        private val forMemberId: String?,
        private val fromSource: String?) : Mapper<Exercise?, DBExercise?> {

    override fun map(model: Exercise?): DBExercise? {
        model ?: return null

        val dbExercise = DBExercise().apply {
            memberId = forMemberId
            libraryBookId = fromLibraryBookId
            source = fromSource
            id = model.id
            mode = model.mode?.apiValue
            parentId = model.parentId
            chapterId = model.chapterId
            disciplineId = model.disciplineId
            itemsIds = model.flattenItemsIds()
            // Every value held in a column is nulled in the JSON, so each value has a single
            // stored copy. The inverse mapper must therefore restore all of them from the columns.
            rawJson = moshi.adapter(ApiExercice::class.java).toJson(ApiExerciceInverseMapper().map(model)?.apply {
                id = null
                mode = null
                parentId = null
                chapterId = null
                disciplineId = null
                items = null
            })
        }

        return dbExercise
    }

    /**
     * Encodes each item id as "type:id", or as "type:id:field" when a discipline field id is set.
     * Items whose type has no api value are left out.
     */
    private fun Exercise.flattenItemsIds(): List<String> {
        return this.itemsIds.filter {
            !it.type.apiValue.isNullOrEmpty()
        }.map {
            val disciplineFieldId = it.disciplineFieldId
            // A blank field id is omitted entirely, so the inverse mapper reads the missing third
            // part as null.
            if(disciplineFieldId.isNullOrBlank()) {
                "${it.type.apiValue}$DB_EXERCISE_ITEM_IDS_SEPARATOR${it.id}"
            } else {
                "${it.type.apiValue}$DB_EXERCISE_ITEM_IDS_SEPARATOR${it.id}$DB_EXERCISE_ITEM_IDS_SEPARATOR${it.disciplineFieldId}"
            }

        }
    }

}
