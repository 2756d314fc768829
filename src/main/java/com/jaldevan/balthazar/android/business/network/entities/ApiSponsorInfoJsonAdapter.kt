/*
 * Converts between JSON objects and ApiSponsorInfo instances with Moshi, reading and writing 34
 * named keys. The constructor looks up one delegate adapter per property type from the given Moshi
 * instance. fromJson and toJson then pass each key's value through the matching delegate. fromJson
 * accepts keys in any order and stores them in local variables. It then builds an ApiSponsorInfo
 * with its no-argument constructor and assigns only what the JSON supplied, so absent keys keep
 * the class's own defaults. medias and the eight Boolean flags reject an explicit JSON null, while
 * every other property accepts one, and toJson writes all 34 keys in one fixed order.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Keeps no per-call state: the option table and the delegate adapters are built once in the
 * constructor and reused by every fromJson and toJson call.
 */
class ApiSponsorInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSponsorInfo>() {
    /**
     * Each key's position here is the index that selectName returns, so the when branches 0 to 33
     * in fromJson depend on this exact order. For example, "medias" sits at index 6 and is handled
     * by branch 6. Inserting or moving a key without renumbering the branches would send values to
     * the wrong property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("tags",
        "name", "title", "type", "sponsorInfoType", "publishState", "medias", "url", "excerpt",
        "form", "messengerUrl", "whatsappUrl", "sponsorsArray", "campusArray", "brochureActivated",
        "callActivated", "interstitialAdEngagementActivated", "storyEngagementActivated",
        "forceDisplayOfUrl", "displayUrlLabel", "openURLinExternalBrowser",
        "displayFirstPosition", "contents", "exercise", "exerciseTitle", "displayColor",
        "emailDeliverableCheckEnabled", "shareButtonLabel", "shareText", "domains",
        "schoolBasketMediaId", "figuresContent", "id", "contentType")


    /**
     * MutableList::class.java and List::class.java both resolve to java.util.List, so this adapter
     * and the medias adapter use the same raw type. The final argument only names the property in
     * Moshi's lookup error messages.
     */
    private val nullableListOfStringAdapter = moshi.adapter<List<String>?>(
        Types.newParameterizedType(MutableList::class.java, String::class.java),
        emptySet(), "tags")

    /**
     * One String adapter serves all 19 nullable String properties, not just name; the "name" label
     * only tags lookup errors.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "name")

    /**
     * The only list that fromJson treats as required to be non-null: a null result for "medias"
     * becomes an error instead of being stored.
     */
    private val listOfApiChildAdapter = moshi.adapter<List<ApiChild>>(
        Types.newParameterizedType(List::class.java, ApiChild::class.java),
        emptySet(), "medias")

    /**
     * Typed to allow both a null list and null elements within it, unlike the domains adapter
     * below.
     */
    private val nullableListOfNullableApiSponsorIdAdapter = moshi.adapter<List<ApiSponsorId?>?>(
        Types.newParameterizedType(MutableList::class.java, ApiSponsorId::class.java),
        emptySet(), "sponsorsArray")

    private val nullableListOfNullableApiCampusAdapter = moshi.adapter<List<ApiCampus?>?>(
        Types.newParameterizedType(MutableList::class.java, ApiCampus::class.java),
        emptySet(), "campusArray")

    /**
     * Shared by all eight flag properties; fromJson turns a null result from it into an error
     * instead of storing null.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java,
        emptySet(), "brochureActivated")

    private val nullableListOfNullableApiSponsorInfoContentAdapter = moshi.adapter<List<ApiSponsorInfoContent?>?>(
        Types.newParameterizedType(MutableList::class.java, ApiSponsorInfoContent::class.java),
        emptySet(), "contents")

    /**
     * Here the list itself may be null but its ApiDomain elements are typed non-null, unlike
     * sponsorsArray, campusArray and contents.
     */
    private val nullableListOfApiDomainAdapter = moshi.adapter<List<ApiDomain>?>(
        Types.newParameterizedType(MutableList::class.java, ApiDomain::class.java),
        emptySet(), "domains")

    private val nullableApiSponsorInfoFiguresContentAdapter = moshi.adapter<ApiSponsorInfoFiguresContent?>(ApiSponsorInfoFiguresContent::class.java,
        emptySet(), "figuresContent")

