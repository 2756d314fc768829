/*
 * Turns ApiEvent into JSON and back with Moshi's streaming JsonReader and JsonWriter. The
 * constructor asks the given Moshi for one delegate adapter per property type, and several
 * properties share the same delegate. fromJson reads each value into a local and marks it with a
 * "Set" flag or a nullable holder. It then builds a fresh ApiEvent and copies only what appeared,
 * so missing keys keep ApiEvent's defaults. toJson writes all 22 keys in the same fixed order as
 * options.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiEventJsonAdapter(moshi: Moshi) : JsonAdapter<ApiEvent>() {
    /**
     * selectName returns a name's position in this list, 0 to 21, or -1 when the name is not
     * listed. Reordering or inserting a name therefore means renumbering the branches in fromJson
     * to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("form", "contentType", "tags", "name",
            "title", "dateStart", "dateEnd", "appIds", "type", "publishState", "medias", "linksToItem", "address",
            "content", "id", "externalLink", "entireDays", "sponsorId", "sponsorsArray", "campusArray",
            "registrationEnabled", "registrationUrl")

    /**
     * Shared by every String? property. The trailing property name is only what Moshi uses to
     * label errors while looking up the adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "form")

    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "tags")

    /**
     * Serves both medias and linksToItem. It can return null for a JSON null, which fromJson turns
     * into an error.
     */
    private val listOfApiChildAdapter: JsonAdapter<List<ApiChild>> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiChild::class.java), emptySet(), "medias")


    private val nullableApiAddressAdapter: JsonAdapter<ApiAddress?> = moshi.adapter(ApiAddress::class.java,
            emptySet(), "address")

    /**
     * Serves entireDays and registrationEnabled. In fromJson a null from it is treated as an
     * error, not as a missing value.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "entireDays")

    /**
     * The element type is nullable because the decoded list may hold JSON nulls; the list itself
     * may also be null.
     */
    private val nullableListOfNullableApiSponsorIdAdapter: JsonAdapter<List<ApiSponsorId?>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiSponsorId::class.java),
                    emptySet(), "sponsorsArray")

    private val nullableListOfNullableApiCampusAdapter: JsonAdapter<List<ApiCampus?>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    ApiCampus::class.java),
                    emptySet(), "campusArray")

    override fun toString(): String = StringBuilder(30)
            .append("GeneratedJsonAdapter(").append("ApiEvent").append(')')
            .toString()

    /**
     * Reads one JSON object in a single pass. A repeated key simply overwrites its local, so the
     * last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): ApiEvent? {
        var form: String? = null
        var formSet = false
        var contentType: String? = null
        var contentTypeSet = false
        var tags: Any? = null
        var tagsSet = false
        var name: String? = null
        var nameSet = false
        var title: String? = null
        var titleSet = false
        var dateStart: String? = null
        var dateStartSet = false
        var dateEnd: String? = null
        var dateEndSet = false
        var appIds: String? = null
        var appIdsSet = false
        var type: String? = null
        var typeSet = false
        var publishState: String? = null
        var publishStateSet = false
        // These non-null properties have no flag: a JSON null throws, so a null local can only
        // mean the key never appeared.
        var medias: List<ApiChild>? = null
        var linksToItem: List<ApiChild>? = null
        var address: ApiAddress? = null
        var addressSet = false
        var content: String? = null
        var contentSet = false
        var id: String? = null
        var idSet = false
        var externalLink: String? = null
        var externalLinkSet = false
        // Null here means absent, so the default in ApiEvent survives; a real value is always true
        // or false.
        var entireDays: Boolean? = null
        var sponsorId: String? = null
        var sponsorIdSet = false
        var sponsorsArray: List<ApiSponsorId?>? = null
        var sponsorsArraySet = false
        var campusArray: List<ApiCampus?>? = null
        var campusArraySet = false
        var registrationEnabled: Boolean? = null
        var registrationUrl: String? = null
        var registrationUrlSet = false

        // Throws if the next token is not an object, for example when the payload is an array.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    form = nullableStringAdapter.fromJson(reader)
                    formSet = true
                }
                1 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    contentTypeSet = true
                }
                2 -> {
                    tags = nullableAnyAdapter.fromJson(reader)
                    tagsSet = true
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                4 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }
                5 -> {
                    dateStart = nullableStringAdapter.fromJson(reader)
                    dateStartSet = true
                }
                6 -> {
                    dateEnd = nullableStringAdapter.fromJson(reader)
                    dateEndSet = true
                }
                7 -> {
                    appIds = nullableStringAdapter.fromJson(reader)
                    appIdsSet = true
                }
                8 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                9 -> {
                    publishState = nullableStringAdapter.fromJson(reader)
                    publishStateSet = true
                }
                10 -> {
                    // Stops the whole parse with a JsonDataException that names the property and
                    // the reader's path.
                    medias = listOfApiChildAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("medias", "medias", reader)
                }
                11 -> {
                    linksToItem = listOfApiChildAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("linksToItem", "linksToItem", reader)
                }
                12 -> {
                    address = nullableApiAddressAdapter.fromJson(reader)
                    addressSet = true
                }
                13 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    contentSet = true
                }
                14 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                15 -> {
                    externalLink = nullableStringAdapter.fromJson(reader)
                    externalLinkSet = true
                }
                16 -> {
                    entireDays = booleanAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("entireDays", "entireDays", reader)
                }
                17 -> {
                    sponsorId = nullableStringAdapter.fromJson(reader)
                    sponsorIdSet = true
                }
                18 -> {
                    sponsorsArray = nullableListOfNullableApiSponsorIdAdapter.fromJson(reader)
                    sponsorsArraySet = true
                }
                19 -> {
                    campusArray = nullableListOfNullableApiCampusAdapter.fromJson(reader)
                    campusArraySet = true
                }
                20 -> {
                    registrationEnabled = booleanAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("registrationEnabled", "registrationEnabled",
                            reader)
                }
                21 -> {
                    registrationUrl = nullableStringAdapter.fromJson(reader)
                    registrationUrlSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Starts from ApiEvent's defaults; the steps below overwrite only the properties whose
        // keys were read.
        val result = ApiEvent()
        // The flag separates "key present with JSON null", which sets null, from "key absent",
        // which keeps the default. For these String? properties both cases end as null.
        if (formSet) {
            result.form = form
        }
        if (contentTypeSet) {
            result.contentType = contentType
        }
        if (tagsSet) {
            result.tags = tags
        }
        if (nameSet) {
            result.name = name
        }
        if (titleSet) {
            result.title = title
        }
        if (dateStartSet) {
            result.dateStart = dateStart
        }
        if (dateEndSet) {
            result.dateEnd = dateEnd
        }
        if (appIdsSet) {
            result.appIds = appIds
        }
        if (typeSet) {
            result.type = type
        }
        if (publishStateSet) {
            result.publishState = publishState
        }
        // For example, JSON without "medias" keeps the empty list ApiEvent starts with, while
        // "medias":[] replaces it with the parsed empty list.
        result.medias = medias ?: result.medias
        result.linksToItem = linksToItem ?: result.linksToItem
        if (addressSet) {
            result.address = address
        }
        if (contentSet) {
            result.content = content
        }
        if (idSet) {
            result.id = id
        }
        if (externalLinkSet) {
            result.externalLink = externalLink
        }
        // JSON without "entireDays" leaves false, and "entireDays":true gives true.
        result.entireDays = entireDays ?: result.entireDays
        if (sponsorIdSet) {
            result.sponsorId = sponsorId
        }
        if (sponsorsArraySet) {
            result.sponsorsArray = sponsorsArray
        }
        if (campusArraySet) {
            result.campusArray = campusArray
        }
        // {"registrationEnabled":false} gives false, while a body without the key keeps the
        // default of true.
        result.registrationEnabled = registrationEnabled ?: result.registrationEnabled
        if (registrationUrlSet) {
            result.registrationUrl = registrationUrl
        }
        return result
    }

    /**
     * A null event is refused outright; callers that need nulls must use the nullSafe wrapper, as
     * the message says.
     */
    override fun toJson(writer: JsonWriter, value: ApiEvent?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The keys go out in the same order as options, and null values are handed to the
        // delegates, so the writer's null setting decides whether they appear.
        writer.beginObject()
        writer.name("form")
        nullableStringAdapter.toJson(writer, value.form)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value.contentType)
        writer.name("tags")
        nullableAnyAdapter.toJson(writer, value.tags)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("dateStart")
        nullableStringAdapter.toJson(writer, value.dateStart)
        writer.name("dateEnd")
        nullableStringAdapter.toJson(writer, value.dateEnd)
        writer.name("appIds")
        nullableStringAdapter.toJson(writer, value.appIds)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("publishState")
        nullableStringAdapter.toJson(writer, value.publishState)
        writer.name("medias")
        listOfApiChildAdapter.toJson(writer, value.medias)
        writer.name("linksToItem")
        listOfApiChildAdapter.toJson(writer, value.linksToItem)
        writer.name("address")
        nullableApiAddressAdapter.toJson(writer, value.address)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value.content)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("externalLink")
        nullableStringAdapter.toJson(writer, value.externalLink)
        writer.name("entireDays")
        // A primitive boolean, so this is always written as true or false.
        booleanAdapter.toJson(writer, value.entireDays)
        writer.name("sponsorId")
        nullableStringAdapter.toJson(writer, value.sponsorId)
        writer.name("sponsorsArray")
        nullableListOfNullableApiSponsorIdAdapter.toJson(writer, value.sponsorsArray)
        writer.name("campusArray")
        nullableListOfNullableApiCampusAdapter.toJson(writer, value.campusArray)
        writer.name("registrationEnabled")
        booleanAdapter.toJson(writer, value.registrationEnabled)
        writer.name("registrationUrl")
        nullableStringAdapter.toJson(writer, value.registrationUrl)
        writer.endObject()
    }
}
