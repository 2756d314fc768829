/*
 * Converts ApiMyFutureBox objects to and from JSON through Moshi. fromJson reads the object's keys
 * once, in any order, matching each against a fixed name table by index and keeping the value in a
 * local. It then builds a default ApiMyFutureBox and copies over only the values whose keys
 * appeared, so a missing key keeps the class's own default. String and list keys accept JSON null,
 * while boolean and int keys throw on it. The delegate adapters are fetched from Moshi once, at
 * construction, and shared by every call.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Needs a Moshi instance that can supply adapters for String, List of ApiChild, Boolean and Int,
 * and looks them all up here rather than per call.
 */
class ApiMyFutureBoxJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMyFutureBox>() {
  
  /**
   * Each name's position in this table is the branch number in fromJson: "initialDisplayCount" is
   * at index 12, so branch 12 reads it with intAdapter. Reordering or inserting a name shifts
   * every later branch, so this list and the when cases must change together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "title", "icon", "backgroundColor", "displayType", "children", "description", 
    "appEventSectionId", "doNotShuffle", "emptyMessage", "libraryBook", "deeplink", 
    "hidden", "initialDisplayCount", "needsSubscription", "displayCareerBasket", 
    "matchOtherWishedDomains", "matchMyWishedDomains", "matchMyWishedDomainsRoot", 
    "isRoot", "isFooter", "id", "contentType"
  )
  /**
   * One adapter serves all eleven string keys, not just title.
   */
  private val nullableStringAdapter: JsonAdapter<String?> 
    = moshi.adapter(String::class.java, emptySet(), "title")
  /**
   * Built for List of ApiChild, so each element is decoded by whatever adapter Moshi resolves for
   * ApiChild.
   */
  private val nullableListOfApiChildAdapter: JsonAdapter<List<ApiChild?>?> 
    = moshi.adapter(Types.newParameterizedType(List::class.java, 
      ApiChild::class.java), emptySet(), "children")
  /**
   * Shared by all nine boolean keys.
   */
  private val booleanAdapter: JsonAdapter<Boolean> 
    = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "doNotShuffle")
  private val intAdapter: JsonAdapter<Int> 
    = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "initialDisplayCount")

  /**
   * The capacity 36 is the exact result length: 21 characters of prefix, 14 for the type name and
   * 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) { 
    append("GeneratedJsonAdapter(").append("ApiMyFutureBox").append(')') 
  }

  /**
   * The reader must be positioned at the start of an object, and the whole object, including
   * unknown keys, is consumed.
   */
  override fun fromJson(reader: JsonReader): ApiMyFutureBox {
    reader.beginObject()
    // A null local for a boolean or int key means the key was never seen; string and list keys
    // cannot use that rule because null is a real value for them.
    var title: String? = null
    var icon: String? = null
    var backgroundColor: String? = null
    var displayType: String? = null
    var children: List<ApiChild?>? = null
    var description: String? = null
    var appEventSectionId: String? = null
    var doNotShuffle: Boolean? = null
    var emptyMessage: String? = null
    var libraryBook: String? = null
    var deeplink: String? = null
    var hidden: Boolean? = null
    var initialDisplayCount: Int? = null
    var needsSubscription: Boolean? = null
    var displayCareerBasket: Boolean? = null
    var matchOtherWishedDomains: Boolean? = null
    var matchMyWishedDomains: Boolean? = null
    var matchMyWishedDomainsRoot: Boolean? = null
    var isRoot: Boolean? = null
    var isFooter: Boolean? = null
    var id: String? = null
    var contentType: String? = null
    // Flags exist only for the keys that may hold null: {"title": null} sets title_set, so title
    // is overwritten with null, whereas omitting "title" leaves the default untouched.
    var title_set = false
    var icon_set = false
    var backgroundColor_set = false
    var displayType_set = false
    var children_set = false
    var description_set = false
    var appEventSectionId_set = false
    var emptyMessage_set = false
    var libraryBook_set = false
    var deeplink_set = false
    var id_set = false
    var contentType_set = false
    
    // selectName returns the name's index in options, or -1 for an unlisted name; a key that
    // appears twice is simply assigned again, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> { title = nullableStringAdapter.fromJson(reader); title_set = true }
        1 -> { icon = nullableStringAdapter.fromJson(reader); icon_set = true }
        2 -> { backgroundColor = nullableStringAdapter.fromJson(reader); backgroundColor_set = true }
        3 -> { displayType = nullableStringAdapter.fromJson(reader); displayType_set = true }
        4 -> { children = nullableListOfApiChildAdapter.fromJson(reader); children_set = true }
        5 -> { description = nullableStringAdapter.fromJson(reader); description_set = true }
        6 -> { appEventSectionId = nullableStringAdapter.fromJson(reader); appEventSectionId_set = true }
        // Boolean and int branches need no flag, because a non-null local already marks the key as
        // present; a JSON null throws here rather than falling back to the default.
        7 -> { doNotShuffle = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("doNotShuffle", "doNotShuffle", reader) }
        8 -> { emptyMessage = nullableStringAdapter.fromJson(reader); emptyMessage_set = true }
        9 -> { libraryBook = nullableStringAdapter.fromJson(reader); libraryBook_set = true }
        10 -> { deeplink = nullableStringAdapter.fromJson(reader); deeplink_set = true }
        11 -> { hidden = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hidden", "hidden", reader) }
        12 -> { initialDisplayCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("initialDisplayCount", "initialDisplayCount", reader) }
        13 -> { needsSubscription = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("needsSubscription", "needsSubscription", reader) }
        14 -> { displayCareerBasket = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayCareerBasket", "displayCareerBasket", reader) }
        15 -> { matchOtherWishedDomains = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matchOtherWishedDomains", "matchOtherWishedDomains", reader) }
        16 -> { matchMyWishedDomains = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matchMyWishedDomains", "matchMyWishedDomains", reader) }
        17 -> { matchMyWishedDomainsRoot = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("matchMyWishedDomainsRoot", "matchMyWishedDomainsRoot", reader) }
        18 -> { isRoot = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRoot", "isRoot", reader) }
        19 -> { isFooter = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFooter", "isFooter", reader) }
        20 -> { id = nullableStringAdapter.fromJson(reader); id_set = true }
        21 -> { contentType = nullableStringAdapter.fromJson(reader); contentType_set = true }
        -1 -> { // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    
    // Closes the object only after every key has been read, so the reader ends just past it.
    reader.endObject()
    // Relies on a no-argument constructor and mutable properties: defaults come from construction,
    // and only keys seen in the JSON replace them.
    val result = ApiMyFutureBox()
    if (title_set) result.title = title
    if (icon_set) result.icon = icon
    if (backgroundColor_set) result.backgroundColor = backgroundColor
    if (displayType_set) result.displayType = displayType
    if (children_set) result.children = children
    if (description_set) result.description = description
    if (appEventSectionId_set) result.appEventSectionId = appEventSectionId
    // The Elvis operator keeps the constructed value when the key was absent: if "doNotShuffle"
    // never appeared, the local is null and result.doNotShuffle stays as built.
    result.doNotShuffle = doNotShuffle ?: result.doNotShuffle
    if (emptyMessage_set) result.emptyMessage = emptyMessage
    if (libraryBook_set) result.libraryBook = libraryBook
    if (deeplink_set) result.deeplink = deeplink
    result.hidden = hidden ?: result.hidden
    result.initialDisplayCount = initialDisplayCount ?: result.initialDisplayCount
    result.needsSubscription = needsSubscription ?: result.needsSubscription
    result.displayCareerBasket = displayCareerBasket ?: result.displayCareerBasket
    result.matchOtherWishedDomains = matchOtherWishedDomains ?: result.matchOtherWishedDomains
    result.matchMyWishedDomains = matchMyWishedDomains ?: result.matchMyWishedDomains
    result.matchMyWishedDomainsRoot = matchMyWishedDomainsRoot ?: result.matchMyWishedDomainsRoot
    result.isRoot = isRoot ?: result.isRoot
    result.isFooter = isFooter ?: result.isFooter
    if (id_set) result.id = id
    if (contentType_set) result.contentType = contentType
    return result
  }

  /**
   * A null value throws at once; callers that must write null wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: ApiMyFutureBox?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes all 22 keys in the same order as the options table, so the output can be read back by
    // fromJson.
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.icon)
    writer.name("backgroundColor")
    nullableStringAdapter.toJson(writer, value.backgroundColor)
    writer.name("displayType")
    nullableStringAdapter.toJson(writer, value.displayType)
    writer.name("children")
    nullableListOfApiChildAdapter.toJson(writer, value.children)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("appEventSectionId")
    nullableStringAdapter.toJson(writer, value.appEventSectionId)
    writer.name("doNotShuffle")
    booleanAdapter.toJson(writer, value.doNotShuffle)
    writer.name("emptyMessage")
    nullableStringAdapter.toJson(writer, value.emptyMessage)
    writer.name("libraryBook")
    nullableStringAdapter.toJson(writer, value.libraryBook)
    writer.name("deeplink")
    nullableStringAdapter.toJson(writer, value.deeplink)
    writer.name("hidden")
    booleanAdapter.toJson(writer, value.hidden)
    writer.name("initialDisplayCount")
    intAdapter.toJson(writer, value.initialDisplayCount)
    writer.name("needsSubscription")
    booleanAdapter.toJson(writer, value.needsSubscription)
    writer.name("displayCareerBasket")
    booleanAdapter.toJson(writer, value.displayCareerBasket)
    writer.name("matchOtherWishedDomains")
    booleanAdapter.toJson(writer, value.matchOtherWishedDomains)
    writer.name("matchMyWishedDomains")
    booleanAdapter.toJson(writer, value.matchMyWishedDomains)
    writer.name("matchMyWishedDomainsRoot")
    booleanAdapter.toJson(writer, value.matchMyWishedDomainsRoot)
    writer.name("isRoot")
    booleanAdapter.toJson(writer, value.isRoot)
    writer.name("isFooter")
    booleanAdapter.toJson(writer, value.isFooter)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value.contentType)
    writer.endObject()
  }
}
