package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.business.database.entities.DBEvent
import com.jaldevan.balthazar.android.core.datasources.network.mappers.events.ApiEventMapperInverse
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.events.Event

/**
 * A v5 event as a stored row: its id and sponsor ids in their own columns, the whole event as its
 * API JSON in rawJson (read back by DBEventMapper).
 */
class DBEventMapperInverse : Mapper<Event, DBEvent?> {
    override fun map(model: Event): DBEvent? {
        return DBEvent().apply {
            id = model.id()
            sponsorIds = model.sponsorsIdsList()
            rawJson = LoganSquare.serialize(ApiEventMapperInverse().map(model))
        }
    }
}
