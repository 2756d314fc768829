/*
 * Converts a domain SponsorId back into a network ApiSponsorId by copying its id and name. Only a
 * null input yields null, so an empty id is passed through unchanged.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorId
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiSponsorIdInverseMapper : Mapper<SponsorId?, ApiSponsorId?> {

    override fun map(model: SponsorId?): ApiSponsorId? {
        if (model == null) {
            return null
        }
        val apiSponsorId = ApiSponsorId()
        apiSponsorId.id = model.id
        apiSponsorId.name = model.name
        return apiSponsorId
    }

}
