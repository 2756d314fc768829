package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBEvent
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.mappers.events.ApiEventMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBEventInverseMapper(private val moshi: Moshi): Mapper<DBEvent?, Event?> {

  override fun map(model: DBEvent?): Event? {
    if (model == null) return null

    // Empty or missing json is not parsed and yields no event, and the stored id then replaces
    // the one missing from the json.
    if (model.rawJson.isNullOrEmpty()) return null
    return moshi.adapter(ApiEvent::class.java).fromJson(model.rawJson ?: "")?.apply {
      // Inject id from database (it is not kept in raw json)
      id = model.id
    }?.let{ ApiEventMapper().map(it) }
  }
}
