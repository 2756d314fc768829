/*
 * Stores a SponsorStory as a DBSponsorStory that holds its id and a JSON copy. The copy is made by
 * converting the story to an ApiSponsorStory and serialising that with Moshi.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBSponsorStory
import com.jaldevan.balthazar.android.business.model.myfuture.SponsorStory
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorStory
import com.jaldevan.balthazar.android.business.network.mappers.stories.ApiSponsorStoryInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBSponsorStoryMapper(private val moshi: Moshi) : Mapper<SponsorStory?, DBSponsorStory?> {

    override fun map(model: SponsorStory?): DBSponsorStory? {
        if (model == null) {
            return null
        }
        val rawJson = ApiSponsorStoryInverseMapper().map(model)?.let {
            // The id is set to null before serialising so that it lives only in the id column;
            // DBSponsorStoryInverseMapper puts it back after parsing.
            it.id = null
            moshi.adapter(ApiSponsorStory::class.java).toJson(it)
        }
        val dbSponsorStory = DBSponsorStory()
        dbSponsorStory.id = model.id
        dbSponsorStory.rawJson = rawJson
        return dbSponsorStory
    }
}
