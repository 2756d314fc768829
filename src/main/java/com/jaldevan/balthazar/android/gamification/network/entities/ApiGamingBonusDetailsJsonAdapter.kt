/*
 * Reads and writes ApiGamingBonusDetails as a JSON object with eight keys, using Moshi. fromJson
 * walks the object once and sends each known key, by its index in options, to a shared nullable
 * String, Int or ApiGamingBonusActivatedDetails adapter, keeping the values in locals. It then
 * builds the object through the plain constructor, or, when count was absent, through a reflected
 * default-argument constructor cached in constructorRef. toJson writes the same keys in a fixed
 * order and requires a non-null value.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiGamingBonusDetailsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiGamingBonusDetails>() {

    /**
     * Each key's index here is the number matched in fromJson's when, from 0 for id to 7 for
     * trigger, so adding or reordering a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type",
        "title", "description", "icon", "count", "expiresAt", "trigger")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "count")

    private val nullableApiGamingBonusActivatedDetailsAdapter: JsonAdapter<ApiGamingBonusActivatedDetails?>
            = moshi.adapter(ApiGamingBonusActivatedDetails::class.java, emptySet(), "trigger")

    /**
     * The constructor is looked up on the first object that lacks count and reused after that.
     * Volatile makes the stored reference visible to other threads, and two racing threads would
     * both store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<ApiGamingBonusDetails>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ApiGamingBonusDetails)"

    override fun fromJson(reader: JsonReader): ApiGamingBonusDetails {
        var localId: String? = null
        var localType: String? = null
        var localTitle: String? = null
        var localDescription: String? = null
        var localIcon: String? = null
        var localCount: Int? = null
        var localExpiresAt: String? = null
        var localTrigger: ApiGamingBonusActivatedDetails? = null

        // Bit 5 cleared once "count" is read, so the default value is not applied
        var constructorMask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            // selectName returns -1 for a name not in options. A key that appears twice is read
            // twice, and the later value wins.
            when (reader.selectName(options)) {
                0 -> localId = nullableStringAdapter.fromJson(reader)
                1 -> localType = nullableStringAdapter.fromJson(reader)
                2 -> localTitle = nullableStringAdapter.fromJson(reader)
                3 -> localDescription = nullableStringAdapter.fromJson(reader)
                4 -> localIcon = nullableStringAdapter.fromJson(reader)
                5 -> {
                    localCount = nullableIntAdapter.fromJson(reader)
                    // This runs even when the JSON value is null, so an explicit "count": null
                    // gives a null count rather than the default.
                    constructorMask = constructorMask and 0xffffffdf.toInt()
                }
                6 -> localExpiresAt = nullableStringAdapter.fromJson(reader)
                7 -> localTrigger = nullableApiGamingBonusActivatedDetailsAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals -1 with 0x20 cleared only when count was present, so no parameter needs
        // its default and the ordinary constructor is enough.
        if (constructorMask == 0xffffffdf.toInt()) {
            return ApiGamingBonusDetails(localId, localType, localTitle, localDescription, localIcon, localCount,
                localExpiresAt, localTrigger)
        }
        val localConstructor = constructorRef
                ?: ApiGamingBonusDetails::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, String::class.java, ApiGamingBonusActivatedDetails::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
        // The trailing Int and null fill Kotlin's default-argument constructor. A set bit in the
        // mask, here bit 5 for count, makes it use that parameter's default instead of the value
        // passed.
        return localConstructor.newInstance(localId, localType, localTitle, localDescription, localIcon,
            localCount, localExpiresAt, localTrigger, constructorMask, null)
    }

    override fun toJson(writer: JsonWriter, value_: ApiGamingBonusDetails?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)

        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)

        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)

        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)

        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)

        // When a field is null, the writer's serializeNulls setting decides whether its key is
        // written; the same holds for every nullable field here.
        writer.name("count")
        nullableIntAdapter.toJson(writer, value_.count)

        writer.name("expiresAt")
        nullableStringAdapter.toJson(writer, value_.expiresAt)

        writer.name("trigger")
        nullableApiGamingBonusActivatedDetailsAdapter.toJson(writer, value_.trigger)

        writer.endObject()
    }
}
