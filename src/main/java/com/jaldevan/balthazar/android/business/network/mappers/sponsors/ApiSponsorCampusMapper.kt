/*
 * Converts a network ApiCampus into a domain SponsorCampus. It rejects any campus whose id
 * TextUtils.isEmpty reports as empty, and maps each formation through ApiSponsorFormationMapper.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorFormation
import com.jaldevan.balthazar.android.business.network.entities.ApiCampus
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils

import java.util.ArrayList

class ApiSponsorCampusMapper : Mapper<ApiCampus?, SponsorCampus?> {

    override fun map(model: ApiCampus?): SponsorCampus? {
        if (model == null || TextUtils.isEmpty(model.id)) {
            return null
        }
        // formationList stays null when the entity has no formations array, so a missing array and
        // an empty one remain distinct in the domain model.
        var formationList: MutableList<SponsorFormation>? = null
        val sponsorFormations = model.sponsorFormations
        if (sponsorFormations != null) {
            formationList = ArrayList()
            for (formation in sponsorFormations) {
                val sponsorFormation = ApiSponsorFormationMapper().map(formation)
                // A formation without an id maps to null and is skipped, so it never enters the
                // list.
                if (sponsorFormation != null) {
                    formationList.add(sponsorFormation)
                }
            }
        }

        return SponsorCampus(
            id = model.id,
            name = model.name,
            sponsorFormations = formationList
        )
    }

}
