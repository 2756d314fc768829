package com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.mappers

import com.bluelinelabs.logansquare.LoganSquare
import com.jaldevan.balthazar.android.business.database.entities.DBEvent
import com.jaldevan.balthazar.android.core.datasources.network.entities.events.ApiEvent
import com.jaldevan.balthazar.android.core.datasources.network.mappers.events.ApiEventMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.events.Event

/**
 * A stored event row back to the v5 event, from the API JSON that DBEventMapperInverse wrote.
 */
class DBEventMapper : Mapper<DBEvent?, Event?> {
    override fun map(model: DBEvent?): Event? {
        val rawJson = model?.rawJson ?: return null
        return ApiEventMapper().map(LoganSquare.parse(rawJson, ApiEvent::class.java))
    }
}
