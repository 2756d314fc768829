/*
 * Turns an ApiAdaptiveChapter into a DBAdaptiveNextCategory by copying its chapter field as the
 * category id and serializing the whole object to JSON with Moshi, so
 * DBChapterAdaptiveInverseMapper can restore it.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBAdaptiveNextCategory
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBChapterAdaptiveMapper(
    private val moshi: Moshi
) : Mapper<ApiAdaptiveChapter?, DBAdaptiveNextCategory?> {

    override fun map(model: ApiAdaptiveChapter?): DBAdaptiveNextCategory? {
        if (model == null) {
            return null
        }

        val jsonAdapter = moshi.adapter<ApiAdaptiveChapter>(ApiAdaptiveChapter::class.java)
        // objectId is left at 0 here.
        val dbValue = DBAdaptiveNextCategory()
        dbValue.categoryId = model.chapter
        dbValue.rawJson = jsonAdapter.toJson(model)

        return dbValue
    }
}
