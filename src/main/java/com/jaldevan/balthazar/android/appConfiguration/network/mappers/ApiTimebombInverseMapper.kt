/*
 * Converts the domain Timebomb back into the network ApiTimebomb shape, always nesting its values
 * under a new android section and writing dates as strings through ISO8601DateFormatter.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.mappers

import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiTimebomb
import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiTimebombInverseMapper : Mapper<Timebomb?, ApiTimebomb?> {
    override fun map(model: Timebomb?): ApiTimebomb? {
        model ?: return null

        return ApiTimebomb().apply {
            android = ApiTimebomb.AndroidInfo().apply {
                cloudinary = model.cloudinaryIcon
                title = model.title
                description = model.description
                url = model.url
                version = model.version
                // Null dates are skipped, which leaves startdate and enddate at whatever
                // ApiTimebomb.AndroidInfo sets by default.
                model.startDate?.let {
                    startdate = ISO8601DateFormatter.formatDate(it)
                }
                model.endDate?.let {
                    enddate = ISO8601DateFormatter.formatDate(it)
                }
            }
        }
    }
}
