/*
 * Converts ApiCustomerInfoShare to and from a JSON object with four nullable string keys, using
 * Moshi. fromJson reads the keys in any order into locals, keeping a flag per key, and then copies
 * only the keys that appeared onto a new instance, so absent keys keep the class's own defaults.
 * toJson names all four keys in a fixed order.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiCustomerInfoShareJsonAdapter(moshi: Moshi) : JsonAdapter<ApiCustomerInfoShare>() {
  /**
   * The position of each name here is the branch number selectName returns in fromJson. Reordering
   * this list without renumbering the when branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "quizResultFriends",
      "quizResultParents", "quizResultClassmates")

  /**
   * One adapter serves all four fields, because each one is a nullable String.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "content")

  override fun toString(): String {
    // The capacity of 42 equals the length of the appended text: 21 + 20 + 1 characters.
    return buildString(42) {
      append("GeneratedJsonAdapter(").append("ApiCustomerInfoShare").append(')')
    }
  }

  /**
   * The reader must be positioned at the start of an object. If the next token is a JSON null or
   * any other non-object, beginObject throws instead of returning null.
   */
  override fun fromJson(reader: JsonReader): ApiCustomerInfoShare {
    reader.beginObject()
    var content: String? = null
    var quizResultFriends: String? = null
    var quizResultParents: String? = null
    var quizResultClassmates: String? = null
    // The flags tell an absent key apart from one present with null. {"content":null} sets content
    // to null, while {} leaves whatever the ApiCustomerInfoShare constructor assigned.
    var contentSet = false
    var quizResultFriendsSet = false
    var quizResultParentsSet = false
    var quizResultClassmatesSet = false
    while (reader.hasNext()) {
      // A repeated key is simply read again, so the last value wins. A result of -1 means the name
      // is not in options.
      when (reader.selectName(options)) {
        0 -> {
          content = nullableStringAdapter.fromJson(reader)
          contentSet = true
        }
        1 -> {
          quizResultFriends = nullableStringAdapter.fromJson(reader)
          quizResultFriendsSet = true
        }
        2 -> {
          quizResultParents = nullableStringAdapter.fromJson(reader)
          quizResultParentsSet = true
        }
        3 -> {
          quizResultClassmates = nullableStringAdapter.fromJson(reader)
          quizResultClassmatesSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects or arrays, so the loop
          // resumes at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The instance is built only after the whole JSON object has been consumed, and only flagged
    // fields are assigned.
    return ApiCustomerInfoShare().apply {
      if (contentSet) {
        this.content = content
      }
      if (quizResultFriendsSet) {
        this.quizResultFriends = quizResultFriends
      }
      if (quizResultParentsSet) {
        this.quizResultParents = quizResultParents
      }
      if (quizResultClassmatesSet) {
        this.quizResultClassmates = quizResultClassmates
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiCustomerInfoShare?) {
    // A Kotlin null is refused here. Writing JSON null for this type is left to a nullSafe
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is named regardless of its value, and a null value is still handed to
    // nullableStringAdapter.
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("quizResultFriends")
    nullableStringAdapter.toJson(writer, value_.quizResultFriends)
    writer.name("quizResultParents")
    nullableStringAdapter.toJson(writer, value_.quizResultParents)
    writer.name("quizResultClassmates")
    nullableStringAdapter.toJson(writer, value_.quizResultClassmates)
    writer.endObject()
  }
}
