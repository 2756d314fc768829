/*
 * Restores a Media from a stored row by parsing rawJson with Moshi and mapping the ApiMedia with
 * ApiMediaMapper.
 */
package com.jaldevan.balthazar.android.content.database.mappers

import com.jaldevan.balthazar.android.content.database.entities.DBMedia
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBMediaInverseMapper(private val moshi: Moshi) : Mapper<DBMedia?, Media?> {

    override fun map(model: DBMedia?): Media? {
        model ?: return null

        // Unlike the exercise and post mappers, the whole media, id included, is read from the
        // JSON. A null parse gives null.
        val apiMedia = moshi.adapter(ApiMedia::class.java).fromJson(model.rawJson ?: "")
        return apiMedia?.let { ApiMediaMapper().map(it) }
    }

}
