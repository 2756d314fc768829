/*
 * Converts library boxes between JSON and ApiLibraryBox with Moshi, using one delegate adapter per
 * distinct property type. fromJson reads keys in any order into locals. Each nullable property
 * carries a flag that records whether its key was present. After endObject, a new box is built and
 * only the present properties are copied onto it, so absent keys keep the box's initial values.
 * toJson writes all sixteen keys in a fixed order, with no flags involved.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class ApiLibraryBoxJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiLibraryBox>() {
  /**
   * selectName returns an index into this list, from title at 0 to contentType at 15, so the when
   * branches in fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "description",
      "freeLibraryDescription", "content", "icon", "media", "children", "colorCode", "type",
      "appEventSectionId", "deeplink", "hidden", "homeNomadPlusLibraryButton", "id", "contentType")

  /**
   * One String adapter serves all thirteen string properties; the "title" label passed here is
   * only the name given to the lookup.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  /**
   * Types.newParameterizedType builds the List<ApiChild> type at runtime, so Moshi can pick an
   * element adapter despite generic erasure.
   */
  private val nullableListOfApiChildAdapter: JsonAdapter<List<ApiChild>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiChild::class.java), emptySet(),
      "children")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "hidden")

  /**
   * Nested buttons are handled by whatever adapter this Moshi instance provides for
   * ApiLibraryButton.
   */
  private val nullableApiLibraryButtonAdapter: JsonAdapter<ApiLibraryButton?> =
      moshi.adapter(ApiLibraryButton::class.java, emptySet(), "homeNomadPlusLibraryButton")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ApiLibraryBox").append(')') }

  override fun fromJson(reader: JsonReader): ApiLibraryBox {
    var title: String? = null
    var title_set: Boolean = false

    var subtitle: String? = null
    var subtitle_set: Boolean = false

    var description: String? = null
    var description_set: Boolean = false

    var freeLibraryDescription: String? = null
    var freeLibraryDescription_set: Boolean = false

    var content: String? = null
    var content_set: Boolean = false

    var icon: String? = null
    var icon_set: Boolean = false

    var media: String? = null
    var media_set: Boolean = false

    var children: List<ApiChild>? = null
    var children_set: Boolean = false

    var colorCode: String? = null
    var colorCode_set: Boolean = false

    var type: String? = null
    var type_set: Boolean = false

    var appEventSectionId: String? = null
    var appEventSectionId_set: Boolean = false

    var deeplink: String? = null
    var deeplink_set: Boolean = false

    // hidden has no flag: null is rejected while reading, so a null local can only mean the key
    // was absent.
    var hidden: Boolean? = null
    var homeNomadPlusLibraryButton: ApiLibraryButton? = null
    var homeNomadPlusLibraryButton_set: Boolean = false

    var id: String? = null
    var id_set: Boolean = false

    var contentType: String? = null
    var contentType_set: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      // A key repeated in one object is read each time, and the last value overwrites the earlier
      // ones.
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_set = true
        }
        1 -> {
          subtitle = nullableStringAdapter.fromJson(reader)
          subtitle_set = true
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          description_set = true
        }
        3 -> {
          freeLibraryDescription = nullableStringAdapter.fromJson(reader)
          freeLibraryDescription_set = true
        }
        4 -> {
          content = nullableStringAdapter.fromJson(reader)
          content_set = true
        }
        5 -> {
          icon = nullableStringAdapter.fromJson(reader)
          icon_set = true
        }
        6 -> {
          media = nullableStringAdapter.fromJson(reader)
          media_set = true
        }
        7 -> {
          children = nullableListOfApiChildAdapter.fromJson(reader)
          children_set = true
        }
        8 -> {
          colorCode = nullableStringAdapter.fromJson(reader)
          colorCode_set = true
        }
        9 -> {
          type = nullableStringAdapter.fromJson(reader)
          type_set = true
        }
        10 -> {
          appEventSectionId = nullableStringAdapter.fromJson(reader)
          appEventSectionId_set = true
        }
        11 -> {
          deeplink = nullableStringAdapter.fromJson(reader)
          deeplink_set = true
        }
        // A JSON null for hidden throws the exception built by Util.unexpectedNull instead of
        // being stored.
        12 -> hidden = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("hidden", "hidden", reader)
        13 -> {
          homeNomadPlusLibraryButton = nullableApiLibraryButtonAdapter.fromJson(reader)
          homeNomadPlusLibraryButton_set = true
        }
        14 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_set = true
        }
        15 -> {
          contentType = nullableStringAdapter.fromJson(reader)
          contentType_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Copying only flagged values lets {"icon": null} clear icon to null, while a body without
    // "icon" leaves the initial value in place.
    return ApiLibraryBox().apply {
      if (title_set) {
        this.title = title
      }
      if (subtitle_set) {
        this.subtitle = subtitle
      }
      if (description_set) {
        this.description = description
      }
      if (freeLibraryDescription_set) {
        this.freeLibraryDescription = freeLibraryDescription
      }
      if (content_set) {
        this.content = content
      }
      if (icon_set) {
        this.icon = icon
      }
      if (media_set) {
        this.media = media
      }
      if (children_set) {
        this.children = children
      }
      if (colorCode_set) {
        this.colorCode = colorCode
      }
      if (type_set) {
        this.type = type
      }
      if (appEventSectionId_set) {
        this.appEventSectionId = appEventSectionId
      }
      if (deeplink_set) {
        this.deeplink = deeplink
      }
      // The Elvis operator keeps the box's own hidden value when the key was missing.
      this.hidden = hidden ?: this.hidden
      if (homeNomadPlusLibraryButton_set) {
        this.homeNomadPlusLibraryButton = homeNomadPlusLibraryButton
      }
      if (id_set) {
        this.id = id
      }
      if (contentType_set) {
        this.contentType = contentType
      }
    }
  }

  /**
   * A null box is refused outright; callers needing nullable output use the nullSafe() wrapper
   * named in the message.
   */
  override fun toJson(writer: JsonWriter, value_: ApiLibraryBox?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, even for null properties; whether a null name-value pair shows up in
    // the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value_.subtitle)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("freeLibraryDescription")
    nullableStringAdapter.toJson(writer, value_.freeLibraryDescription)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value_.icon)
    writer.name("media")
    nullableStringAdapter.toJson(writer, value_.media)
    writer.name("children")
    nullableListOfApiChildAdapter.toJson(writer, value_.children)
    writer.name("colorCode")
    nullableStringAdapter.toJson(writer, value_.colorCode)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("appEventSectionId")
    nullableStringAdapter.toJson(writer, value_.appEventSectionId)
    writer.name("deeplink")
    nullableStringAdapter.toJson(writer, value_.deeplink)
    writer.name("hidden")
    // hidden goes through the non-null Boolean adapter, so it always gets a true or false value.
    booleanAdapter.toJson(writer, value_.hidden)
    writer.name("homeNomadPlusLibraryButton")
    nullableApiLibraryButtonAdapter.toJson(writer, value_.homeNomadPlusLibraryButton)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.endObject()
  }
}
