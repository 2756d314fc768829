/*
 * Restores an ExerciseItem from a stored row. It parses rawJson into an ApiExerciceItem, puts back
 * the id and item type kept in their own columns, then maps the result with ApiExerciceItemMapper.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.network.entities.ApiExerciceItem
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciceItemMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBExerciceItemInverseMapper(private val moshi: Moshi) : Mapper<DBExerciceItem?, ExerciseItem?> {

    override fun map(model: DBExerciceItem?): ExerciseItem? {
        model ?: return null

        val apiExerciceItem = moshi.adapter(ApiExerciceItem::class.java).fromJson(model.rawJson
                ?: "")?.apply {
            // DBExerciceItemMapper nulls id and itemType before writing the JSON, so they must
            // come from the columns here.
            id = model.id
            itemType = model.itemType
        }
        return apiExerciceItem?.let { ApiExerciceItemMapper().map(it) }
    }
}