    /**
     * The capacity 36 equals the length of the built text: 21 characters of
     * "GeneratedJsonAdapter(", 14 of "ApiSponsorInfo" and the closing parenthesis.
     */
    override fun toString(): String {
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("ApiSponsorInfo")
            append(')')
        }
    }

    /**
     * Expects the reader at the start of a JSON object and leaves it just past that object's end.
     * Every recognized value is parsed into a local first, and the ApiSponsorInfo is created only
     * after the whole object is consumed. A failure midway therefore throws before any result
     * exists.
     */
    override fun fromJson(reader: JsonReader): ApiSponsorInfo {
        reader.beginObject()
        // Every local starts as null. medias and the Boolean flags have no flag below, so for them
        // a non-null local is itself the sign that the key was present.
        var tags: List<String>? = null
        var name: String? = null
        var title: String? = null
        var type: String? = null
        var sponsorInfoType: String? = null
        var publishState: String? = null
        var medias: List<ApiChild>? = null
        var url: String? = null
        var excerpt: String? = null
        var form: String? = null
        var messengerUrl: String? = null
        var whatsappUrl: String? = null
        var sponsorsArray: List<ApiSponsorId?>? = null
        var campusArray: List<ApiCampus?>? = null
        var brochureActivated: Boolean? = null
        var callActivated: Boolean? = null
        var interstitialAdEngagementActivated: Boolean? = null
        var storyEngagementActivated: Boolean? = null
        var forceDisplayOfUrl: Boolean? = null
        var displayUrlLabel: String? = null
        var openURLinExternalBrowser: Boolean? = null
        var displayFirstPosition: Boolean? = null
        var contents: List<ApiSponsorInfoContent?>? = null
        var exercise: String? = null
        var exerciseTitle: String? = null
        var displayColor: String? = null
        var emailDeliverableCheckEnabled: Boolean? = null
        var shareButtonLabel: String? = null
        var shareText: String? = null
        var domains: List<ApiDomain>? = null
        var schoolBasketMediaId: String? = null
        var figuresContent: ApiSponsorInfoFiguresContent? = null
        var id: String? = null
        var contentType: String? = null
        // These flags tell a missing key apart from a key present with JSON null, for the nullable
        // properties. {"name": null} sets name_set to 1 and later stores null in result.name. An
        // object without "name" leaves name_set at 0 and keeps the default that ApiSponsorInfo()
        // gives it.
        var tags_set = 0
        var name_set = 0
        var title_set = 0
        var type_set = 0
        var sponsorInfoType_set = 0
        var publishState_set = 0
        var url_set = 0
        var excerpt_set = 0
        var form_set = 0
        var messengerUrl_set = 0
        var whatsappUrl_set = 0
        var sponsorsArray_set = 0
        var campusArray_set = 0
        var displayUrlLabel_set = 0
        var contents_set = 0
        var exercise_set = 0
        var exerciseTitle_set = 0
        var displayColor_set = 0
        var shareButtonLabel_set = 0
        var shareText_set = 0
        var domains_set = 0
        var schoolBasketMediaId_set = 0
        var figuresContent_set = 0
        var id_set = 0
        var contentType_set = 0
        while (reader.hasNext()) {
            // selectName matches the next key against options and returns its index, or -1 for any
            // key not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed together with its value, including any nested
                    // object or array, so extra fields in the JSON do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key appears twice, the later value overwrites the earlier one and the flag
                // simply stays 1; every branch below behaves the same way.
                0 -> {
                    tags = nullableListOfStringAdapter.fromJson(reader)
                    tags_set = 1
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = 1
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title_set = 1
                }
                3 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    type_set = 1
                }
                4 -> {
                    sponsorInfoType = nullableStringAdapter.fromJson(reader)
                    sponsorInfoType_set = 1
                }
                5 -> {
                    publishState = nullableStringAdapter.fromJson(reader)
                    publishState_set = 1
                }
                6 -> {
                    // A JSON null for "medias" makes the adapter return null, and
                    // Util.unexpectedNull turns that into an exception naming the property and the
                    // reader's path.
                    medias = listOfApiChildAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("medias", "medias", reader)
                }
                7 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    url_set = 1
                }
                8 -> {
                    excerpt = nullableStringAdapter.fromJson(reader)
                    excerpt_set = 1
                }
                9 -> {
                    form = nullableStringAdapter.fromJson(reader)
                    form_set = 1
                }
                10 -> {
                    messengerUrl = nullableStringAdapter.fromJson(reader)
                    messengerUrl_set = 1
                }
                11 -> {
                    whatsappUrl = nullableStringAdapter.fromJson(reader)
                    whatsappUrl_set = 1
                }
                12 -> {
                    sponsorsArray = nullableListOfNullableApiSponsorIdAdapter.fromJson(reader)
                    sponsorsArray_set = 1
                }
                13 -> {
                    campusArray = nullableListOfNullableApiCampusAdapter.fromJson(reader)
                    campusArray_set = 1
                }
                14 -> {
                    // Same rule as medias: a flag whose value reads as null fails the whole parse
                    // rather than falling back to the default.
                    brochureActivated = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("brochureActivated",
                            "brochureActivated", reader)
                }
                15 -> {
                    callActivated = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("callActivated",
                            "callActivated", reader)
                }
                16 -> {
                    interstitialAdEngagementActivated = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("interstitialAdEngagementActivated",
                        "interstitialAdEngagementActivated", reader)
                }
                17 -> {
                    storyEngagementActivated = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("storyEngagementActivated",
                            "storyEngagementActivated", reader)
                }
                18 -> {
                    forceDisplayOfUrl = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("forceDisplayOfUrl",
                            "forceDisplayOfUrl", reader)
                }
                19 -> {
                    displayUrlLabel = nullableStringAdapter.fromJson(reader)
                    displayUrlLabel_set = 1
                }
                20 -> {
                    openURLinExternalBrowser = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("openURLinExternalBrowser",
                            "openURLinExternalBrowser", reader)
                }
                21 -> {
                    displayFirstPosition = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("displayFirstPosition",
                            "displayFirstPosition", reader)
                }
                22 -> {
                    contents = nullableListOfNullableApiSponsorInfoContentAdapter.fromJson(reader)
                    contents_set = 1
                }
                23 -> {
                    exercise = nullableStringAdapter.fromJson(reader)
                    exercise_set = 1
                }
                24 -> {
                    exerciseTitle = nullableStringAdapter.fromJson(reader)
                    exerciseTitle_set = 1
                }
                25 -> {
                    displayColor = nullableStringAdapter.fromJson(reader)
                    displayColor_set = 1
                }
                26 -> {
                    emailDeliverableCheckEnabled = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("emailDeliverableCheckEnabled",
                            "emailDeliverableCheckEnabled", reader)
                }
                27 -> {
                    shareButtonLabel = nullableStringAdapter.fromJson(reader)
                    shareButtonLabel_set = 1
                }
                28 -> {
                    shareText = nullableStringAdapter.fromJson(reader)
                    shareText_set = 1
                }
                29 -> {
                    domains = nullableListOfApiDomainAdapter.fromJson(reader)
                    domains_set = 1
                }
                30 -> {
                    schoolBasketMediaId = nullableStringAdapter.fromJson(reader)
                    schoolBasketMediaId_set = 1
                }
                31 -> {
                    figuresContent = nullableApiSponsorInfoFiguresContentAdapter.fromJson(reader)
                    figuresContent_set = 1
                }
                32 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = 1
                }
                33 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    contentType_set = 1
                }
                else -> Unit
            }
        }
        // Consumes the closing brace. Without it the reader would stay inside this object and the
        // caller's next read would be misaligned.
        reader.endObject()
        // Requires ApiSponsorInfo to have a no-argument constructor and settable properties. Its
        // initial values become the result for every key the JSON lacked.
        val result = ApiSponsorInfo()
        if (tags_set != 0) {
            result.tags = tags
        }
        if (name_set != 0) {
            result.name = name
        }
        if (title_set != 0) {
            result.title = title
        }
        if (type_set != 0) {
            result.type = type
        }
        if (sponsorInfoType_set != 0) {
            result.sponsorInfoType = sponsorInfoType
        }
        if (publishState_set != 0) {
            result.publishState = publishState
        }
        // medias is non-null whenever the key was read, because a null value would have thrown
        // above, so the elvis falls back to the default only when the key was absent.
        result.medias = (medias ?: result.medias)
        if (url_set != 0) {
            result.url = url
        }
        if (excerpt_set != 0) {
            result.excerpt = excerpt
        }
        if (form_set != 0) {
            result.form = form
        }
        if (messengerUrl_set != 0) {
            result.messengerUrl = messengerUrl
        }
        if (whatsappUrl_set != 0) {
            result.whatsappUrl = whatsappUrl
        }
        if (sponsorsArray_set != 0) {
            result.sponsorsArray = sponsorsArray
        }
        if (campusArray_set != 0) {
            result.campusArray = campusArray
        }
        // Each flag keeps ApiSponsorInfo's default unless its key was present. For example, JSON
        // without "callActivated" leaves result.callActivated as constructed, while
        // "callActivated": false stores false.
        result.brochureActivated = (brochureActivated ?: result.brochureActivated)
        result.callActivated = (callActivated ?: result.callActivated)
        result.interstitialAdEngagementActivated = (interstitialAdEngagementActivated
            ?: result.interstitialAdEngagementActivated)
        result.storyEngagementActivated = (storyEngagementActivated
            ?: result.storyEngagementActivated)
        result.forceDisplayOfUrl = (forceDisplayOfUrl ?: result.forceDisplayOfUrl)
        if (displayUrlLabel_set != 0) {
            result.displayUrlLabel = displayUrlLabel
        }
        result.openURLinExternalBrowser = (openURLinExternalBrowser
            ?: result.openURLinExternalBrowser)
        result.displayFirstPosition = (displayFirstPosition ?: result.displayFirstPosition)
        if (contents_set != 0) {
            result.contents = contents
        }
        if (exercise_set != 0) {
            result.exercise = exercise
        }
        if (exerciseTitle_set != 0) {
            result.exerciseTitle = exerciseTitle
        }
        if (displayColor_set != 0) {
            result.displayColor = displayColor
        }
        result.emailDeliverableCheckEnabled = (emailDeliverableCheckEnabled
            ?: result.emailDeliverableCheckEnabled)
        if (shareButtonLabel_set != 0) {
            result.shareButtonLabel = shareButtonLabel
        }
        if (shareText_set != 0) {
            result.shareText = shareText
        }
        if (domains_set != 0) {
            result.domains = domains
        }
        if (schoolBasketMediaId_set != 0) {
            result.schoolBasketMediaId = schoolBasketMediaId
        }
        if (figuresContent_set != 0) {
            result.figuresContent = figuresContent
        }
        if (id_set != 0) {
            result.id = id
        }
        if (contentType_set != 0) {
            result.contentType = contentType
        }
        return result
    }

    /**
     * Writes all 34 keys in the same order as options, each through the same delegate that
     * fromJson uses. With serializeNulls off, which is Moshi's default for JsonWriter, a name
     * followed by a null value is dropped, so null properties are left out of the output.
     */
    override fun toJson(writer: JsonWriter, value_: ApiSponsorInfo?) {
        // Throws instead of writing JSON null; wrapping the adapter with nullSafe() handles a null
        // instance before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tags")
        nullableListOfStringAdapter.toJson(writer, value_.tags)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("sponsorInfoType")
        nullableStringAdapter.toJson(writer, value_.sponsorInfoType)
        writer.name("publishState")
        nullableStringAdapter.toJson(writer, value_.publishState)
        writer.name("medias")
        listOfApiChildAdapter.toJson(writer, value_.medias)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("excerpt")
        nullableStringAdapter.toJson(writer, value_.excerpt)
        writer.name("form")
        nullableStringAdapter.toJson(writer, value_.form)
        writer.name("messengerUrl")
        nullableStringAdapter.toJson(writer, value_.messengerUrl)
        writer.name("whatsappUrl")
        nullableStringAdapter.toJson(writer, value_.whatsappUrl)
        writer.name("sponsorsArray")
        nullableListOfNullableApiSponsorIdAdapter.toJson(writer, value_.sponsorsArray)
        writer.name("campusArray")
        nullableListOfNullableApiCampusAdapter.toJson(writer, value_.campusArray)
        writer.name("brochureActivated")
        booleanAdapter.toJson(writer, value_.brochureActivated)
        writer.name("callActivated")
        booleanAdapter.toJson(writer, value_.callActivated)
        writer.name("interstitialAdEngagementActivated")
        booleanAdapter.toJson(writer, value_.interstitialAdEngagementActivated)
        writer.name("storyEngagementActivated")
        booleanAdapter.toJson(writer, value_.storyEngagementActivated)
        writer.name("forceDisplayOfUrl")
        booleanAdapter.toJson(writer, value_.forceDisplayOfUrl)
        writer.name("displayUrlLabel")
        nullableStringAdapter.toJson(writer, value_.displayUrlLabel)
        writer.name("openURLinExternalBrowser")
        booleanAdapter.toJson(writer, value_.openURLinExternalBrowser)
        writer.name("displayFirstPosition")
        booleanAdapter.toJson(writer, value_.displayFirstPosition)
        writer.name("contents")
        nullableListOfNullableApiSponsorInfoContentAdapter.toJson(writer, value_.contents)
        writer.name("exercise")
        nullableStringAdapter.toJson(writer, value_.exercise)
        writer.name("exerciseTitle")
        nullableStringAdapter.toJson(writer, value_.exerciseTitle)
        writer.name("displayColor")
        nullableStringAdapter.toJson(writer, value_.displayColor)
        writer.name("emailDeliverableCheckEnabled")
        booleanAdapter.toJson(writer, value_.emailDeliverableCheckEnabled)
        writer.name("shareButtonLabel")
        nullableStringAdapter.toJson(writer, value_.shareButtonLabel)
        writer.name("shareText")
        nullableStringAdapter.toJson(writer, value_.shareText)
        writer.name("domains")
        nullableListOfApiDomainAdapter.toJson(writer, value_.domains)
        writer.name("schoolBasketMediaId")
        nullableStringAdapter.toJson(writer, value_.schoolBasketMediaId)
        writer.name("figuresContent")
        nullableApiSponsorInfoFiguresContentAdapter.toJson(writer, value_.figuresContent)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.endObject()
    }

}
