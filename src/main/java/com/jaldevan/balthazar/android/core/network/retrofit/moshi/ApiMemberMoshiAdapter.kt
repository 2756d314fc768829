/*
 * Converts ApiMember to and from JSON with Moshi. When reading, it accepts either a full object or
 * a bare string id. When writing, it always emits the same five named fields. fromJson looks at
 * the next token without consuming it to pick a branch. toJson writes each field through a String
 * adapter, so a null field is handed to the writer as a JSON null.
 */
package com.jaldevan.balthazar.android.core.network.retrofit.moshi

import com.jaldevan.balthazar.android.user.network.entities.ApiMember
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

class ApiMemberMoshiAdapter: JsonAdapter<ApiMember>() {
    /**
     * A Moshi instance with no custom adapters, used here only to obtain the String adapter for
     * writing.
     */
    private val moshi = Moshi.Builder().build()
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    @FromJson
    override fun fromJson(reader: JsonReader): ApiMember? {
        return when (reader.peek()) {
            JsonReader.Token.BEGIN_OBJECT -> {
                (reader.readJsonValue() as? Map<*, *>)?.let { memberMap ->
                    ApiMember().apply {
                        id = memberMap["id"] as? String
                        token = memberMap["token"] as? String
                        refreshToken = memberMap["refreshToken"] as? String
                        avatar = memberMap["avatar"] as? String
                        displayName = memberMap["displayName"] as? String
                    }
                }
            }
            // A member may be serialized as its bare id
            JsonReader.Token.STRING -> {
                // Only the id is set here; every other field keeps ApiMember's default.
                ApiMember().apply {
                    id = reader.nextString()
                }
            }
            else -> {
                // Consuming the unexpected value (for example a JSON null or a number) keeps the
                // reader positioned correctly for the rest of the enclosing document. The member
                // itself is read as null.
                reader.skipValue()
                null
            }
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: ApiMember?) {
        // A null member writes nothing at all, not even a JSON null.
        value?.let { member ->
            writer.beginObject()
            writer.name("id")
            nullableStringAdapter.toJson(writer, member.id)
            writer.name("token")
            nullableStringAdapter.toJson(writer, member.token)
            writer.name("refreshToken")
            nullableStringAdapter.toJson(writer, member.refreshToken)
            writer.name("avatar")
            nullableStringAdapter.toJson(writer, member.avatar)
            writer.name("displayName")
            nullableStringAdapter.toJson(writer, member.displayName)
            writer.endObject()
        }
    }

}
