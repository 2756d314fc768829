/*
 * Converts a domain SponsorFormation back into a network ApiSponsorFormation by copying its id and
 * name.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorFormation
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiSponsorFormationInverseMapper : Mapper<SponsorFormation?, ApiSponsorFormation?> {

    override fun map(model: SponsorFormation?): ApiSponsorFormation? {
        // Unlike the other inverse mappers here, this one also rejects an empty id, and that null
        // result is how ApiSponsorCampusInverseMapper drops such formations from a campus.
        if (model == null || TextUtils.isEmpty(model.id)) {
            return null
        }
        val apiSponsorFormation = ApiSponsorFormation()
        apiSponsorFormation.id = model.id
        apiSponsorFormation.name = model.name

        return apiSponsorFormation
    }

}
