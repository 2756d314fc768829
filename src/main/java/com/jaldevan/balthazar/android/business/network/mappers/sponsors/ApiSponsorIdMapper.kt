/*
 * Converts a network ApiSponsorId into a domain SponsorId with the same id and name. A null entity
 * or an empty id yields null, and ApiEventMapper removes such null entries from an event's sponsor
 * list.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorId
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiSponsorIdMapper : Mapper<ApiSponsorId?, SponsorId?> {

    override fun map(model: ApiSponsorId?): SponsorId? = if (model == null || TextUtils.isEmpty(model.id)) {
        null
    } else SponsorId(
        id = model.id,
        name = model.name
    )

}
