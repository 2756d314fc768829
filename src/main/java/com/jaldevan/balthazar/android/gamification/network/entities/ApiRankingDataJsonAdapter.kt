/*
 * Converts ApiRankingData to and from JSON with Moshi. The constructor asks the Moshi instance for
 * one delegate adapter per field type. fromJson matches each incoming key against options by
 * index, holds the values in locals, and then copies them onto a new ApiRankingData. toJson writes
 * all fourteen mapped fields back out. minimizedRanking is not among the names, so it is neither
 * read nor written here.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiRankingDataJsonAdapter(moshi: Moshi) : JsonAdapter<ApiRankingData>() {
    /**
     * selectName returns the position of the matched name, and the when branches in fromJson are
     * keyed to that position. Inserting or reordering a name here therefore shifts every branch
     * after it. The order here differs from the property order in ApiRankingData.
     */
    private val options = JsonReader.Options.of(
        "rankingTypes",
        "type",
        "rank",
        "total",
        "rankDisplay",
        "schoolInstitutName",
        "shortSchoolInstitutName",
        "headerContent",
        "ranking",
        "moreButtonLabel",
        "rankingTitle",
        "xp",
        "snapchatShare",
        "footer"
    )
    /**
     * The element type is passed as a parameterized List type so that Moshi supplies an adapter
     * for ApiRankingType elements. The last argument only names the field in error messages.
     */
    private val nullableListOfApiRankingTypeAdapter =
        moshi.adapter<List<ApiRankingType>>(
            Types.newParameterizedType(
                List::class.java,
                ApiRankingType::class.java
            ), emptySet(), "rankingTypes"
        )
    /**
     * One string adapter is shared by all seven String fields. The "type" argument is only the
     * label used when reporting failures.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * Shared by rank, total and xp, which are read as primitive ints.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "rank")
    private val nullableListOfApiRankingItemAdapter =
        moshi.adapter<List<ApiRankingItem>>(
            Types.newParameterizedType(
                List::class.java,
                ApiRankingItem::class.java
            ), emptySet(), "ranking"
        )
    private val nullableApiRankingSnapchatShareAdapter: JsonAdapter<ApiRankingSnapchatShare?> =
        moshi.adapter(
            ApiRankingSnapchatShare::class.java,
            emptySet(), "snapchatShare"
        )
    private val nullableApiRankingFooterAdapter: JsonAdapter<ApiRankingFooter?> =
        moshi.adapter(ApiRankingFooter::class.java, emptySet(), "footer")

    override fun fromJson(reader: JsonReader): ApiRankingData {
        var rankingTypes: List<ApiRankingType>? = null
        var type: String? = null
        // The numeric fields are held as nullable Int, so null means the key never appeared. This
        // takes the place of the separate Set flags that the other fields use.
        var rank: Int? = null
        var total: Int? = null
        var rankDisplay: String? = null
        var schoolInstitutName: String? = null
        var shortSchoolInstitutName: String? = null
        var headerContent: String? = null
        var ranking: List<ApiRankingItem>? = null
        var moreButtonLabel: String? = null
        var rankingTitle: String? = null
        var xp: Int? = null
        var snapchatShare: ApiRankingSnapchatShare? = null
        var footer: ApiRankingFooter? = null
        // Track which nullable fields were present so absent ones keep their defaults
        var rankingTypesSet = false
        var typeSet = false
        var rankDisplaySet = false
        var schoolInstitutNameSet = false
        var shortSchoolInstitutNameSet = false
        var headerContentSet = false
        var rankingSet = false
        var moreButtonLabelSet = false
        var rankingTitleSet = false
        var snapchatShareSet = false
        var footerSet = false
        // Expects a JSON object whose keys may arrive in any order. A repeated key overwrites the
        // earlier value, because each branch simply reassigns.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Names that are not in options are skipped together with their value, so
                    // extra server fields are ignored and do not fail the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    rankingTypes = nullableListOfApiRankingTypeAdapter.fromJson(reader)
                    rankingTypesSet = true
                }
                1 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                2 -> {
                    // A missing result for rank is turned into the exception from
                    // Util.unexpectedNull, which names the field and the reader location, instead
                    // of leaving the default 0.
                    rank = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "rank", "rank",
                        reader
                    )
                }
                3 -> {
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "total", "total",
                        reader
                    )
                }
                4 -> {
                    rankDisplay = nullableStringAdapter.fromJson(reader)
                    rankDisplaySet = true
                }
                5 -> {
                    schoolInstitutName = nullableStringAdapter.fromJson(reader)
                    schoolInstitutNameSet = true
                }
                6 -> {
                    shortSchoolInstitutName = nullableStringAdapter.fromJson(reader)
                    shortSchoolInstitutNameSet = true
                }
                7 -> {
                    headerContent = nullableStringAdapter.fromJson(reader)
                    headerContentSet = true
                }
                8 -> {
                    ranking = nullableListOfApiRankingItemAdapter.fromJson(reader)
                    rankingSet = true
                }
                9 -> {
                    moreButtonLabel = nullableStringAdapter.fromJson(reader)
                    moreButtonLabelSet = true
                }
                10 -> {
                    rankingTitle = nullableStringAdapter.fromJson(reader)
                    rankingTitleSet = true
                }
                11 -> {
                    xp = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("xp", "xp", reader)
                }
                12 -> {
                    snapchatShare = nullableApiRankingSnapchatShareAdapter.fromJson(reader)
                    snapchatShareSet = true
                }
                13 -> {
                    footer = nullableApiRankingFooterAdapter.fromJson(reader)
                    footerSet = true
                }
            }
        }
        reader.endObject()
        // The object is built only after the whole JSON object has been read. Each field is copied
        // only when its key was seen, so absent ints stay 0 and absent references stay null.
        // Example: {"rank":3,"type":null,"foo":1} gives rank 3 and total 0, sets type to null
        // because typeSet is true, and skips foo.
        val result = ApiRankingData()
        if (rankingTypesSet) {
            result.rankingTypes = rankingTypes
        }
        if (typeSet) {
            result.type = type
        }
        if (rank != null) {
            result.rank = rank
        }
        if (total != null) {
            result.total = total
        }
        if (rankDisplaySet) {
            result.rankDisplay = rankDisplay
        }
        if (schoolInstitutNameSet) {
            result.schoolInstitutName = schoolInstitutName
        }
        if (shortSchoolInstitutNameSet) {
            result.shortSchoolInstitutName = shortSchoolInstitutName
        }
        if (headerContentSet) {
            result.headerContent = headerContent
        }
        if (rankingSet) {
            result.ranking = ranking
        }
        if (moreButtonLabelSet) {
            result.moreButtonLabel = moreButtonLabel
        }
        if (rankingTitleSet) {
            result.rankingTitle = rankingTitle
        }
        if (xp != null) {
            result.xp = xp
        }
        if (snapchatShareSet) {
            result.snapchatShare = snapchatShare
        }
        if (footerSet) {
            result.footer = footer
        }
        return result
    }

    /**
     * Writes all fourteen mapped names in a fixed order. Null references are passed to their
     * delegate adapters and are not skipped here, and minimizedRanking is left out.
     */
    override fun toJson(writer: JsonWriter, value_: ApiRankingData?) {
        if (value_ == null) {
            // This adapter cannot write a null root value by itself.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rankingTypes")
        nullableListOfApiRankingTypeAdapter.toJson(writer, value_.rankingTypes)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("rank")
        intAdapter.toJson(writer, value_.rank)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.name("rankDisplay")
        nullableStringAdapter.toJson(writer, value_.rankDisplay)
        writer.name("schoolInstitutName")
        nullableStringAdapter.toJson(writer, value_.schoolInstitutName)
        writer.name("shortSchoolInstitutName")
        nullableStringAdapter.toJson(writer, value_.shortSchoolInstitutName)
        writer.name("headerContent")
        nullableStringAdapter.toJson(writer, value_.headerContent)
        writer.name("ranking")
        nullableListOfApiRankingItemAdapter.toJson(writer, value_.ranking)
        writer.name("moreButtonLabel")
        nullableStringAdapter.toJson(writer, value_.moreButtonLabel)
        writer.name("rankingTitle")
        nullableStringAdapter.toJson(writer, value_.rankingTitle)
        writer.name("xp")
        intAdapter.toJson(writer, value_.xp)
        writer.name("snapchatShare")
        nullableApiRankingSnapchatShareAdapter.toJson(writer, value_.snapchatShare)
        writer.name("footer")
        nullableApiRankingFooterAdapter.toJson(writer, value_.footer)
        writer.endObject()
    }

    /**
     * Fixed label shown when the adapter is printed, for example in logs or a debugger.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiRankingData)"
    }
}
