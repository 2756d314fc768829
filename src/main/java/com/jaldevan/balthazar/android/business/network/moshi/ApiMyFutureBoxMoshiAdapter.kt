/*
 * Reads and writes ApiMyFutureBox by hand, because its children list can hold either nested boxes
 * or sponsor entries. Reading first pulls the whole value into plain maps and lists. It checks the
 * contentType of the first child to pick the element type, turns the children back into a JSON
 * string, parses that string with the matching typed list adapter, and then copies every other
 * field by cast. Writing emits each field in a fixed order and picks the list adapter from the
 * class of the first child. The adapter registers its own annotated methods on a private Moshi, so
 * boxes nested in children come back through this same class.
 */
package com.jaldevan.balthazar.android.business.network.moshi

import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureBox
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureItem
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types

class ApiMyFutureBoxMoshiAdapter : JsonAdapter<ApiMyFutureBox>() {

  //Required because the myFuture box children can be one of the following lists :
  // - List<ApiMyFutureBox>
  // - List<ApiSponsorInfo>

  private val moshi = Moshi.Builder().add(this).build()

  /**
   * This untyped adapter only turns the already-read children value back into a JSON string.
   */
  private val listAdapter: JsonAdapter<List<*>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, Any::class.java))
  private val sponsorInfoListAdapter: JsonAdapter<List<ApiSponsorInfo>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, ApiSponsorInfo::class.java))
  private val myFutureBoxListAdapter: JsonAdapter<List<ApiMyFutureBox>> =
    moshi.adapter(Types.newParameterizedType(List::class.java, ApiMyFutureBox::class.java))
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java)
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)

  @FromJson
  override fun fromJson(reader: JsonReader): ApiMyFutureBox? {
    // This consumes the whole value from the reader, even when it is not an object.
    val json = reader.readJsonValue()

    // A value that is not an object, such as a JSON null or an array, yields null.
    return if (json is Map<*, *>) {
      //first parse the children list
      val childrenJson = (json as? Map<String, Any?>)?.get("children") as? List<*>

      // Only the first child decides the type. A missing or empty list gives null here, which
      // selects the box branch.
      val firstChildContentType =
        ((childrenJson)?.firstOrNull() as? Map<String, Any?>)?.get("contentType") as? String

      val isSponsorInfoChildren = "sponsors" == firstChildContentType

      // The typed adapters cannot read from the reader any more, so the children are parsed again
      // from this string. A missing children key gives an empty string, skips parsing and leaves
      // an empty list.
      val childrenJsonString = if (childrenJson != null) listAdapter.toJson(childrenJson) else ""

      val children = ArrayList<ApiMyFutureItem>()

      if (childrenJsonString.isNotEmpty()) {
        if (isSponsorInfoChildren) {
          // Every element is parsed as a sponsor. For example, with
          // [{"contentType":"sponsors"},{"contentType":"x"}] both elements become ApiSponsorInfo.
          val sponsorsInfoChildren = sponsorInfoListAdapter.fromJson(childrenJsonString)
          // Null elements are dropped, and a null result adds nothing.
          children.addAll(sponsorsInfoChildren?.filterNotNull() ?: listOf())
        } else {
          val myFutureBoxChildren = myFutureBoxListAdapter.fromJson(childrenJsonString)
          children.addAll(myFutureBoxChildren?.filterNotNull() ?: listOf())
        }
      }

      val apiMyFutureBox = ApiMyFutureBox()
      apiMyFutureBox.children = children
      // A value of the wrong JSON type becomes null instead of failing. For example, "id": 5 is
      // read as a Double and gives null.
      apiMyFutureBox.id = json["id"] as? String
      apiMyFutureBox.title = json["title"] as? String
      apiMyFutureBox.type = json["type"] as? String
      apiMyFutureBox.appEventSectionId = json["appEventSectionId"] as? String
      apiMyFutureBox.backgroundColor = json["backgroundColor"] as? String
      apiMyFutureBox.deeplink = json["deeplink"] as? String
      apiMyFutureBox.icon = json["icon"] as? String
      apiMyFutureBox.emptyMessage = json["emptyMessage"] as? String
      apiMyFutureBox.libraryBook = json["libraryBook"] as? String
      // The flag is true only for a JSON true. A missing value, a null or the string "true" all
      // give false.
      apiMyFutureBox.doNotShuffle = (json["doNotShuffle"] as? Boolean) == true
      apiMyFutureBox.hidden = (json["hidden"] as? Boolean) == true
      apiMyFutureBox.matchMyWishedDomains = (json["matchMyWishedDomains"] as? Boolean) == true
      apiMyFutureBox.matchMyWishedDomainsRoot = (json["matchMyWishedDomainsRoot"] as? Boolean) == true
      apiMyFutureBox.matchOtherWishedDomains = (json["matchOtherWishedDomains"] as? Boolean) == true

      apiMyFutureBox
    } else {
      null
    }
  }

  @ToJson
  override fun toJson(writer: JsonWriter, value: ApiMyFutureBox?) {
    // A null value writes nothing at all, not even a JSON null.
    value?.let {
      writer.beginObject()

      writer.name("id")
      stringAdapter.toJson(writer, it.id)

      writer.name("title")
      stringAdapter.toJson(writer, it.title)

      writer.name("type")
      stringAdapter.toJson(writer, it.type)

      writer.name("appEventSectionId")
      stringAdapter.toJson(writer, it.appEventSectionId)

      writer.name("backgroundColor")
      stringAdapter.toJson(writer, it.backgroundColor)

      writer.name("deeplink")
      stringAdapter.toJson(writer, it.deeplink)

      writer.name("icon")
      stringAdapter.toJson(writer, it.icon)

      writer.name("emptyMessage")
      stringAdapter.toJson(writer, it.emptyMessage)

      writer.name("libraryBook")
      stringAdapter.toJson(writer, it.libraryBook)

      writer.name("hidden")
      booleanAdapter.toJson(writer, it.hidden)

      writer.name("doNotShuffle")
      booleanAdapter.toJson(writer, it.doNotShuffle)

      writer.name("matchMyWishedDomains")
      booleanAdapter.toJson(writer, it.matchMyWishedDomains)

      writer.name("matchMyWishedDomainsRoot")
      booleanAdapter.toJson(writer, it.matchMyWishedDomainsRoot)

      writer.name("matchOtherWishedDomains")
      booleanAdapter.toJson(writer, it.matchOtherWishedDomains)

      writer.name("children")
      // Null or empty children are written as an empty array. Otherwise only the first child's
      // class picks the adapter, and filterIsInstance drops children of the other type. For
      // example, [sponsor, box] writes one sponsor entry.
      if (!it.children.isNullOrEmpty() && it.children?.firstOrNull() != null) {
        if (it.children?.firstOrNull() is ApiSponsorInfo) {
          sponsorInfoListAdapter.toJson(writer, it.children!!.filterIsInstance<ApiSponsorInfo>())
        } else {
          myFutureBoxListAdapter.toJson(writer, it.children!!.filterIsInstance<ApiMyFutureBox>())
        }
      } else {
        //empty list
        myFutureBoxListAdapter.toJson(writer, emptyList())
      }
      writer.endObject()
    }
  }
}
