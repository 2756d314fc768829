/*
 * Reads and writes ApiParcoursupFormation.ApiSponsorData as a JSON object with three
 * string-or-null keys: baseline, mediaId and sponsorInfoId. One String adapter from Moshi handles
 * all three values. fromJson clears one mask bit for each key it sees and builds the object
 * directly when all three were seen. Otherwise it goes through a default-arguments constructor
 * that is looked up once and kept in constructorRef. toJson writes all three keys.
 */
package com.jaldevan.balthazar.android.parcoursup.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiParcoursupFormation_ApiSponsorDataJsonAdapter(moshi: Moshi) : JsonAdapter<ApiParcoursupFormation.ApiSponsorData>() {

    /**
     * Index order here (0 baseline, 1 mediaId, 2 sponsorInfoId) must match the when branches and
     * the mask bits 1, 2 and 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("baseline", "mediaId", "sponsorInfoId")

    /**
     * Shared by all three fields, since each is a nullable String.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "baseline")


    /**
     * Volatile so the constructor, once found, is visible to every thread using this adapter.
     */
    @Volatile
    private var constructorRef: Constructor<ApiParcoursupFormation.ApiSponsorData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ApiParcoursupFormation.ApiSponsorData)"

    override fun fromJson(reader: JsonReader): ApiParcoursupFormation.ApiSponsorData {
        reader.beginObject()
        var baseline: String? = null
        var mediaId: String? = null
        var sponsorInfoId: String? = null
        // One bit per field, cleared when the field is read; -8 means all three were present
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is kept as null and still counts as present, so no default
                    // replaces it.
                    baseline = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    mediaId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                2 -> {
                    sponsorInfoId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }

                -1 -> {
                    // selectName returned -1 without consuming the name, so both the name and its
                    // value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With only mediaId present, mask0 is -1 and not 2 = -3, so bits 1 and 4 stay set and the
        // other branch gives baseline and sponsorInfoId their declared defaults.
        return if (mask0 == -8) {
            ApiParcoursupFormation.ApiSponsorData(
                baseline = baseline,
                mediaId = mediaId,
                sponsorInfoId = sponsorInfoId,
            )
        } else {
            val localConstructor =
                (constructorRef ?: ApiParcoursupFormation.ApiSponsorData::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java,
                    Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it })
            // mask0 fills the int parameter and the null fills the marker parameter.
            localConstructor.newInstance(baseline, mediaId, sponsorInfoId, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiParcoursupFormation.ApiSponsorData?) {
        // Null input is refused here; a nullSafe wrapper must handle it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("baseline")
        nullableStringAdapter.toJson(writer, value_.baseline)
        writer.name("mediaId")
        nullableStringAdapter.toJson(writer, value_.mediaId)
        writer.name("sponsorInfoId")
        // Null strings are written or omitted according to the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.sponsorInfoId)
        writer.endObject()
    }
}
