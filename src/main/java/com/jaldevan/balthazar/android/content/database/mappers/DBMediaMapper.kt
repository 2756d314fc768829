/*
 * Turns a Media into a DBMedia row. It stores the id, a thumbnail flag and the full ApiMedia JSON
 * from ApiMediaInverseMapper, tagged with the library book and source given by the caller.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBMedia
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.squareup.moshi.Moshi

class DBMediaMapper(
        private val moshi: Moshi,
        private val libraryBookIdParent: String?,
        private val fromSource: String?) : Mapper<Media?, DBMedia?> {

    override fun map(model: Media?): DBMedia? {
        model ?: return null

        val dbMedia = DBMedia().apply {
            libraryBookId = libraryBookIdParent
            source = fromSource
            id = model.id
            // The flag is only ever set to true. A missing or empty thumbnailUrl leaves DBMedia's
            // default untouched.
            if (TextUtils.isEmpty(model.thumbnailUrl).not()) {
                thumbnail = true
            }
            // Nothing is nulled here, so the JSON holds the full media, and DBMediaInverseMapper
            // relies on that.
            rawJson = moshi.adapter(ApiMedia::class.java)
                    .toJson(ApiMediaInverseMapper().map(model))
        }

        return dbMedia
    }

}
