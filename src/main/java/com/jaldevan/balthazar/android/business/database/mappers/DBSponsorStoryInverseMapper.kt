/*
 * Restores a SponsorStory from a DBSponsorStory. It parses the stored JSON with Moshi into an
 * ApiSponsorStory and passes the result through ApiSponsorStoryMapper.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBSponsorStory
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorStory
import com.jaldevan.balthazar.android.business.network.mappers.stories.ApiSponsorStoryMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBSponsorStoryInverseMapper(private val moshi: Moshi) : Mapper<DBSponsorStory?, SponsorStory?> {

    override fun map(model: DBSponsorStory?): SponsorStory? {
        if (model == null) {
            return null
        }
        val rawJson = moshi.adapter<ApiSponsorStory>(ApiSponsorStory::class.java).fromJson(model.rawJson ?: "")
        // DBSponsorStoryMapper clears the id before it serialises, so the id column is written
        // back into the parsed object here. A null parse result gives null.
        rawJson?.id = model.id
        return rawJson?.let {
            ApiSponsorStoryMapper().map(it)
        }
    }
}
