/*
 * Converts ApiMyFuture to and from a JSON object with the keys myFuture and schoolBasket. Both
 * keys share one ApiMyFutureBox adapter taken from the Moshi instance passed in, so whatever box
 * adapter that Moshi holds decides how each box is read and written. Reading collects values in
 * locals and copies them onto a new instance only for keys that actually appeared.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiMyFutureJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMyFuture>() {
  /**
   * selectName returns 0 or 1 by position in this list, which must match the branches of the when
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("myFuture",
      "schoolBasket")

  private val myFutureBoxAdapter: JsonAdapter<ApiMyFutureBox?> =
      moshi.adapter<ApiMyFutureBox?>(ApiMyFutureBox::class.java, emptySet(), "myFuture")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ApiMyFuture").append(')') }

  override fun fromJson(reader: JsonReader): ApiMyFuture {
    var myFuture: ApiMyFutureBox? = null
    var schoolBasket: ApiMyFutureBox? = null

    // Presence flags make an absent key leave the property at its default instead of assigning it.
    var seenMyFuture = false
    var seenSchoolBasket = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // myFuture
          myFuture = myFutureBoxAdapter.fromJson(reader)
          seenMyFuture = true
        }
        1 -> {
          // schoolBasket
          schoolBasket = myFutureBoxAdapter.fromJson(reader)
          seenSchoolBasket = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiMyFuture().apply {
      if (seenMyFuture) {
        this.myFuture = myFuture
      }
      if (seenSchoolBasket) {
        this.schoolBasket = schoolBasket
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiMyFuture?) {
    // Both keys are always written, in a fixed order, whatever the box values are.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("myFuture")
    myFutureBoxAdapter.toJson(writer, value_.myFuture)
    writer.name("schoolBasket")
    myFutureBoxAdapter.toJson(writer, value_.schoolBasket)
    writer.endObject()
  }
}
