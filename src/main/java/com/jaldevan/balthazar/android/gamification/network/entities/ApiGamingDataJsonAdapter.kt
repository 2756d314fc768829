/*
 * Converts ApiGamingData to and from JSON with Moshi, matching keys by their position in options
 * and passing nested lists and the xpRewards map to adapters taken from the Moshi instance.
 * fromJson fills local variables while it scans the object and rejects null or missing integer
 * fields. It then builds the result through the ordinary constructor, or, when xpRewards was
 * absent, through Kotlin's default-argument constructor, which it looks up by reflection and
 * caches. toJson writes all eight keys back in a fixed order.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class ApiGamingDataJsonAdapter(moshi: Moshi) : JsonAdapter<ApiGamingData>() {
    /**
     * The index of each name here is the case number that selectName returns in fromJson, so
     * reordering these strings means renumbering the when branches.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("level", "xp", "streak", "bestStreak", "streakHistory", "bonusDetails", "levelDetails", "xpRewards")

    /**
     * One adapter serves all four integer fields; the "level" argument only labels the lookup.
     */
    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter<Int>(Int::class.java, emptySet(), "level")

    private val nullableListOfApiGamingStreakHistoryDateAdapter: JsonAdapter<List<ApiGamingStreakHistoryDate>> =
            moshi.adapter<List<ApiGamingStreakHistoryDate>>(Types.newParameterizedType(List::class.java, ApiGamingStreakHistoryDate::class.java), emptySet(), "streakHistory")

    private val nullableListOfApiGamingBonusDetailsAdapter: JsonAdapter<List<ApiGamingBonusDetails>> =
            moshi.adapter<List<ApiGamingBonusDetails>>(Types.newParameterizedType(List::class.java, ApiGamingBonusDetails::class.java), emptySet(), "bonusDetails")

    private val nullableListOfApiGamingLevelDetailsAdapter: JsonAdapter<List<ApiGamingLevelDetails>> =
            moshi.adapter<List<ApiGamingLevelDetails>>(Types.newParameterizedType(List::class.java, ApiGamingLevelDetails::class.java), emptySet(), "levelDetails")

    /**
     * Values typed Any are decoded by Moshi's generic object adapter, so numbers inside xpRewards
     * arrive as Double and nested objects arrive as maps.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>> =
            moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java), emptySet(), "xpRewards")

    @Volatile
    private var constructorRef: Constructor<ApiGamingData>? = null

    /**
     * Capacity 35 is the exact length of "GeneratedJsonAdapter(ApiGamingData)": 21 + 13 + 1.
     */
    override fun toString(): String =
            buildString(35) { append("GeneratedJsonAdapter(").append("ApiGamingData").append(')') }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): ApiGamingData {
        // The mask follows the layout of Kotlin's synthetic default constructor, where a set bit
        // asks for a parameter's default. Starting at -1 sets every bit, and only bit 7
        // (xpRewards) is ever cleared.
        var localMask: Int
        // Fields stay null until read, which tells a key missing from the JSON apart from one that
        // is present; a repeated key keeps the last value read.
        var bestStreak: Int? = null
        var level: Int? = null
        var xp: Int? = null
        var streak: Int? = null
        var streakHistory: List<ApiGamingStreakHistoryDate>? = null
        var bonusDetails: List<ApiGamingBonusDetails>? = null
        var levelDetails: List<ApiGamingLevelDetails>? = null
        var xpRewards: Map<String, Any?>? = null
        localMask = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unrecognised keys are consumed together with their values, so the reader
                    // stays on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a required integer fails at once with unexpectedNull, while
                    // an absent key is only reported after the whole object has been read.
                    level = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("level", "level", reader)
                }
                1 -> {
                    xp = this.intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("xp", "xp", reader)
                }
                2 -> {
                    streak = this.intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("streak", "streak", reader)
                }
                3 -> {
                    bestStreak = this.intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("bestStreak", "bestStreak", reader)
                }
                4 -> {
                    // JSON null and a missing key both leave a list field null, and neither
                    // touches the mask.
                    streakHistory = this.nullableListOfApiGamingStreakHistoryDateAdapter.fromJson(reader)
                }
                5 -> {
                    bonusDetails = this.nullableListOfApiGamingBonusDetailsAdapter.fromJson(reader)
                }
                6 -> {
                    levelDetails = this.nullableListOfApiGamingLevelDetailsAdapter.fromJson(reader)
                }
                7 -> {
                    // An explicit JSON null still clears the bit, so {"xpRewards": null} yields a
                    // null map rather than the constructor's default.
                    xpRewards = this.nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    // Clearing bit 7 marks xpRewards as explicitly provided
                    localMask = localMask and -129
                }
                else -> {
                }
            }
        }

        reader.endObject()
        // Every defaulted parameter was present, so the regular constructor can be used
        if (localMask == -129) {
            // Example: a payload with all four integers and an xpRewards key leaves localMask at
            // -1 and -129 = -129, so it reaches this branch without reflection.
            return ApiGamingData(
                    level = level ?: throw Util.missingProperty("level", "level", reader),
                    xp = xp ?: throw Util.missingProperty("xp", "xp", reader),
                    streak = streak ?: throw Util.missingProperty("streak", "streak", reader),
                    bestStreak = bestStreak ?: throw Util.missingProperty("bestStreak", "bestStreak", reader),
                    streakHistory = streakHistory,
                    bonusDetails = bonusDetails,
                    levelDetails = levelDetails,
                    xpRewards = xpRewards
            )
        }
        // This path is reached only when xpRewards was absent, so localMask is still -1 and bit 7
        // tells the synthetic constructor to supply its own xpRewards value.
        var constructorRef = this.constructorRef
        if (constructorRef == null) {
            // The signature mirrors Kotlin's default constructor: primitive ints via Integer.TYPE,
            // erased collection types, then the int mask and the DefaultConstructorMarker.
            val declaredConstructor = ApiGamingData::class.java.getDeclaredConstructor(
                    java.lang.Integer.TYPE,
                    java.lang.Integer.TYPE,
                    java.lang.Integer.TYPE,
                    java.lang.Integer.TYPE,
                    MutableList::class.java,
                    MutableList::class.java,
                    MutableList::class.java,
                    MutableMap::class.java,
                    java.lang.Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = declaredConstructor
            constructorRef = declaredConstructor
        }

        val args = arrayOfNulls<Any>(10)
        // Required integers are checked on this path too, so an object that lacks both xpRewards
        // and level fails here with missingProperty.
        args[0] = level
                ?: throw Util.missingProperty("level", "level", reader)
        args[1] = xp ?: throw Util.missingProperty("xp", "xp", reader)
        args[2] = streak
                ?: throw Util.missingProperty("streak", "streak", reader)
        args[3] = bestStreak
                ?: throw Util.missingProperty("bestStreak", "bestStreak", reader)
        args[4] = streakHistory
        args[5] = bonusDetails
        args[6] = levelDetails
        args[7] = xpRewards
        args[8] = localMask
        // The marker slot takes null; it only gives the synthetic constructor a distinct
        // signature.
        args[9] = null
        return constructorRef!!.newInstance(*args)
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: ApiGamingData?) {
        // Callers that may pass null must wrap this adapter with nullSafe(), so that null is
        // written without reaching this method.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Every key is named, including the nullable lists and the map; whether null values
            // appear in the output follows the writer's serializeNulls setting.
            writer.beginObject()
            writer.name("level")
            this.intAdapter.toJson(writer, value_.level)
            writer.name("xp")
            this.intAdapter.toJson(writer, value_.xp)
            writer.name("streak")
            this.intAdapter.toJson(writer, value_.streak)
            writer.name("bestStreak")
            this.intAdapter.toJson(writer, value_.bestStreak)
            writer.name("streakHistory")
            this.nullableListOfApiGamingStreakHistoryDateAdapter.toJson(writer, value_.streakHistory)
            writer.name("bonusDetails")
            this.nullableListOfApiGamingBonusDetailsAdapter.toJson(writer, value_.bonusDetails)
            writer.name("levelDetails")
            this.nullableListOfApiGamingLevelDetailsAdapter.toJson(writer, value_.levelDetails)
            writer.name("xpRewards")
            this.nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.xpRewards)
            writer.endObject()
        }
    }
}
