/*
 * Holds an id and a list of subfield ids, which Moshi maps to JSON keys of the same names.
 */
package com.jaldevan.balthazar.android.forms.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class ApiPostFormSelectWithSubFields(
  @Json(name = "id") @JvmField var id: String? = null,
  @Json(name = "subfieldIds") @JvmField var subfieldIds: List<String>? = null
)
