/*
 * Converts a nullable API formation into a ParcoursupFormation, or null when the input is null or
 * its id is blank. Scalar fields are copied as they are. Each nested list goes through a private
 * helper that returns null for an absent or incomplete entry, and mapNotNull drops those entries.
 * A missing list becomes an empty list. An acceptance-data block disappears entirely when none of
 * its values survive. The mapper keeps no state, so one instance can be reused across calls.
 */
package com.jaldevan.balthazar.android.parcoursup.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.parcoursup.network.entities.ApiParcoursupFormation

class ApiParcoursupFormationMapper: Mapper<ApiParcoursupFormation?, ParcoursupFormation?> {

    /**
     * The id check is the only rule for the whole formation. An id of "   " returns null, even if
     * every other field is filled.
     */
    override fun map(model: ApiParcoursupFormation?): ParcoursupFormation? {
        model ?: return null

        return model.let { formation ->
            if (formation.id.isNullOrBlank()) {
                null
            } else {
                ParcoursupFormation(
                    id = formation.id ?: "",
                    name = formation.name,
                    schoolName = formation.schoolName,
                    academy = formation.academy,
                    degree = formation.degree,
                    subDegree = formation.subDegree,
                    offerRate = formation.offerRate,
                    offerRateShortLabel = formation.offerRateShortLabel,
                    offerRateLabel = formation.offerRateLabel,
                    schoolOwnership = ParcoursupFormation.SchoolOwnerShip.fromApiValue(formation.schoolOwnership),
                    noticeMessage = formation.noticeMessage,
                    specialtyPairDistributionDegree = formation.specialtyPairDistributionDegree,
                    offerDistributionBySeries = formation.offerDistributionBySeries?.mapNotNull {value ->
                        toAcceptanceValue(value)
                    } ?: emptyList(),
                    acceptanceSpecialties = toAcceptanceData(formation.acceptanceSpecialties),
                    acceptanceAverageGrades = formation.acceptanceAverageGrades?.mapNotNull { value ->
                        toAcceptanceAverageGraide(value)
                    } ?: emptyList(),
                    admissionCriterias = formation.admissionCriterias?.mapNotNull { criterion ->
                        toAdmissionCriteria(criterion)
                    } ?: emptyList(),
                    degreeOfferRateBySpecialties = toAcceptanceData(formation.degreeOfferRateBySpecialties),
                    noDataShortLabel = formation.noDataShortLabel,
                    noDataLabel = formation.noDataLabel,
                    sponsor = toSponsorData(formation.sponsor),
                    gTaCode = formation.gTaCode
                )
            }
        }
    }

    /**
     * Returns null when values is null, empty, or left empty after filtering. For example, values
     * [{name: ""}] maps to an empty list, so the whole block becomes null rather than an empty
     * block. title and initialDisplayCount are copied unchecked.
     */
    private fun toAcceptanceData(apiData: ApiParcoursupFormation.ApiAcceptanceData?): ParcoursupFormation.AcceptanceData? {
        apiData ?: return null

        return apiData.values?.takeUnless { it.isEmpty() }
            ?.mapNotNull { toAcceptanceValue(it) }
            ?.takeUnless { it.isEmpty() }
            ?.let {
                ParcoursupFormation.AcceptanceData(
                    title = apiData.title,
                    values = it,
                    initialDisplayCount = apiData.initialDisplayCount
                )
            }
    }

    /**
     * An entry is kept only when its name is non-blank. rate and matchesMember pass through and
     * may be null.
     */
    private fun toAcceptanceValue(apiValue: ApiParcoursupFormation.ApiAcceptanceValue?): ParcoursupFormation.AcceptanceValue? {
        apiValue ?: return null

        return apiValue.name?.takeIf { it.isNotBlank() }?.let { _ ->
            ParcoursupFormation.AcceptanceValue(
                name = apiValue.name ?: "",
                rate = apiValue.rate,
                matchesMember = apiValue.matchesMember
            )
        }
    }

    private fun toAcceptanceAverageGraide(apiGrade: ApiParcoursupFormation.ApiAcceptanceAverageGrade?): ParcoursupFormation.AcceptanceAverageGrade? {
        apiGrade ?: return null

        // A grade row needs a studentCount and at least one bound. For example, studentCount 12
        // with min null and max 14.5 is kept, but studentCount null with both bounds set is
        // dropped. The ?: 0 below cannot apply after this check.
        return apiGrade.takeIf {
            it.studentCount != null && (it.min != null || it.max != null)
        }?.let {
            ParcoursupFormation.AcceptanceAverageGrade(
                studentCount = apiGrade.studentCount ?: 0,
                min = apiGrade.min,
                max = apiGrade.max
            )
        }
    }

    /**
     * There is no validation here: any non-null sponsor is copied field for field, even if all its
     * fields are null.
     */
    private fun toSponsorData(apiSponsorData: ApiParcoursupFormation.ApiSponsorData?): ParcoursupFormation.SponsorData? {
        return apiSponsorData?.let { apiSponsor ->
            ParcoursupFormation.SponsorData(
                baseline = apiSponsor.baseline,
                mediaId = apiSponsor.mediaId,
                sponsorInfoId = apiSponsor.sponsorInfoId
            )
        }
    }

    private fun toAdmissionCriteria(apiCriteria: ApiParcoursupFormation.ApiAdmissionCriteria?): ParcoursupFormation.AdmissionCriteria? {
        apiCriteria ?: return null

        // Criteria with a null or blank title are dropped. Sub-criteria are filtered the same way,
        // and a missing sub-criteria list becomes empty.
        return apiCriteria.takeIf {
            it.title?.isNotBlank() == true
        }?.let { _ ->
            ParcoursupFormation.AdmissionCriteria(
                title = apiCriteria.title,
                subtitle = apiCriteria.subtitle,
                subCriterias = apiCriteria.subCriterias?.mapNotNull { toSubCriteria(it) } ?: emptyList()
            )
        }
    }

    private fun toSubCriteria(apiSubCriteria: ApiParcoursupFormation.ApiSubCriteria?): ParcoursupFormation.AdmissionCriteria.SubCriteria? {
        apiSubCriteria ?: return null

        // Uses the same non-blank title rule as the parent criterion. The importance value goes
        // through fromApiValue, and null entries are stripped from evaluatedElements.
        return apiSubCriteria.takeIf {
            it.title?.isNotBlank() == true
        }?.let { _ ->
            ParcoursupFormation.AdmissionCriteria.SubCriteria(
                title = apiSubCriteria.title,
                importance = ParcoursupFormation.AdmissionCriteria.SubCriteria.Importance.fromApiValue(apiSubCriteria.importance),
                evaluatedElements = apiSubCriteria.evaluatedElements?.filterNotNull() ?: emptyList()
            )
        }
    }


}
