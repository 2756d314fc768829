/*
 * Converts ApiFriend objects to and from JSON objects with Moshi, matching each key by its
 * position in a fixed name table and passing each value to an adapter resolved once in the
 * constructor. fromJson first collects values into locals, then builds a fresh ApiFriend and
 * copies over only what the input supplied, so the class's initializers stay in force for absent
 * keys. Nullable properties track presence with _set flags, while numeric and boolean properties
 * use boxed locals whose null means absent. toJson writes all nineteen properties in the same
 * order as the name table.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiFriendJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiFriend>() {
    /**
     * The index of each name here is the branch number in fromJson's when, so inserting or
     * reordering a name shifts every later branch and must be mirrored there; selectName returns
     * -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "displayName", "avatarMediaId", "subscribed", "friendshipState",
            "mutualFriendIds", "friendCount", "levelOfEducationName", "schoolName",
            "userContentId", "xp", "streak", "level", "championshipDivision",
            "rankingLabel", "wonTrophiesCount", "totalTrophiesCount", "schoolRanking")

    /**
     * One string adapter, labelled with the first key that uses it, serves all nine nullable
     * String properties in both directions.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, kotlin.collections.emptySet(),
            "id")

    /**
     * Primitive boolean adapter: a JSON null for subscribed does not become false but ends the
     * read with an exception.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, kotlin.collections.emptySet(),
                    "subscribed")

    /**
     * The declared type allows both a null list and null elements inside it.
     */
    private val nullableListOfNullableStringAdapter: JsonAdapter<List<String?>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
                    kotlin.collections.emptySet(), "mutualFriendIds")

    /**
     * Shared by the six Int properties; like booleanAdapter it rejects null rather than yielding
     * 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            kotlin.collections.emptySet(), "friendCount")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            kotlin.collections.emptySet(), "xp")

    /**
     * Looks up whatever adapter Moshi has for the nested division type; this class only hands it
     * the reader or writer at that key.
     */
    private val nullableApiChampionshipDivisionNameAdapter:
            JsonAdapter<ApiFriend.ApiChampionshipDivisionName?> =
            moshi.adapter(ApiFriend.ApiChampionshipDivisionName::class.java,
                    kotlin.collections.emptySet(), "championshipDivision")

    override fun toString(): String = "GeneratedJsonAdapter(ApiFriend)"

    /**
     * Reads one JSON object, so the reader must be positioned at its start or beginObject fails.
     * Example: {"xp":120,"mutualFriendIds":null,"extra":1} yields xp 120, mutualFriendIds null,
     * streak 0 from the class default, and the extra key is skipped.
     */
    override fun fromJson(reader: JsonReader): ApiFriend {
        var id: String? = null
        var name: String? = null
        var displayName: String? = null
        var avatarMediaId: String? = null
        // Primitive values are boxed so that null can mean the key never appeared.
        var subscribed: Boolean? = null
        var friendshipState: String? = null
        var mutualFriendIds: List<String?>? = null
        // Presence flags let an explicit JSON null overwrite a default while an absent key leaves
        // it; only mutualFriendIds has a non-null default, so it is the one property where the two
        // cases give different results.
        var mutualFriendIds_set = false
        var friendCount: Int? = null
        var levelOfEducationName: String? = null
        var levelOfEducationName_set = false
        var schoolName: String?= null
        var schoolName_set = false
        var userContentId: String?= null
        var userContentId_set = false
        var xp: Long? = null
        var streak: Int? = null
        var level: Int? = null
        var championshipDivision: ApiFriend.ApiChampionshipDivisionName?= null
        var rankingLabel: String? = null
        var rankingLabel_set = false
        var wonTrophiesCount: Int? = null
        var totalTrophiesCount: Int? = null
        var schoolRanking: Int? = null
        reader.beginObject()
        var id_set = false
        var name_set = false
        var displayName_set = false
        var avatarMediaId_set = false
        var friendshipState_set = false
        var championshipDivision_set = false
        // Keys may arrive in any order; a repeated key overwrites the earlier value, so the last
        // occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->  {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 ->  {
                    name = nullableStringAdapter.fromJson(reader)
                    name_set = true
                }
                2 ->  {
                    displayName = nullableStringAdapter.fromJson(reader)
                    displayName_set = true
                }
                3 ->  {
                    avatarMediaId = nullableStringAdapter.fromJson(reader)
                    avatarMediaId_set = true
                }
                // A null from the adapter becomes an exception naming the property and its JSON
                // key, so a non-null boolean is never silently defaulted.
                4 ->  subscribed = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("subscribed", "subscribed", reader)
                5 -> {
                    friendshipState = nullableStringAdapter.fromJson(reader)
                    friendshipState_set =true
                }
                6 ->  {
                    mutualFriendIds = nullableListOfNullableStringAdapter.fromJson(reader)
                    mutualFriendIds_set = true
                }
                // Same null rule as subscribed; it repeats for xp, streak, level and the trophy
                // and ranking counts below.
                7 ->  friendCount = intAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("friendCount", "friendCount", reader)
                8 -> {
                    levelOfEducationName = nullableStringAdapter.fromJson(reader)
                    levelOfEducationName_set =true
                }
                9 -> {
                    schoolName = nullableStringAdapter.fromJson(reader)
                    schoolName_set =true
                }
                10 -> {
                    userContentId = nullableStringAdapter.fromJson(reader)
                    userContentId_set =true
                }
                11 ->  {
                    xp = longAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("xp", "xp", reader)
                }
                12 ->  {
                    streak = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("streak", "streak", reader)
                }
                13 ->  {
                    level = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("level", "level", reader)
                }
                14 -> {
                    championshipDivision = nullableApiChampionshipDivisionNameAdapter.fromJson(reader)
                    championshipDivision_set = true
                }
                15 ->  {
                    rankingLabel = nullableStringAdapter.fromJson(reader)
                    rankingLabel_set = true
                }
                16 -> {
                    wonTrophiesCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("wonTrophiesCount", "wonTrophiesCount", reader)
                }
                17 -> {
                    totalTrophiesCount = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("totalTrophiesCount", "totalTrophiesCount", reader)

                }
                18 ->  {
                    schoolRanking = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("schoolRanking", "schoolRanking", reader)
                }
                -1 -> {
                    // An unknown key: its name and whole value, nested objects or arrays included,
                    // are consumed so the loop stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; the result is built only after the whole object has been
        // read, so a failure partway returns no half-filled object.
        reader.endObject()
        // Built with the no-argument constructor so its initializers supply the values for absent
        // keys before any are overwritten.
        val result = ApiFriend()
        if (id_set) result.id = id
        if (name_set) result.name = name
        if (displayName_set) result.displayName = displayName
        if (avatarMediaId_set) result.avatarMediaId = avatarMediaId
        // Elvis keeps the default when the local is still null: no subscribed key leaves false,
        // while {"subscribed":true} sets true.
        result.subscribed = subscribed ?: result.subscribed
        if (friendshipState_set) result.friendshipState = friendshipState
        // If the key was absent the empty-list default stays; if it held null the property becomes
        // null.
        if (mutualFriendIds_set) result.mutualFriendIds = mutualFriendIds
        result.friendCount = friendCount ?: result.friendCount
        if (levelOfEducationName_set) result.levelOfEducationName = levelOfEducationName
        if (schoolName_set) result.schoolName = schoolName
        if (userContentId_set) result.userContentId = userContentId
        result.xp = xp ?: result.xp
        result.streak = streak ?: result.streak
        result.level = level ?: result.level
        if (championshipDivision_set) result.championshipDivision = championshipDivision
        if (rankingLabel_set) result.rankingLabel = rankingLabel
        result.wonTrophiesCount = wonTrophiesCount ?: result.wonTrophiesCount
        result.totalTrophiesCount = totalTrophiesCount ?: result.totalTrophiesCount
        result.schoolRanking = schoolRanking ?: result.schoolRanking
        return result
    }

    /**
     * Writes every key in name-table order, passing null properties to their adapters as they are.
     */
    override fun toJson(writer: JsonWriter, value_: ApiFriend?) {
        // The adapter accepts only a non-null ApiFriend; writing a nullable value needs the
        // nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value_.displayName)
        writer.name("avatarMediaId")
        nullableStringAdapter.toJson(writer, value_.avatarMediaId)
        writer.name("subscribed")
        // Primitive properties are always written with their current value, so on output a default
        // 0 or false looks the same as a received one.
        booleanAdapter.toJson(writer, value_.subscribed)
        writer.name("friendshipState")
        nullableStringAdapter.toJson(writer, value_.friendshipState)
        writer.name("mutualFriendIds")
        nullableListOfNullableStringAdapter.toJson(writer, value_.mutualFriendIds)
        writer.name("friendCount")
        intAdapter.toJson(writer, value_.friendCount)
        writer.name("levelOfEducationName")
        nullableStringAdapter.toJson(writer, value_.levelOfEducationName)
        writer.name("schoolName")
        nullableStringAdapter.toJson(writer, value_.schoolName)
        writer.name("userContentId")
        nullableStringAdapter.toJson(writer, value_.userContentId)
        writer.name("xp")
        longAdapter.toJson(writer, value_.xp)
        writer.name("streak")
        intAdapter.toJson(writer, value_.streak)
        writer.name("level")
        intAdapter.toJson(writer, value_.level)
        writer.name("championshipDivision")
        nullableApiChampionshipDivisionNameAdapter.toJson(writer, value_.championshipDivision)
        writer.name("rankingLabel")
        nullableStringAdapter.toJson(writer, value_.rankingLabel)
        writer.name("wonTrophiesCount")
        intAdapter.toJson(writer, value_.wonTrophiesCount)
        writer.name("totalTrophiesCount")
        intAdapter.toJson(writer, value_.totalTrophiesCount)
        writer.name("schoolRanking")
        intAdapter.toJson(writer, value_.schoolRanking)
        writer.endObject()
    }
}
