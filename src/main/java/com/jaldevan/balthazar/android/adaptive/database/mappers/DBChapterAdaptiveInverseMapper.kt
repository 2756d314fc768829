/*
 * Rebuilds an ApiAdaptiveChapter from the JSON text stored in a DBAdaptiveNextCategory, undoing
 * DBChapterAdaptiveMapper; a null entity maps to null.
 */
package com.jaldevan.balthazar.android.adaptive.database.mappers

import com.jaldevan.balthazar.android.adaptive.database.entities.DBAdaptiveNextCategory
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBChapterAdaptiveInverseMapper(
    private val moshi: Moshi
) : Mapper<DBAdaptiveNextCategory?, ApiAdaptiveChapter?> {

    override fun map(model: DBAdaptiveNextCategory?): ApiAdaptiveChapter? {
        if (model == null) {
            return null
        }

        val jsonAdapter = moshi.adapter<ApiAdaptiveChapter>(ApiAdaptiveChapter::class.java)
        // A null rawJson reaches Moshi as an empty string, and categoryId is never read, so the
        // result comes only from the stored JSON.
        return jsonAdapter.fromJson(model.rawJson ?: "")
    }
}
