/*
 * Converts ApiCategory to and from JSON with Moshi. fromJson streams one JSON object and matches
 * each key against the options table by index. It reads the value with one of six adapters built
 * once in the constructor, and notes in a paired _set flag that the key was seen. Only after the
 * object ends does it build an ApiCategory and copy over the seen values. toJson writes all 48
 * properties back in the options order through the same adapters. The options list, the when
 * indexes, the locals and both copy blocks must change together when a property is added.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild

/**
 * Moshi adapter for ApiCategory as its @JsonClass(generateAdapter = true) asks: a key absent from the JSON
 * keeps the property's initialiser.
 */
class ApiCategoryJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiCategory>() {
  /**
   * Key table for selectName: a name's position is the number its when branch uses, so "appId" is
   * 0 and "annalsArray" is 47. Inserting a name anywhere but the end shifts every later index, and
   * the when branches must then be renumbered to match. Matching is exact, so a key that differs
   * only in letter case falls to the -1 branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("appId", "id", "title", "generatedAt", "contentType", "medias", "children", "virtualChildren", "seeAllButtonText", "locked", "mediaIcon", "content", "highlightTag", "displayColorCode", "description", "displayType", "libraryType", "lockState", "customerInfoId", "inheritedCustomerInfo", "customerBaseline", "customerSponsorInfo", "customerMedia", "customerSponsorId", "customerColor", "customerWebLink", "cornerBannerText", "cornerBannerColor", "displayHome", "autoVisibility", "visibilityStartDate", "visibilityEndDate", "studyContent", "groupLabel", "childrenType", "lockedContent", "parentId", "chapterId", "disciplineId", "disciplineFieldId", "generatedByMemberId", "relatedCategories", "expanded", "lockedContentPreview", "essentialsArray", "deeplink", "deeplinkAliases", "annalsArray")

  /**
   * There is one adapter per value type, built once with this adapter and shared by every property
   * of that type; the third argument names the first property that uses it. This one reads and
   * writes every plain string property, and a JSON null gives null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "appId")

  /**
   * Serves medias, children and virtualChildren; each element goes through the adapter Moshi finds
   * for ApiChild.
   */
  private val nullableListOfApiChildAdapter: JsonAdapter<List<ApiChild>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiChild::class.java), emptySet(), "medias")

  /**
   * Untyped value for seeAllButtonText. Moshi returns whatever JSON type is present: objects as
   * Map, arrays as List and numbers as Double, so 3 reads back as 3.0.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "seeAllButtonText")

  /**
   * Uses the boxed Boolean type so a JSON null reads as null instead of failing. Serves locked,
   * inheritedCustomerInfo, displayHome, autoVisibility, studyContent and expanded.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "locked")

  /**
   * Serves relatedCategories, essentialsArray, deeplinkAliases and annalsArray.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "relatedCategories")

  /**
   * The nested preview object is handled by the adapter Moshi finds for
   * ApiCategory.ApiLockedContentPreview.
   */
  private val nullableApiLockedContentPreviewAdapter: JsonAdapter<ApiCategory.ApiLockedContentPreview?> = moshi.adapter(ApiCategory.ApiLockedContentPreview::class.java, emptySet(), "lockedContentPreview")

  /**
   * Only a label; it plays no part in reading or writing.
   */
  override fun toString(): String = "GeneratedJsonAdapter(ApiCategory)"

  /**
   * Reads one JSON object into a new ApiCategory. The reader must be at the start of an object and
   * is left just after that object's end. Values go into locals first, so malformed input fails
   * before any ApiCategory is created and no half-filled category is returned.
   */
  override fun fromJson(reader: JsonReader): ApiCategory {
    // Each property has a local value and a _set flag. The flag records that the key appeared,
    // which the value alone cannot show. {"title": null} sets title to null with title_set true,
    // overwriting the initializer, while JSON with no title key leaves the initializer in place.
    var appId: String? = null
    var appId_set = false
    var id: String? = null
    var id_set = false
    var title: String? = null
    var title_set = false
    var generatedAt: String? = null
    var generatedAt_set = false
    var contentType: String? = null
    var contentType_set = false
    var medias: List<ApiChild>? = null
    var medias_set = false
    var children: List<ApiChild>? = null
    var children_set = false
    var virtualChildren: List<ApiChild>? = null
    var virtualChildren_set = false
    var seeAllButtonText: Any? = null
    var seeAllButtonText_set = false
    var locked: Boolean? = null
    var locked_set = false
    var mediaIcon: String? = null
    var mediaIcon_set = false
    var content: String? = null
    var content_set = false
    var highlightTag: String? = null
    var highlightTag_set = false
    var displayColorCode: String? = null
    var displayColorCode_set = false
    var description: String? = null
    var description_set = false
    var displayType: String? = null
    var displayType_set = false
    var libraryType: String? = null
    var libraryType_set = false
    var lockState: String? = null
    var lockState_set = false
    var customerInfoId: String? = null
    var customerInfoId_set = false
    var inheritedCustomerInfo: Boolean? = null
    var inheritedCustomerInfo_set = false
    var customerBaseline: String? = null
    var customerBaseline_set = false
    var customerSponsorInfo: String? = null
    var customerSponsorInfo_set = false
    var customerMedia: String? = null
    var customerMedia_set = false
    var customerSponsorId: String? = null
    var customerSponsorId_set = false
    var customerColor: String? = null
    var customerColor_set = false
    var customerWebLink: String? = null
    var customerWebLink_set = false
    var cornerBannerText: String? = null
    var cornerBannerText_set = false
    var cornerBannerColor: String? = null
    var cornerBannerColor_set = false
    var displayHome: Boolean? = null
    var displayHome_set = false
    var autoVisibility: Boolean? = null
    var autoVisibility_set = false
    var visibilityStartDate: String? = null
    var visibilityStartDate_set = false
    var visibilityEndDate: String? = null
    var visibilityEndDate_set = false
    var studyContent: Boolean? = null
    var studyContent_set = false
    var groupLabel: String? = null
    var groupLabel_set = false
    var childrenType: String? = null
    var childrenType_set = false
    var lockedContent: String? = null
    var lockedContent_set = false
    var parentId: String? = null
    var parentId_set = false
    var chapterId: String? = null
    var chapterId_set = false
    var disciplineId: String? = null
    var disciplineId_set = false
    var disciplineFieldId: String? = null
    var disciplineFieldId_set = false
    var generatedByMemberId: String? = null
    var generatedByMemberId_set = false
    var relatedCategories: List<String>? = null
    var relatedCategories_set = false
    var expanded: Boolean? = null
    var expanded_set = false
    var lockedContentPreview: ApiCategory.ApiLockedContentPreview? = null
    var lockedContentPreview_set = false
    var essentialsArray: List<String>? = null
    var essentialsArray_set = false
    var deeplink: String? = null
    var deeplink_set = false
    var deeplinkAliases: List<String>? = null
    var deeplinkAliases_set = false
    var annalsArray: List<String>? = null
    var annalsArray_set = false
    // Fails if the next token is not an object start, for example when the JSON holds an array or
    // a bare null here.
    reader.beginObject()
    // Keys are handled in the order they appear. A key given twice is read twice and the later
    // value wins, since both reads assign the same local.
    while (reader.hasNext()) {
      // selectName consumes a known key and returns its index in options. An unknown key returns
      // -1 and is left unconsumed for the -1 branch.
      when (reader.selectName(options)) {
        // Every branch reads the value with the adapter matching the property's type and marks the
        // key as seen, even when the value is null.
        0 -> {
          appId = nullableStringAdapter.fromJson(reader)
          appId_set = true
        }
        1 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_set = true
        }
        2 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_set = true
        }
        3 -> {
          generatedAt = nullableStringAdapter.fromJson(reader)
          generatedAt_set = true
        }
        4 -> {
          contentType = nullableStringAdapter.fromJson(reader)
          contentType_set = true
        }
        // List properties take the whole JSON array here; an empty array gives an empty list,
        // which is distinct from null.
        5 -> {
          medias = nullableListOfApiChildAdapter.fromJson(reader)
          medias_set = true
        }
        6 -> {
          children = nullableListOfApiChildAdapter.fromJson(reader)
          children_set = true
        }
        7 -> {
          virtualChildren = nullableListOfApiChildAdapter.fromJson(reader)
          virtualChildren_set = true
        }
        // seeAllButtonText accepts any JSON value, so a string, number or object is kept as read.
        8 -> {
          seeAllButtonText = nullableAnyAdapter.fromJson(reader)
          seeAllButtonText_set = true
        }
        // A JSON string such as "true" here makes the Boolean adapter throw instead of converting
        // it.
        9 -> {
          locked = nullableBooleanAdapter.fromJson(reader)
          locked_set = true
        }
        10 -> {
          mediaIcon = nullableStringAdapter.fromJson(reader)
          mediaIcon_set = true
        }
        11 -> {
          content = nullableStringAdapter.fromJson(reader)
          content_set = true
        }
        12 -> {
          highlightTag = nullableStringAdapter.fromJson(reader)
          highlightTag_set = true
        }
        13 -> {
          displayColorCode = nullableStringAdapter.fromJson(reader)
          displayColorCode_set = true
        }
        14 -> {
          description = nullableStringAdapter.fromJson(reader)
          description_set = true
        }
        15 -> {
          displayType = nullableStringAdapter.fromJson(reader)
          displayType_set = true
        }
        16 -> {
          libraryType = nullableStringAdapter.fromJson(reader)
          libraryType_set = true
        }
        17 -> {
          lockState = nullableStringAdapter.fromJson(reader)
          lockState_set = true
        }
        18 -> {
          customerInfoId = nullableStringAdapter.fromJson(reader)
          customerInfoId_set = true
        }
        // inheritedCustomerInfo uses the same boxed Boolean adapter as locked; a missing key
        // leaves its flag false.
        19 -> {
          inheritedCustomerInfo = nullableBooleanAdapter.fromJson(reader)
          inheritedCustomerInfo_set = true
        }
        20 -> {
          customerBaseline = nullableStringAdapter.fromJson(reader)
          customerBaseline_set = true
        }
        21 -> {
          customerSponsorInfo = nullableStringAdapter.fromJson(reader)
          customerSponsorInfo_set = true
        }
        22 -> {
          customerMedia = nullableStringAdapter.fromJson(reader)
          customerMedia_set = true
        }
        23 -> {
          customerSponsorId = nullableStringAdapter.fromJson(reader)
          customerSponsorId_set = true
        }
        24 -> {
          customerColor = nullableStringAdapter.fromJson(reader)
          customerColor_set = true
        }
        25 -> {
          customerWebLink = nullableStringAdapter.fromJson(reader)
          customerWebLink_set = true
        }
        26 -> {
          cornerBannerText = nullableStringAdapter.fromJson(reader)
          cornerBannerText_set = true
        }
        27 -> {
          cornerBannerColor = nullableStringAdapter.fromJson(reader)
          cornerBannerColor_set = true
        }
        28 -> {
          displayHome = nullableBooleanAdapter.fromJson(reader)
          displayHome_set = true
        }
        29 -> {
          autoVisibility = nullableBooleanAdapter.fromJson(reader)
          autoVisibility_set = true
        }
        30 -> {
          visibilityStartDate = nullableStringAdapter.fromJson(reader)
          visibilityStartDate_set = true
        }
        31 -> {
          visibilityEndDate = nullableStringAdapter.fromJson(reader)
          visibilityEndDate_set = true
        }
        32 -> {
          studyContent = nullableBooleanAdapter.fromJson(reader)
          studyContent_set = true
        }
        33 -> {
          groupLabel = nullableStringAdapter.fromJson(reader)
          groupLabel_set = true
        }
        34 -> {
          childrenType = nullableStringAdapter.fromJson(reader)
          childrenType_set = true
        }
        35 -> {
          lockedContent = nullableStringAdapter.fromJson(reader)
          lockedContent_set = true
        }
        36 -> {
          parentId = nullableStringAdapter.fromJson(reader)
          parentId_set = true
        }
        37 -> {
          chapterId = nullableStringAdapter.fromJson(reader)
          chapterId_set = true
        }
        38 -> {
          disciplineId = nullableStringAdapter.fromJson(reader)
          disciplineId_set = true
        }
        39 -> {
          disciplineFieldId = nullableStringAdapter.fromJson(reader)
          disciplineFieldId_set = true
        }
        40 -> {
          generatedByMemberId = nullableStringAdapter.fromJson(reader)
          generatedByMemberId_set = true
        }
        41 -> {
          // A list element that is an object or array rather than a string makes this read fail.
          relatedCategories = nullableListOfStringAdapter.fromJson(reader)
          relatedCategories_set = true
        }
        42 -> {
          expanded = nullableBooleanAdapter.fromJson(reader)
          expanded_set = true
        }
        // Delegates to the nested preview adapter, which reads the whole nested object before the
        // loop moves on.
        43 -> {
          lockedContentPreview = nullableApiLockedContentPreviewAdapter.fromJson(reader)
          lockedContentPreview_set = true
        }
        44 -> {
          essentialsArray = nullableListOfStringAdapter.fromJson(reader)
          essentialsArray_set = true
        }
        45 -> {
          deeplink = nullableStringAdapter.fromJson(reader)
          deeplink_set = true
        }
        46 -> {
          deeplinkAliases = nullableListOfStringAdapter.fromJson(reader)
          deeplinkAliases_set = true
        }
        // This is the last index in options; a key appended to options needs its branch here as
        // 48.
        47 -> {
          annalsArray = nullableListOfStringAdapter.fromJson(reader)
          annalsArray_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName has consumed the key, and skipValue now consumes its whole value, nested
          // arrays and objects included, so the next loop pass starts at the next key. These
          // values are not kept anywhere.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"id":"c1","locked":null} assigns id = "c1" and locked = null, and every other
    // property keeps what ApiCategory() gave it.
    return ApiCategory().apply {
      if (appId_set) {
        this.appId = appId
      }
      if (id_set) {
        this.id = id
      }
      if (title_set) {
        this.title = title
      }
      if (generatedAt_set) {
        this.generatedAt = generatedAt
      }
      if (contentType_set) {
        this.contentType = contentType
      }
      // A seen list key replaces the whole list; nothing is merged with an initial value.
      if (medias_set) {
        this.medias = medias
      }
      if (children_set) {
        this.children = children
      }
      if (virtualChildren_set) {
        this.virtualChildren = virtualChildren
      }
      if (seeAllButtonText_set) {
        this.seeAllButtonText = seeAllButtonText
      }
      // locked can end up null from an explicit JSON null, whatever its initializer is.
      if (locked_set) {
        this.locked = locked
      }
      if (mediaIcon_set) {
        this.mediaIcon = mediaIcon
      }
      if (content_set) {
        this.content = content
      }
      if (highlightTag_set) {
        this.highlightTag = highlightTag
      }
      if (displayColorCode_set) {
        this.displayColorCode = displayColorCode
      }
      if (description_set) {
        this.description = description
      }
      if (displayType_set) {
        this.displayType = displayType
      }
      if (libraryType_set) {
        this.libraryType = libraryType
      }
      if (lockState_set) {
        this.lockState = lockState
      }
      if (customerInfoId_set) {
        this.customerInfoId = customerInfoId
      }
      if (inheritedCustomerInfo_set) {
        this.inheritedCustomerInfo = inheritedCustomerInfo
      }
      if (customerBaseline_set) {
        this.customerBaseline = customerBaseline
      }
      if (customerSponsorInfo_set) {
        this.customerSponsorInfo = customerSponsorInfo
      }
      if (customerMedia_set) {
        this.customerMedia = customerMedia
      }
      if (customerSponsorId_set) {
        this.customerSponsorId = customerSponsorId
      }
      if (customerColor_set) {
        this.customerColor = customerColor
      }
      if (customerWebLink_set) {
        this.customerWebLink = customerWebLink
      }
      if (cornerBannerText_set) {
        this.cornerBannerText = cornerBannerText
      }
      if (cornerBannerColor_set) {
        this.cornerBannerColor = cornerBannerColor
      }
      if (displayHome_set) {
        this.displayHome = displayHome
      }
      if (autoVisibility_set) {
        this.autoVisibility = autoVisibility
      }
      // Dates such as visibilityStartDate are copied as plain strings; this adapter neither parses
      // them nor checks their format.
      if (visibilityStartDate_set) {
        this.visibilityStartDate = visibilityStartDate
      }
      if (visibilityEndDate_set) {
        this.visibilityEndDate = visibilityEndDate
      }
      if (studyContent_set) {
        this.studyContent = studyContent
      }
      if (groupLabel_set) {
        this.groupLabel = groupLabel
      }
      if (childrenType_set) {
        this.childrenType = childrenType
      }
      if (lockedContent_set) {
        this.lockedContent = lockedContent
      }
      if (parentId_set) {
        this.parentId = parentId
      }
      if (chapterId_set) {
        this.chapterId = chapterId
      }
      if (disciplineId_set) {
        this.disciplineId = disciplineId
      }
      if (disciplineFieldId_set) {
        this.disciplineFieldId = disciplineFieldId
      }
      if (generatedByMemberId_set) {
        this.generatedByMemberId = generatedByMemberId
      }
      if (relatedCategories_set) {
        this.relatedCategories = relatedCategories
      }
      if (expanded_set) {
        this.expanded = expanded
      }
      // The preview object is assigned as read; no defaults are filled inside it here.
      if (lockedContentPreview_set) {
        this.lockedContentPreview = lockedContentPreview
      }
      if (essentialsArray_set) {
        this.essentialsArray = essentialsArray
      }
      if (deeplink_set) {
        this.deeplink = deeplink
      }
      if (deeplinkAliases_set) {
        this.deeplinkAliases = deeplinkAliases
      }
      // This is the last copy; a new property needs its flag check here as well, or its read value
      // would be dropped.
      if (annalsArray_set) {
        this.annalsArray = annalsArray
      }
    }
  }

  /**
   * Writes every property in the options order, whether or not it was seen at read time. Keys
   * skipped on read are not written, so a read-then-write round trip loses them.
   */
  override fun toJson(writer: JsonWriter, value_: ApiCategory?) {
    // A null category is rejected with an exception instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each property is a name followed by its value. A null value goes through the same nullable
    // adapter, and whether the name and null pair appears in the output depends on the writer's
    // serializeNulls setting.
    writer.beginObject()
    writer.name("appId")
    nullableStringAdapter.toJson(writer, value_.appId)
    // id is written like any other string; nothing here requires it to be present or non-empty.
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("generatedAt")
    nullableStringAdapter.toJson(writer, value_.generatedAt)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value_.contentType)
    // Lists go out as JSON arrays, element by element through the ApiChild adapter.
    writer.name("medias")
    nullableListOfApiChildAdapter.toJson(writer, value_.medias)
    writer.name("children")
    nullableListOfApiChildAdapter.toJson(writer, value_.children)
    writer.name("virtualChildren")
    nullableListOfApiChildAdapter.toJson(writer, value_.virtualChildren)
    // The untyped value is written back by its runtime type, so a Double read from 3 is written as
    // 3.0.
    writer.name("seeAllButtonText")
    nullableAnyAdapter.toJson(writer, value_.seeAllButtonText)
    writer.name("locked")
    nullableBooleanAdapter.toJson(writer, value_.locked)
    writer.name("mediaIcon")
    nullableStringAdapter.toJson(writer, value_.mediaIcon)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("highlightTag")
    nullableStringAdapter.toJson(writer, value_.highlightTag)
    writer.name("displayColorCode")
    nullableStringAdapter.toJson(writer, value_.displayColorCode)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("displayType")
    nullableStringAdapter.toJson(writer, value_.displayType)
    writer.name("libraryType")
    nullableStringAdapter.toJson(writer, value_.libraryType)
    writer.name("lockState")
    nullableStringAdapter.toJson(writer, value_.lockState)
    writer.name("customerInfoId")
    nullableStringAdapter.toJson(writer, value_.customerInfoId)
    writer.name("inheritedCustomerInfo")
    nullableBooleanAdapter.toJson(writer, value_.inheritedCustomerInfo)
    writer.name("customerBaseline")
    nullableStringAdapter.toJson(writer, value_.customerBaseline)
    writer.name("customerSponsorInfo")
    nullableStringAdapter.toJson(writer, value_.customerSponsorInfo)
    writer.name("customerMedia")
    nullableStringAdapter.toJson(writer, value_.customerMedia)
    writer.name("customerSponsorId")
    nullableStringAdapter.toJson(writer, value_.customerSponsorId)
    writer.name("customerColor")
    nullableStringAdapter.toJson(writer, value_.customerColor)
    writer.name("customerWebLink")
    nullableStringAdapter.toJson(writer, value_.customerWebLink)
    writer.name("cornerBannerText")
    nullableStringAdapter.toJson(writer, value_.cornerBannerText)
    writer.name("cornerBannerColor")
    nullableStringAdapter.toJson(writer, value_.cornerBannerColor)
    writer.name("displayHome")
    nullableBooleanAdapter.toJson(writer, value_.displayHome)
    writer.name("autoVisibility")
    nullableBooleanAdapter.toJson(writer, value_.autoVisibility)
    writer.name("visibilityStartDate")
    nullableStringAdapter.toJson(writer, value_.visibilityStartDate)
    writer.name("visibilityEndDate")
    nullableStringAdapter.toJson(writer, value_.visibilityEndDate)
    writer.name("studyContent")
    nullableBooleanAdapter.toJson(writer, value_.studyContent)
    writer.name("groupLabel")
    nullableStringAdapter.toJson(writer, value_.groupLabel)
    writer.name("childrenType")
    nullableStringAdapter.toJson(writer, value_.childrenType)
    writer.name("lockedContent")
    nullableStringAdapter.toJson(writer, value_.lockedContent)
    writer.name("parentId")
    nullableStringAdapter.toJson(writer, value_.parentId)
    writer.name("chapterId")
    nullableStringAdapter.toJson(writer, value_.chapterId)
    writer.name("disciplineId")
    nullableStringAdapter.toJson(writer, value_.disciplineId)
    writer.name("disciplineFieldId")
    nullableStringAdapter.toJson(writer, value_.disciplineFieldId)
    writer.name("generatedByMemberId")
    nullableStringAdapter.toJson(writer, value_.generatedByMemberId)
    writer.name("relatedCategories")
    nullableListOfStringAdapter.toJson(writer, value_.relatedCategories)
    writer.name("expanded")
    nullableBooleanAdapter.toJson(writer, value_.expanded)
    // The preview is written as a nested object by its own adapter.
    writer.name("lockedContentPreview")
    nullableApiLockedContentPreviewAdapter.toJson(writer, value_.lockedContentPreview)
    writer.name("essentialsArray")
    nullableListOfStringAdapter.toJson(writer, value_.essentialsArray)
    writer.name("deeplink")
    nullableStringAdapter.toJson(writer, value_.deeplink)
    writer.name("deeplinkAliases")
    nullableListOfStringAdapter.toJson(writer, value_.deeplinkAliases)
    writer.name("annalsArray")
    nullableListOfStringAdapter.toJson(writer, value_.annalsArray)
    // Closes the object opened at the start. No property is skipped, so with nulls serialized the
    // output always has the same keys in the same order.
    writer.endObject()
  }
}
