/*
 * Turns a SponsorInfo into a stored row, tagged with the source given at construction. The id,
 * title, domain ids and sponsor ids go to their own fields, and the remainder becomes
 * ApiSponsorInfo JSON through Moshi.
 */
package com.jaldevan.balthazar.android.business.database.mappers

import com.jaldevan.balthazar.android.business.database.entities.DBSponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorInfoInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.squareup.moshi.Moshi

class DBSponsorInfoMapper(
    private val moshi: Moshi,
    private val sourceValue: String?
): Mapper<SponsorInfo?, DBSponsorInfo?> {

  override fun map(model: SponsorInfo?): DBSponsorInfo? {
    if (model == null) return null

    return DBSponsorInfo().apply {
      source = sourceValue
      id = model.id
      title = model.title
      // Domains without an id are skipped.
      domainIds = model.domains.mapNotNull { it.id }
      sponsorIds = model.sponsorsIdsList()
      // Id and title are nulled before serializing, because DBSponsorInfoInverseMapper puts them
      // back from the fields. A null from the API inverse mapper leaves rawJson null.
      rawJson = ApiSponsorInfoInverseMapper()
        .map(model)
        ?.apply {
          id = null // Force ID to be null because it is redundant with SponsorInfo.id
          title = null // Force title to be null because it is redundant with SponsorInfo.title
        }
        ?.let { moshi.adapter(ApiSponsorInfo::class.java).toJson(it) }
    }
  }

}
