/*
 * Moshi adapter that converts ApiFeedActionResponse by matching the single key deeplink. fromJson
 * walks the object, keeps that value and skips every other key. It then sets the field only if the
 * key appeared. toJson writes deeplink through the nullable string adapter.
 */
package com.jaldevan.balthazar.android.feed.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException

class ApiFeedActionResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFeedActionResponse>() {
    /**
     * selectName returns 0 for deeplink and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deeplink")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "deeplink")
    override fun toString(): String = StringBuilder(43).append("GeneratedJsonAdapter(").append("ApiFeedActionResponse").append(')').toString()
    override fun fromJson(reader: JsonReader): ApiFeedActionResponse {
        var deeplink: String? = null
        // Records whether the key was present, so an absent key leaves the object's default
        // untouched while an explicit null is still assigned.
        var deeplink_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    deeplink = this.nullableStringAdapter.fromJson(reader)
                    deeplink_set = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiFeedActionResponse().apply {
            if (deeplink_set) {
                this.deeplink = deeplink
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiFeedActionResponse?) {
        // A null root value is refused; wrapping the adapter with nullSafe() is how null gets
        // written.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deeplink")
        this.nullableStringAdapter.toJson(writer, value_.deeplink)
        writer.endObject()
    }
}
