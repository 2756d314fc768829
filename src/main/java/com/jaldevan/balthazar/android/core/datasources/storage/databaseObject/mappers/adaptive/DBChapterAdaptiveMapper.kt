/*
 * Turns an ApiChapterAdaptive into a DBCategoryAdaptive row that keeps the whole object as
 * LoganSquare JSON plus one key column, which is the form DBChapterAdaptiveInverseMapper reads
 * back.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.adaptive

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.adaptive.DBCategoryAdaptive
import com.jaldevan.balthazar.android.core.mappers.Mapper

class DBChapterAdaptiveMapper : Mapper<ApiChapterAdaptive?, DBCategoryAdaptive?> {
    override fun map(model: ApiChapterAdaptive?): DBCategoryAdaptive? {
        model?.let { api ->
            val adaptive = DBCategoryAdaptive()
            // The chapter value becomes categoryId, the only field set apart from rawJson, so
            // every other value lives only in the JSON.
            adaptive.categoryId = api.chapter
            adaptive.rawJson = LoganSquare.serialize(api)
            return adaptive
        }
        return null
    }
}
