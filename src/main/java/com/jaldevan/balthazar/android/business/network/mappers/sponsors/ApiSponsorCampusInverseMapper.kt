/*
 * Converts a domain SponsorCampus back into a network ApiCampus by copying its id and name and
 * rebuilding its formations as an ApiSponsorFormation array; the campus id itself is not checked.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.network.entities.ApiCampus
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorFormation
import com.jaldevan.balthazar.android.core.mappers.Mapper

import java.util.ArrayList

class ApiSponsorCampusInverseMapper : Mapper<SponsorCampus?, ApiCampus?> {

    override fun map(model: SponsorCampus?): ApiCampus? {
        if (model == null) {
            return null
        }
        val apiCampus = ApiCampus()
        apiCampus.id = model.id
        apiCampus.name = model.name
        // A null formation list stays null instead of becoming an empty array, so an absent
        // formation list and an empty one remain distinct.
        if (model.sponsorFormations != null) {
            val formationList: MutableList<ApiSponsorFormation> = ArrayList()
            for (sponsorFormation in model.sponsorFormations) {
                // Formations with an empty id come back as null from
                // ApiSponsorFormationInverseMapper and are skipped. For example, three formations
                // where one lacks an id give a two-element array in the original order.
                val formation = ApiSponsorFormationInverseMapper().map(sponsorFormation)
                if (formation != null) {
                    formationList.add(formation)
                }
            }
            apiCampus.sponsorFormations =
                formationList.toTypedArray<ApiSponsorFormation>()
        } else {
            apiCampus.sponsorFormations = null
        }
        return apiCampus
    }

}
