/*
 * Builds a domain Event from a network ApiEvent. Both dates are parsed with ISO8601DateFormatter,
 * and the address, media children, sponsors and campuses each go through their own mapper. Null
 * entries are stripped from the mapped lists before they reach the Event. Sponsors come from
 * sponsorsArray, with the single sponsorId field used as a fallback.
 */
package com.jaldevan.balthazar.android.business.network.mappers.events

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.business.network.entities.ApiEvent
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorCampusMapper
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorIdMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

import java.util.ArrayList

class ApiEventMapper : Mapper<ApiEvent?, Event?> {

    override fun map(model: ApiEvent?): Event? {
        if (model == null) {
            return null
        }
        val dateStart = ISO8601DateFormatter.parseISOString(model.dateStart)
        val dateEnd = ISO8601DateFormatter.parseISOString(model.dateEnd)
        val address = ApiAddressMapper().map(model.address)
        val medias = ListMapper(ApiChildMapper()).map(model.medias)
        var tmpSponsorIdList = ListMapper(ApiSponsorIdMapper()).map(model.sponsorsArray)
        // When sponsorsArray maps to a null or empty list but sponsorId is set, a one-element list
        // is built that uses that id as both id and name. For example, an empty array with
        // sponsorId "s1" gives [SponsorId("s1", "s1")].
        if (tmpSponsorIdList.isNullOrEmpty() && !TextUtils.isEmpty(model.sponsorId)) {
            tmpSponsorIdList = ArrayList()
            tmpSponsorIdList.add(SponsorId(model.sponsorId!!, model.sponsorId!!))
        }
        val sponsorIds = tmpSponsorIdList
        val campusList = ListMapper(ApiSponsorCampusMapper()).map(model.campusArray)

        // The arguments are positional, so their order must match the Event constructor.
        // filterNotNull removes null entries, which include sponsors and campuses whose id is
        // empty, because ApiSponsorIdMapper and ApiSponsorCampusMapper return null for those.
        return Event(
            model.id,
            model.title,
            model.content,
            dateStart,
            dateEnd,
            model.entireDays,
            address,
            model.externalLink,
            model.registrationEnabled,
            medias.orEmpty().filterNotNull(),
            sponsorIds.orEmpty().filterNotNull(),
            model.registrationUrl,
            campusList.orEmpty().filterNotNull()
        )
    }

}
