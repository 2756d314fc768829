/*
 * Holds the JSON shape of one formation as Moshi parses it, with nested classes for acceptance
 * rates, average grades, admission criteria and sponsor data. Moshi's generated adapters build
 * every class. Keys missing from the JSON keep the declared defaults, so most fields read as null
 * when absent. No value is checked or converted here.
 */
package com.jaldevan.balthazar.android.parcoursup.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiParcoursupFormation {

    var id: String? = null
    var name: String? = null
    var gTaCode: Long? = null
    var offerRate: Float? = null
    var offerRateLabel: String? = null
    var offerRateShortLabel: String? = null
    var noDataLabel: String? = null
    var noDataShortLabel: String? = null
    var academy: String? = null
    var degree: String? = null
    var subDegree: String? = null
    var schoolOwnership: String? = null
    var schoolName: String? = null
    var specialtyPairDistributionDegree: String? = null
    var noticeMessage: String? = null
    var sponsor: ApiSponsorData? = null
    var degreeOfferRateBySpecialties: ApiAcceptanceData? = null
    var acceptanceSpecialties: ApiAcceptanceData? = null
    /**
     * A missing key leaves an empty list, but an explicit JSON null still sets null, so readers
     * must handle both cases.
     */
    var offerDistributionBySeries: List<ApiAcceptanceValue>? = emptyList()
    var acceptanceAverageGrades: List<ApiAcceptanceAverageGrade>? = emptyList()
    var admissionCriterias: List<ApiAdmissionCriteria>? = emptyList()

    @JsonClass(generateAdapter = true)
    class ApiAcceptanceData(var title: String? = null,
                            var values: List<ApiAcceptanceValue>? = null,
                            var initialDisplayCount: Int = 0)

    /**
     * matchesMember behaves like initialDisplayCount: false when the key is absent, an adapter
     * error when the value is null.
     */
    @JsonClass(generateAdapter = true)
    class ApiAcceptanceValue(var name: String? = null,
                             var rate: Float? = null,
                             var matchesMember: Boolean = false)

    @JsonClass(generateAdapter = true)
    class ApiAcceptanceAverageGrade {
        var max: Float? = null
        var min: Float? = null
        var studentCount: Int? = null
    }

    @JsonClass(generateAdapter = true)
    class ApiAdmissionCriteria(val title: String? = null,
                               val subtitle: String? = null,
                               val subCriterias: List<ApiSubCriteria>? = null)

    @JsonClass(generateAdapter = true)
    class ApiSubCriteria(val title: String? = null,
                         val importance: String? = null,
                         val evaluatedElements: List<String?>? = null)

    @JsonClass(generateAdapter = true)
    class ApiSponsorData(var baseline: String? = null,
                         var mediaId: String? = null,
                         var sponsorInfoId: String? = null)
}
