/*
 * Reads the android section of an ApiTimebomb into the domain Timebomb, parsing its date strings
 * with ISO8601DateFormatter. ApiAppConfigurationMapper calls it only when that section exists, and
 * the reverse mapping lives in ApiTimebombInverseMapper.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.mappers

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiTimebomb
import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiTimebombMapper : Mapper<ApiTimebomb?, Timebomb?> {
    override fun map(model: ApiTimebomb?): Timebomb? {
        model ?: return null
        // Without an android section there is nothing to map, so the whole timebomb is treated as
        // absent.
        if (model.android == null) {
            return null
        }
        // Date strings that TextUtils.isEmpty flags become null dates instead of being handed to
        // the parser.
        val startDate = if (TextUtils.isEmpty(model.android?.startdate)) {
            null
        } else {
            ISO8601DateFormatter.parseISOString(model.android?.startdate)
        }
        val endDate = if (TextUtils.isEmpty(model.android?.enddate)) {
            null
        } else {
            ISO8601DateFormatter.parseISOString(model.android?.enddate)
        }
        // The arguments are positional, so reordering Timebomb's constructor parameters would
        // silently swap these values.
        return Timebomb(
                model.android?.cloudinary,
                model.android?.title,
                model.android?.description,
                model.android?.url,
                model.android?.version,
                startDate,
                endDate
        )
    }
}
