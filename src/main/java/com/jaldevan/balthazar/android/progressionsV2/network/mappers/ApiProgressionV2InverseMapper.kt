/*
 * Turns a domain ProgressionV2 back into the network entity, copying fields one to one and
 * converting type and date into their API string forms. A null model maps to null.
 */
package com.jaldevan.balthazar.android.progressionsV2.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.network.entities.ApiProgressionV2

class ApiProgressionV2InverseMapper : Mapper<ProgressionV2?, ApiProgressionV2?> {

    override fun map(model: ProgressionV2?): ApiProgressionV2? {
        if(model == null) return null
        return ApiProgressionV2().apply {
            member = model.member
            contentId = model.contentId
            // A null type stays null rather than calling apiValue.
            type = model.type?.apiValue()
            data = model.rawData
            userUpdatedAt = ISO8601DateFormatter.formatDate(model.userUpdatedAtDate)
            active = model.active
        }
    }
}
