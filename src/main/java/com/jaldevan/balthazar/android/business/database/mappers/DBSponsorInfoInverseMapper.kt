/*
 * Rebuilds a SponsorInfo from a stored row. It parses the raw JSON into ApiSponsorInfo with Moshi,
 * restores id and title from their fields, and passes the result through ApiSponsorInfoMapper.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBSponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorInfoMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBSponsorInfoInverseMapper(private val moshi: Moshi): Mapper<DBSponsorInfo?, SponsorInfo?> {

  override fun map(model: DBSponsorInfo?): SponsorInfo? {
    if (model == null) return null

    // A null rawJson is handed to Moshi as an empty string. When the JSON decodes to null, no
    // SponsorInfo is returned.
    return moshi.adapter(ApiSponsorInfo::class.java).fromJson(model.rawJson ?: "")?.apply {

      // Inject id and title from database (they are not kept in raw json)
      id = model.id
      title = model.title
    }?.let{ ApiSponsorInfoMapper().map(it) }
  }
}
