/*
 * Builds a domain ProgressionV2 from the network entity, parsing the type and the ISO 8601
 * timestamp and cleaning the data map. A null entity maps to null. Null values are dropped from
 * data, so {a=1, b=null} becomes a mutable {a=1}, and a null data leaves rawData null.
 */
package com.jaldevan.balthazar.android.progressionsV2.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2Type
import com.jaldevan.balthazar.android.progressionsV2.network.entities.ApiProgressionV2

class ApiProgressionV2Mapper : Mapper<ApiProgressionV2?, ProgressionV2?> {

    override fun map(model: ApiProgressionV2?): ProgressionV2? {
        if(model == null) return null
        return ProgressionV2().apply {
            member = model.member
            contentId = model.contentId
            // The raw string is passed as is, including null.
            type = ProgressionV2Type.fromApiValue(model.type)
            // Drop null values, then narrow to a non-null value map
            @Suppress("UNCHECKED_CAST")
            rawData = (model.data?.filterValues { it != null } as? Map<String, Any>)?.toMutableMap()
            userUpdatedAtDate = ISO8601DateFormatter.parseISOString(model.userUpdatedAt)
            // The value is copied directly; the JSON adapter has already defaulted it to true when
            // the key was absent.
            active = model.active
        }
    }
}
