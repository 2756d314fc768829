/*
 * Rebuilds an ApiChapterAdaptive from a stored DBCategoryAdaptive row by parsing the row's rawJson
 * with LoganSquare, which reverses DBChapterAdaptiveMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.adaptive

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.core.datasources.network.entities.adaptive.ApiChapterAdaptive
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.adaptive.DBCategoryAdaptive
import com.jaldevan.balthazar.android.core.mappers.Mapper

class DBChapterAdaptiveInverseMapper : Mapper<DBCategoryAdaptive?, ApiChapterAdaptive?> {
    override fun map(model: DBCategoryAdaptive?): ApiChapterAdaptive? {
        // A null row gives null, and rawJson that LoganSquare cannot parse makes parse throw
        // instead of returning null.
        model?.let { adaptive ->
            return LoganSquare.parse(adaptive.rawJson, ApiChapterAdaptive::class.java)
        }
        return null
    }
}
