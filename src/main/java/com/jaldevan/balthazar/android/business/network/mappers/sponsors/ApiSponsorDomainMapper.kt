/*
 * Converts a network ApiDomain into a domain SponsorDomain with the same id and name, and returns
 * null for a null entity or for an id that TextUtils.isEmpty reports as empty.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorDomain
import com.jaldevan.balthazar.android.business.network.entities.ApiDomain
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiSponsorDomainMapper : Mapper<ApiDomain?, SponsorDomain?> {

    override fun map(model: ApiDomain?): SponsorDomain? = if (model == null || TextUtils.isEmpty(model.id)) {
        null
    } else SponsorDomain(
        id = model.id,
        name = model.name
    )

}
