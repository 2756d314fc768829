/*
 * Rebuilds a domain Media from a DBMedia row. LoganSquare parses rawJson into ApiMedia, and
 * ApiMediaMapper converts that, which reverses DBMediaMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers.content

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiMedia
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.content.DBMedia
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.media.Media

class DBMediaInverseMapper : Mapper<DBMedia?, Media?> {
    override fun map(model: DBMedia?): Media? {
        var media : Media? = null
        model?.let {
            val apiMedia = LoganSquare.parse(it.rawJson, ApiMedia::class.java)
            // Only the JSON feeds the result, because the row's id and libraryBookId columns are
            // not read. A null row or a null parse result returns null.
            apiMedia?.let {
                media = ApiMediaMapper().map(it)
            }
        }
        return media
    }
}
