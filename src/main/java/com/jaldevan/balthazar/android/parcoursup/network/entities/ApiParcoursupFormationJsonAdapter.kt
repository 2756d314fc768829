/*
 * Converts ApiParcoursupFormation objects to and from JSON objects with Moshi. Each property is
 * handled by a delegate adapter that is fetched from the Moshi instance once, at construction.
 * fromJson matches each key against a fixed name table by index and stores the value along with a
 * per-property "seen" flag. Only after the closing brace does it build the object with its
 * no-argument constructor, and it assigns only the properties whose keys appeared, so any absent
 * key keeps the object's initial value. toJson writes all twenty-one keys in a fixed order,
 * whatever their values.
 */
package com.jaldevan.balthazar.android.parcoursup.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class ApiParcoursupFormationJsonAdapter(moshi: Moshi) : JsonAdapter<ApiParcoursupFormation>() {
    /**
     * The order of these names fixes the indices that selectName returns in fromJson: "id" is 0
     * and "sponsor" is 20. Inserting or reordering a name shifts every index after it, so the
     * numbered branches of the when must be renumbered to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "gTaCode", "name", "schoolName",
            "academy", "degree", "subDegree", "offerRate", "offerRateShortLabel", "offerRateLabel",
            "schoolOwnership", "noticeMessage", "specialtyPairDistributionDegree", "offerDistributionBySeries",
            "acceptanceSpecialties", "acceptanceAverageGrades", "degreeOfferRateBySpecialties",
            "admissionCriterias", "noDataLabel", "noDataShortLabel", "sponsor")

    /**
     * One String adapter is shared by all thirteen String properties. The "id" label does not
     * limit it to that key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * javaObjectType requests the boxed Long rather than the primitive type, so a JSON null reads
     * as null instead of failing. The Float adapter below does the same.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "gTaCode")

    private val nullableFloatAdapter: JsonAdapter<Float?> = moshi.adapter(Float::class.javaObjectType, emptySet(),
            "offerRate")

    /**
     * Types.newParameterizedType rebuilds List<ApiAcceptanceValue> at runtime, because the element
     * type is erased from List::class. Moshi needs it to pick the element adapter.
     */
    private val nullableListOfNullableApiAcceptanceValueAdapter: JsonAdapter<List<ApiParcoursupFormation.ApiAcceptanceValue>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        ApiParcoursupFormation.ApiAcceptanceValue::class.java,), emptySet(), "offerDistributionBySeries")

    /**
     * Shared by acceptanceSpecialties and degreeOfferRateBySpecialties, which have the same type.
     */
    private val nullableApiAcceptanceDataAdapter: JsonAdapter<ApiParcoursupFormation.ApiAcceptanceData?> = moshi.adapter(ApiParcoursupFormation.ApiAcceptanceData::class.java,
        emptySet(), "acceptanceSpecialties")

    private val nullableListOfNullableApiAcceptanceAverageGradeAdapter:
            JsonAdapter<List<ApiParcoursupFormation.ApiAcceptanceAverageGrade>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        ApiParcoursupFormation.ApiAcceptanceAverageGrade::class.java,), emptySet(),
            "acceptanceAverageGrades")

    private val nullableListOfNullableApiAdmissionCriteriaAdapter: JsonAdapter<List<ApiParcoursupFormation.ApiAdmissionCriteria>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        ApiParcoursupFormation.ApiAdmissionCriteria::class.java,), emptySet(), "admissionCriterias")

    private val nullableApiSponsorDataAdapter: JsonAdapter<ApiParcoursupFormation.ApiSponsorData?> = moshi.adapter(ApiParcoursupFormation.ApiSponsorData::class.java,
        emptySet(), "sponsor")

    /**
     * 44 is only the builder's starting capacity; the text is not cut to that length.
     */
    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("ApiParcoursupFormation").append(')')
        }

    /**
     * Reads a single JSON object. If a key appears twice, the later value overwrites the earlier
     * one, because each branch simply reassigns the local.
     */
    override fun fromJson(reader: JsonReader): ApiParcoursupFormation = reader.run {
        var id: String? = null
        var gTaCode: Long? = null
        var name: String? = null
        var schoolName: String? = null
        var academy: String? = null
        var degree: String? = null
        var subDegree: String? = null
        var offerRate: Float? = null
        var offerRateShortLabel: String? = null
        var offerRateLabel: String? = null
        var schoolOwnership: String? = null
        var noticeMessage: String? = null
        var specialtyPairDistributionDegree: String? = null
        var offerDistributionBySeries: List<ApiParcoursupFormation.ApiAcceptanceValue>? = null
        var acceptanceSpecialties: ApiParcoursupFormation.ApiAcceptanceData? = null
        var acceptanceAverageGrades: List<ApiParcoursupFormation.ApiAcceptanceAverageGrade>? = null
        var degreeOfferRateBySpecialties: ApiParcoursupFormation.ApiAcceptanceData? = null
        var admissionCriterias: List<ApiParcoursupFormation.ApiAdmissionCriteria>? = null
        var noDataLabel: String? = null
        var noDataShortLabel: String? = null
        var sponsor: ApiParcoursupFormation.ApiSponsorData? = null
        // These flags tell "key absent" apart from "key present with null". Without them, {"id":
        // null} and {} would look the same, and a null could not be told from the object's own
        // initial value.
        var idSet = false
        var gTaCodeSet = false
        var nameSet = false
        var schoolNameSet = false
        var academySet = false
        var degreeSet = false
        var subDegreeSet = false
        var offerRateSet = false
        var offerRateShortLabelSet = false
        var offerRateLabelSet = false
        var schoolOwnershipSet = false
        var noticeMessageSet = false
        var specialtyPairDistributionDegreeSet = false
        var offerDistributionBySeriesSet = false
        var acceptanceSpecialtiesSet = false
        var acceptanceAverageGradesSet = false
        var degreeOfferRateBySpecialtiesSet = false
        var admissionCriteriasSet = false
        var noDataLabelSet = false
        var noDataShortLabelSet = false
        var sponsorSet = false

        beginObject()
        while (hasNext()) {
            // selectName returns the key's index in options, or -1 for any name not in the table.
            when (selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(this)
                    idSet = true
                }
                1 -> {
                    gTaCode = nullableLongAdapter.fromJson(this)
                    gTaCodeSet = true
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(this)
                    nameSet = true
                }
                3 -> {
                    schoolName = nullableStringAdapter.fromJson(this)
                    schoolNameSet = true
                }
                4 -> {
                    academy = nullableStringAdapter.fromJson(this)
                    academySet = true
                }
                5 -> {
                    degree = nullableStringAdapter.fromJson(this)
                    degreeSet = true
                }
                6 -> {
                    subDegree = nullableStringAdapter.fromJson(this)
                    subDegreeSet = true
                }
                7 -> {
                    offerRate = nullableFloatAdapter.fromJson(this)
                    offerRateSet = true
                }
                8 -> {
                    offerRateShortLabel = nullableStringAdapter.fromJson(this)
                    offerRateShortLabelSet = true
                }
                9 -> {
                    offerRateLabel = nullableStringAdapter.fromJson(this)
                    offerRateLabelSet = true
                }
                10 -> {
                    schoolOwnership = nullableStringAdapter.fromJson(this)
                    schoolOwnershipSet = true
                }
                11 -> {
                    noticeMessage = nullableStringAdapter.fromJson(this)
                    noticeMessageSet = true
                }
                12 -> {
                    specialtyPairDistributionDegree = nullableStringAdapter.fromJson(this)
                    specialtyPairDistributionDegreeSet = true
                }
                13 -> {
                    offerDistributionBySeries = nullableListOfNullableApiAcceptanceValueAdapter.fromJson(this)
                    offerDistributionBySeriesSet = true
                }
                14 -> {
                    acceptanceSpecialties = nullableApiAcceptanceDataAdapter.fromJson(this)
                    acceptanceSpecialtiesSet = true
                }
                15 -> {
                    acceptanceAverageGrades = nullableListOfNullableApiAcceptanceAverageGradeAdapter.fromJson(this)
                    acceptanceAverageGradesSet = true
                }
                16 -> {
                    // Reuses the same adapter as acceptanceSpecialties at index 14.
                    degreeOfferRateBySpecialties = nullableApiAcceptanceDataAdapter.fromJson(this)
                    degreeOfferRateBySpecialtiesSet = true
                }
                17 -> {
                    admissionCriterias = nullableListOfNullableApiAdmissionCriteriaAdapter.fromJson(this)
                    admissionCriteriasSet = true
                }
                18 -> {
                    noDataLabel = nullableStringAdapter.fromJson(this)
                    noDataLabelSet = true
                }
                19 -> {
                    noDataShortLabel = nullableStringAdapter.fromJson(this)
                    noDataShortLabelSet = true
                }
                20 -> {
                    sponsor = nullableApiSponsorDataAdapter.fromJson(this)
                    sponsorSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    skipName()
                    // skipValue consumes the whole value, nested objects and arrays included, so
                    // the loop resumes at the next key.
                    skipValue()
                }
            }
        }
        // Must come after the loop; it consumes the closing brace and fails if the object is not
        // properly closed.
        endObject()
        // The object is created before any values are assigned, so ApiParcoursupFormation needs a
        // no-argument constructor and settable properties.
        val result = ApiParcoursupFormation()
        // Example: {"id": null} sets idSet, so result.id becomes null; with {} the block is
        // skipped and id keeps whatever the constructor gave it.
        if (idSet) {
            result.id = id
        }
        if (gTaCodeSet) {
            result.gTaCode = gTaCode
        }
        if (nameSet) {
            result.name = name
        }
        if (schoolNameSet) {
            result.schoolName = schoolName
        }
        if (academySet) {
            result.academy = academy
        }
        if (degreeSet) {
            result.degree = degree
        }
        if (subDegreeSet) {
            result.subDegree = subDegree
        }
        if (offerRateSet) {
            result.offerRate = offerRate
        }
        if (offerRateShortLabelSet) {
            result.offerRateShortLabel = offerRateShortLabel
        }
        if (offerRateLabelSet) {
            result.offerRateLabel = offerRateLabel
        }
        if (schoolOwnershipSet) {
            result.schoolOwnership = schoolOwnership
        }
        if (noticeMessageSet) {
            result.noticeMessage = noticeMessage
        }
        if (specialtyPairDistributionDegreeSet) {
            result.specialtyPairDistributionDegree = specialtyPairDistributionDegree
        }
        if (offerDistributionBySeriesSet) {
            result.offerDistributionBySeries = offerDistributionBySeries
        }
        if (acceptanceSpecialtiesSet) {
            result.acceptanceSpecialties = acceptanceSpecialties
        }
        if (acceptanceAverageGradesSet) {
            result.acceptanceAverageGrades = acceptanceAverageGrades
        }
        if (degreeOfferRateBySpecialtiesSet) {
            result.degreeOfferRateBySpecialties = degreeOfferRateBySpecialties
        }
        if (admissionCriteriasSet) {
            result.admissionCriterias = admissionCriterias
        }
        if (noDataLabelSet) {
            result.noDataLabel = noDataLabel
        }
        if (noDataShortLabelSet) {
            result.noDataShortLabel = noDataShortLabel
        }
        if (sponsorSet) {
            result.sponsor = sponsor
        }
        return result
    }

    /**
     * A null value is rejected rather than written as JSON null. Whether a null property keeps its
     * key in the output depends on the writer's null-serialization setting.
     */
    override fun toJson(writer: JsonWriter, value: ApiParcoursupFormation?): Unit = writer.run {
        // Callers that need to write null must use the nullSafe() wrapper that the message names.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Keys are written in the same order as the options table, not in the order they were
        // read.
        beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("gTaCode")
        nullableLongAdapter.toJson(writer, value.gTaCode)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("schoolName")
        nullableStringAdapter.toJson(writer, value.schoolName)
        writer.name("academy")
        nullableStringAdapter.toJson(writer, value.academy)
        writer.name("degree")
        nullableStringAdapter.toJson(writer, value.degree)
        writer.name("subDegree")
        nullableStringAdapter.toJson(writer, value.subDegree)
        writer.name("offerRate")
        nullableFloatAdapter.toJson(writer, value.offerRate)
        writer.name("offerRateShortLabel")
        nullableStringAdapter.toJson(writer, value.offerRateShortLabel)
        writer.name("offerRateLabel")
        nullableStringAdapter.toJson(writer, value.offerRateLabel)
        writer.name("schoolOwnership")
        nullableStringAdapter.toJson(writer, value.schoolOwnership)
        writer.name("noticeMessage")
        nullableStringAdapter.toJson(writer, value.noticeMessage)
        writer.name("specialtyPairDistributionDegree")
        nullableStringAdapter.toJson(writer, value.specialtyPairDistributionDegree)
        writer.name("offerDistributionBySeries")
        nullableListOfNullableApiAcceptanceValueAdapter.toJson(writer, value.offerDistributionBySeries)
        writer.name("acceptanceSpecialties")
        nullableApiAcceptanceDataAdapter.toJson(writer, value.acceptanceSpecialties)
        writer.name("acceptanceAverageGrades")
        nullableListOfNullableApiAcceptanceAverageGradeAdapter.toJson(writer,
                value.acceptanceAverageGrades)
        writer.name("degreeOfferRateBySpecialties")
        nullableApiAcceptanceDataAdapter.toJson(writer, value.degreeOfferRateBySpecialties)
        writer.name("admissionCriterias")
        nullableListOfNullableApiAdmissionCriteriaAdapter.toJson(writer, value.admissionCriterias)
        writer.name("noDataLabel")
        nullableStringAdapter.toJson(writer, value.noDataLabel)
        writer.name("noDataShortLabel")
        nullableStringAdapter.toJson(writer, value.noDataShortLabel)
        writer.name("sponsor")
        nullableApiSponsorDataAdapter.toJson(writer, value.sponsor)
        endObject()
    }
}
