/*
 * Rebuilds an Exercise from a stored DBExercise row, reversing DBExerciseMapper. Moshi parses the
 * rawJson column into an ApiExercice, and ApiExerciseMapper turns that into an Exercise. The
 * values kept in their own columns (id, mode, parent, chapter, discipline and item ids) then
 * replace the parsed ones, because DBExerciseMapper strips them from the JSON.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBExercise
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemId
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.network.entities.ApiExercice
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBExerciceInverseMapper(private val moshi: Moshi) : Mapper<DBExercise?, Exercise?> {

    override fun map(model: DBExercise?): Exercise? {
        model ?: return null

        // The id column is put into the parsed ApiExercice before mapping, because the stored JSON
        // has its id nulled.
        val apiExercice = moshi.adapter(ApiExercice::class.java)
            .fromJson(model.rawJson ?: "")?.apply {
                id = model.id
            }
        val exercise = apiExercice?.let { ApiExerciseMapper().map(it) }?.apply {
            fromLibraryBookId = model.libraryBookId
        }?.copy(
            id = model.id,
            mode = ExerciseMode.fromApiValue(model.mode),
            parentId = model.parentId,
            chapterId = model.chapterId,
            disciplineId = model.disciplineId,
            itemsIds = model.fromFlattenChildren()
        )

        return exercise
    }

    // Each stored entry is "type:id" or "type:id:disciplineFieldId"
    private fun DBExercise.fromFlattenChildren(): List<ExerciseItemId> {
        // A null column gives an empty list. flatMap lets each entry add one id or none, so
        // malformed entries are dropped instead of failing the whole row.
        return this.itemsIds?.flatMap {
            val parts = it.split(DB_EXERCISE_ITEM_IDS_SEPARATOR)
            val type = ExerciseItemType.fromApiValue(parts.getOrNull(0))
            val id = parts.getOrNull(1)
            val disciplineFieldId = parts.getOrNull(2).let { field ->
                if (field.isNullOrBlank()) {
                    null
                } else {
                    field
                }
            }
            // An entry needs a known type and a non-empty id. With T a known type, "T:42:7" gives
            // ExerciseItemId("42", T, "7"), and "T:42" or "T:42:" gives a null field id. "T"
            // alone, or an unknown type, is skipped, and any parts after the third are ignored.
            val exerciseItemId = if(type != null && !id.isNullOrEmpty()) ExerciseItemId(id, type, disciplineFieldId) else null
            exerciseItemId.let { id -> listOfNotNull(id) }
        } ?: emptyList()
    }

}
