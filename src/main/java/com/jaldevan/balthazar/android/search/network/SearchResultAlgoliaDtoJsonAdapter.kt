/*
 * Converts SearchResultAlgoliaDto to and from JSON with Moshi. The constructor looks up one nested
 * adapter per field type, and every field of that type shares it. fromJson matches each key by its
 * index in a fixed option table, collects values in local variables and builds the DTO only after
 * the whole object is read. toJson writes all twelve keys in a fixed order and uses the same
 * disciplineFieldTitle name for disciplineTitle that reading accepts.
 */
package com.jaldevan.balthazar.android.search.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@Suppress("unused")
class SearchResultAlgoliaDtoJsonAdapter : JsonAdapter<SearchResultAlgoliaDto> {
    /**
     * The position of each key here is the index that selectName returns, so the when branches in
     * fromJson must follow this order; inserting a key at position 2 would send contentType's
     * value into contentTypeTitle.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
		"title", "isSegmented", "contentType", "contentTypeTitle", "contentId", 
		"childrenType", "type", "parentLockState", "appInfos", "appIds", 
		"disciplineFieldTitle", "isPremiumContent")

    /**
     * One String adapter serves all eight string fields.
     */
    private val nullableStringAdapter: JsonAdapter<String?>

    private val nullableBooleanAdapter: JsonAdapter<Boolean?>

    private val nullableListOfResAppInfoAdapter: JsonAdapter<List<ResAppInfo>?>

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?>

    /**
     * Each nested adapter is resolved once here, and the trailing name only labels the lookup for
     * error reporting, so the shared adapters carry the first field's name.
     */
    constructor(moshi: Moshi) : super() {
        this.nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "title")
        // javaObjectType asks for boxed java.lang.Boolean, which lets a JSON null come back as
        // null.
        this.nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "isSegmented")
        // The parameterized type keeps the element type, so list items are parsed as ResAppInfo
        // objects rather than untyped maps.
        this.nullableListOfResAppInfoAdapter = moshi.adapter<List<ResAppInfo>?>(Types.newParameterizedType(List::class.java, ResAppInfo::class.java), emptySet(), "appInfos")
        this.nullableListOfStringAdapter = moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "appIds")
    }

    /**
     * Returns a fixed label naming the target type and includes no field values.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "SearchResultAlgoliaDto" + ")"
    }

    /**
     * Every argument is passed explicitly at the end, so a missing isSegmented key yields null
     * rather than the constructor default of false.
     */
    override fun fromJson(reader: JsonReader): SearchResultAlgoliaDto {
        reader.beginObject()
		var title: String? = null
        var isSegmented: Boolean? = null
        var contentType: String? = null
        var contentTypeTitle: String? = null
        var contentId: String? = null
        var childrenType: String? = null
        var type: String? = null
        var parentLockState: String? = null
        var appInfos: List<ResAppInfo>? = null
        var appIds: List<String>? = null
        var disciplineTitle: String? = null
        var isPremiumContent: Boolean? = null
		
		// selectName returns the key's index in options, or -1 when the key is not listed.
		while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                }
				1 -> {
                    isSegmented = this.nullableBooleanAdapter.fromJson(reader)
                }
				2 -> {
                    contentType = this.nullableStringAdapter.fromJson(reader)
                }
				3 -> {
                    contentTypeTitle = this.nullableStringAdapter.fromJson(reader)
                }
				4 -> {
                    contentId = this.nullableStringAdapter.fromJson(reader)
                }
				5 -> {
                    childrenType = this.nullableStringAdapter.fromJson(reader)
                }
				6 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                }
				7 -> {
                    parentLockState = this.nullableStringAdapter.fromJson(reader)
                }
				8 -> {
                    appInfos = this.nullableListOfResAppInfoAdapter.fromJson(reader)
                }
				9 -> {
                    appIds = this.nullableListOfStringAdapter.fromJson(reader)
                }
                10 -> {
                    disciplineTitle = this.nullableStringAdapter.fromJson(reader)
                }
                11 -> {
                    isPremiumContent = this.nullableBooleanAdapter.fromJson(reader)
                }
				-1 -> {
					// Both the name and its whole value, nested or not, are consumed so that the
					// loop stays on the next key.
					reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // Runs once hasNext is false and consumes the closing brace, so the caller's reader
        // continues after this object.
        reader.endObject()
        return SearchResultAlgoliaDto(title = title, isSegmented = isSegmented, contentType = contentType, contentTypeTitle = contentTypeTitle, contentId = contentId, childrenType = childrenType, type = type, parentLockState = parentLockState, appInfos = appInfos, appIds = appIds, disciplineTitle = disciplineTitle, isPremiumContent = isPremiumContent)
    }

    /**
     * Only non-null values are accepted. Callers that may pass null need the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: SearchResultAlgoliaDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written even when its value is null; the writer's serializeNulls setting
        // decides whether such null entries appear.
        writer.beginObject()
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("isSegmented")
        this.nullableBooleanAdapter.toJson(writer, value_.isSegmented)
        writer.name("contentType")
        this.nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("contentTypeTitle")
        this.nullableStringAdapter.toJson(writer, value_.contentTypeTitle)
        writer.name("contentId")
        this.nullableStringAdapter.toJson(writer, value_.contentId)
        writer.name("childrenType")
        this.nullableStringAdapter.toJson(writer, value_.childrenType)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        writer.name("parentLockState")
        this.nullableStringAdapter.toJson(writer, value_.parentLockState)
        writer.name("appInfos")
        this.nullableListOfResAppInfoAdapter.toJson(writer, value_.appInfos)
        writer.name("appIds")
        this.nullableListOfStringAdapter.toJson(writer, value_.appIds)
        // The name matches options index 10, so reading this output fills disciplineTitle again.
        writer.name("disciplineFieldTitle")
        this.nullableStringAdapter.toJson(writer, value_.disciplineTitle)
        writer.name("isPremiumContent")
        this.nullableBooleanAdapter.toJson(writer, value_.isPremiumContent)
        writer.endObject()
    }
}
