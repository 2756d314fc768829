/*
 * Converts a network ApiSponsorFormation into a domain SponsorFormation with the same id and name.
 * A null entity, or an id that TextUtils.isEmpty reports as empty, yields null, which
 * ApiSponsorCampusMapper relies on to skip the formation.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorFormation
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiSponsorFormationMapper : Mapper<ApiSponsorFormation?, SponsorFormation?> {

    override fun map(model: ApiSponsorFormation?): SponsorFormation? {
        if (model == null || TextUtils.isEmpty(model.id)) {
            return null
        }
        return SponsorFormation(id = model.id, name = model.name)
    }

}
