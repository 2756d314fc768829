/*
 * Turns an ExerciseItem into a DBExerciceItem row. The id and item type go into their own columns,
 * and the rest is Moshi JSON of the ApiExerciceItem produced by ApiExerciceItemInverseMapper.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItem
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciceItemInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

/**
 * The member, library book and source values come from the caller, not from the item, and are
 * stamped on every row this instance maps.
 */
class DBExerciceItemMapper(
        private val moshi: Moshi,
        private val fromLibraryBookId: String?,
        private val forMemberId: String?,
        private val fromSource: String?) : Mapper<ExerciseItem?, DBExerciceItem?> {

    override fun map(model: ExerciseItem?): DBExerciceItem? {
        model ?: return null

        val dbExerciseItem = DBExerciceItem().apply {
            memberId = forMemberId
            libraryBookId = fromLibraryBookId
            source = fromSource
            id = model.id
            itemType = model.itemType.apiValue
            // id and itemType are nulled in the JSON because they already live in columns.
            // DBExerciceItemInverseMapper restores them from those columns.
            rawJson = moshi.adapter(ApiExerciceItem::class.java).toJson(ApiExerciceItemInverseMapper().map(model)?.apply {
                id = null
                itemType = null
            })
        }

        return dbExerciseItem
    }

}
