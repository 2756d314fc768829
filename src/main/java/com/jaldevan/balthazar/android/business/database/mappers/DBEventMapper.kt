/*
 * Converts an Event into an events row. The id and sponsor ids go to columns, and the rest is
 * turned into ApiEvent JSON with Moshi.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBEvent
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.mappers.events.ApiEventMapperInverse
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBEventMapper(private val moshi: Moshi) : Mapper<Event?, DBEvent?> {

    override fun map(model: Event?): DBEvent? {
        if (model == null) return null

        return DBEvent().apply {
            id = model.id
            sponsorIds = model.sponsorsIdsList()
            // Clearing the id keeps it out of the JSON, since the column already holds it. If the
            // inverse API mapping returns null, rawJson stays null.
            rawJson = ApiEventMapperInverse().map(model)?.apply { id = null }?.let { moshi.adapter(ApiEvent::class.java).toJson(it) }
        }
    }

}
