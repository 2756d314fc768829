/*
 * Converts ApiPost objects to and from JSON with Moshi, using seventeen named keys that map
 * one-to-one onto ApiPost properties. Value parsing and printing go to per-type adapters fetched
 * from the Moshi instance once, at construction. The String adapter serves seven keys, the Int and
 * Boolean adapters three keys each, and each of the four list adapters one key. Reading collects
 * values into locals with presence flags, then copies onto a new ApiPost only the keys that
 * appeared. Writing emits every key in the same fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestsSphere
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiPostJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPost>() {
    /**
     * selectName returns a key's position in this list, and fromJson's when branches are numbered
     * to match it. For example "id" is 4 and "generatedByMemberId" is 16. Inserting or reordering
     * names here means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "medias", "excerpt",
            "content", "id", "textToSpeech", "contentType", "exercisesWithDimensions",
            "nbBestSpheresDisplay", "nbWorstSpheresDisplay", "testSpheres", "maxAnalysisMessagesDisplay",
            "testAnalysisMessages", "displayType", "needRefresh", "onDemand", "generatedByMemberId")

    /**
     * This one adapter is shared by all seven string keys, not only "title". The third argument
     * only labels the lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    /**
     * Decodes the JSON array element by element, using whatever adapter Moshi has registered for
     * ApiChild.
     */
    private val nullableListOfApiChildAdapter: JsonAdapter<List<ApiChild>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiChild::class.java), emptySet(), "medias")

    /**
     * javaObjectType requests the boxed Boolean type, matching the nullable Boolean? properties of
     * ApiPost. The three boolean keys share this adapter.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "textToSpeech")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "exercisesWithDimensions")

    /**
     * Boxed Int type, matching the nullable Int? properties. The three count-like keys share this
     * adapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "nbBestSpheresDisplay")

    private val nullableListOfApiTestsSphereAdapter: JsonAdapter<List<ApiTestsSphere>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiTestsSphere::class.java), emptySet(), "testSpheres")

    private val nullableListOfApiTestAnalysisMessageAdapter: JsonAdapter<List<ApiTestAnalysisMessage>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiTestAnalysisMessage::class.java), emptySet(), "testAnalysisMessages")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiPost)"
    }

    /**
     * Consumes exactly one JSON object from the reader, starting at its opening brace. Keys may
     * come in any order. For a repeated key, the last value wins, because each branch simply
     * reassigns its local.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): ApiPost {
        reader.beginObject()

        var title: String? = null
        var medias: List<ApiChild>? = null
        var excerpt: String? = null
        var content: String? = null
        var id: String? = null
        var textToSpeech: Boolean? = null
        var contentType: String? = null
        var exercisesWithDimensions: List<String>? = null
        var nbBestSpheresDisplay: Int? = null
        var nbWorstSpheresDisplay: Int? = null
        var testSpheres: List<ApiTestsSphere>? = null
        var maxAnalysisMessagesDisplay: Int? = null
        var testAnalysisMessages: List<ApiTestAnalysisMessage>? = null
        var displayType: String? = null
        var needRefresh: Boolean? = null
        var onDemand: Boolean? = null
        var generatedByMemberId: String? = null

        // These flags record whether a key appeared at all, separately from its value. A key
        // present with a null value still sets its flag, so the null overwrites ApiPost's default.
        // A missing key leaves the default in place.
        var titleSet = 0
        var mediasSet = 0
        var excerptSet = 0
        var contentSet = 0
        var idSet = 0
        var textToSpeechSet = 0
        var contentTypeSet = 0
        var exercisesWithDimensionsSet = 0
        var nbBestSpheresDisplaySet = 0
        var nbWorstSpheresDisplaySet = 0
        var testSpheresSet = 0
        var maxAnalysisMessagesDisplaySet = 0
        var testAnalysisMessagesSet = 0
        var displayTypeSet = 0
        var needRefreshSet = 0
        var onDemandSet = 0
        var generatedByMemberIdSet = 0

        while (reader.hasNext()) {
            // Matches the next key against options without allocating a string. Any name not in
            // the list yields -1.
            when (reader.selectName(options)) {
                -1 -> {
                    // The unknown key is dropped together with its entire value, including any
                    // nested arrays or objects, so the reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = 1
                }
                1 -> {
                    medias = nullableListOfApiChildAdapter.fromJson(reader)
                    mediasSet = 1
                }
                2 -> {
                    excerpt = nullableStringAdapter.fromJson(reader)
                    excerptSet = 1
                }
                3 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    contentSet = 1
                }
                4 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = 1
                }
                5 -> {
                    textToSpeech = nullableBooleanAdapter.fromJson(reader)
                    textToSpeechSet = 1
                }
                6 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    contentTypeSet = 1
                }
                7 -> {
                    exercisesWithDimensions = nullableListOfStringAdapter.fromJson(reader)
                    exercisesWithDimensionsSet = 1
                }
                8 -> {
                    nbBestSpheresDisplay = nullableIntAdapter.fromJson(reader)
                    nbBestSpheresDisplaySet = 1
                }
                9 -> {
                    nbWorstSpheresDisplay = nullableIntAdapter.fromJson(reader)
                    nbWorstSpheresDisplaySet = 1
                }
                10 -> {
                    testSpheres = nullableListOfApiTestsSphereAdapter.fromJson(reader)
                    testSpheresSet = 1
                }
                11 -> {
                    maxAnalysisMessagesDisplay = nullableIntAdapter.fromJson(reader)
                    maxAnalysisMessagesDisplaySet = 1
                }
                12 -> {
                    testAnalysisMessages = nullableListOfApiTestAnalysisMessageAdapter.fromJson(reader)
                    testAnalysisMessagesSet = 1
                }
                13 -> {
                    displayType = nullableStringAdapter.fromJson(reader)
                    displayTypeSet = 1
                }
                14 -> {
                    needRefresh = nullableBooleanAdapter.fromJson(reader)
                    needRefreshSet = 1
                }
                15 -> {
                    onDemand = nullableBooleanAdapter.fromJson(reader)
                    onDemandSet = 1
                }
                16 -> {
                    generatedByMemberId = nullableStringAdapter.fromJson(reader)
                    generatedByMemberIdSet = 1
                }
                else -> {
                }
            }
        }

        // The reader must be positioned at the closing brace here. Every key and value inside the
        // object has been consumed by the loop above.
        reader.endObject()

        // Requires ApiPost to have a no-argument constructor and writable properties. Its own
        // initial values stand for every key the JSON omitted.
        val result = ApiPost()
        // Worked example: {"title":null} sets titleSet to 1, so result.title becomes null. The
        // input {} leaves titleSet at 0, and result.title keeps ApiPost's default.
        if (titleSet != 0) {
            result.title = title
        }
        if (mediasSet != 0) {
            result.medias = medias
        }
        if (excerptSet != 0) {
            result.excerpt = excerpt
        }
        if (contentSet != 0) {
            result.content = content
        }
        if (idSet != 0) {
            result.id = id
        }
        if (textToSpeechSet != 0) {
            result.textToSpeech = textToSpeech
        }
        if (contentTypeSet != 0) {
            result.contentType = contentType
        }
        if (exercisesWithDimensionsSet != 0) {
            result.exercisesWithDimensions = exercisesWithDimensions
        }
        if (nbBestSpheresDisplaySet != 0) {
            result.nbBestSpheresDisplay = nbBestSpheresDisplay
        }
        if (nbWorstSpheresDisplaySet != 0) {
            result.nbWorstSpheresDisplay = nbWorstSpheresDisplay
        }
        if (testSpheresSet != 0) {
            result.testSpheres = testSpheres
        }
        if (maxAnalysisMessagesDisplaySet != 0) {
            result.maxAnalysisMessagesDisplay = maxAnalysisMessagesDisplay
        }
        if (testAnalysisMessagesSet != 0) {
            result.testAnalysisMessages = testAnalysisMessages
        }
        if (displayTypeSet != 0) {
            result.displayType = displayType
        }
        if (needRefreshSet != 0) {
            result.needRefresh = needRefresh
        }
        if (onDemandSet != 0) {
            result.onDemand = onDemand
        }
        if (generatedByMemberIdSet != 0) {
            result.generatedByMemberId = generatedByMemberId
        }

        return result
    }

    /**
     * Throws when value_ is null rather than writing JSON null. A caller that needs nulls must use
     * the nullSafe() wrapper, as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: ApiPost?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written whether or not it was present when read, in the same order as
        // options. A null property still goes through its nullable adapter. Whether that key then
        // appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.name("medias")
        nullableListOfApiChildAdapter.toJson(writer, value_.medias)

        writer.name("excerpt")
        nullableStringAdapter.toJson(writer, value_.excerpt)

        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)

        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)

        writer.name("textToSpeech")
        nullableBooleanAdapter.toJson(writer, value_.textToSpeech)

        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value_.contentType)

        writer.name("exercisesWithDimensions")
        nullableListOfStringAdapter.toJson(writer, value_.exercisesWithDimensions)

        writer.name("nbBestSpheresDisplay")
        nullableIntAdapter.toJson(writer, value_.nbBestSpheresDisplay)

        writer.name("nbWorstSpheresDisplay")
        nullableIntAdapter.toJson(writer, value_.nbWorstSpheresDisplay)

        writer.name("testSpheres")
        nullableListOfApiTestsSphereAdapter.toJson(writer, value_.testSpheres)

        writer.name("maxAnalysisMessagesDisplay")
        nullableIntAdapter.toJson(writer, value_.maxAnalysisMessagesDisplay)

        writer.name("testAnalysisMessages")
        nullableListOfApiTestAnalysisMessageAdapter.toJson(writer, value_.testAnalysisMessages)

        writer.name("displayType")
        nullableStringAdapter.toJson(writer, value_.displayType)

        writer.name("needRefresh")
        nullableBooleanAdapter.toJson(writer, value_.needRefresh)

        writer.name("onDemand")
        nullableBooleanAdapter.toJson(writer, value_.onDemand)

        writer.name("generatedByMemberId")
        nullableStringAdapter.toJson(writer, value_.generatedByMemberId)

        writer.endObject()
    }
}
