/*
 * Converts a domain SponsorDomain back into a network ApiDomain by copying its id and name. Only a
 * null input gives null, so an empty id is passed through unchanged.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorDomain
import com.jaldevan.balthazar.android.business.network.entities.ApiDomain
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiSponsorDomainInverseMapper : Mapper<SponsorDomain?, ApiDomain?> {

    override fun map(model: SponsorDomain?): ApiDomain? {
        if (model == null) {
            return null
        }
        val apiDomain = ApiDomain()
        apiDomain.id = model.id
        apiDomain.name = model.name

        return apiDomain
    }

}
