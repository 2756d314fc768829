/*
 * Holds popup content, an opt-in list, and a validation label and source. Every field is nullable
 * and starts as null.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerPopup {

  var content: String? = null
  var optinArray: List<ApiCustomerPopupOptin>? = null
  var validationLabel: String? = null
  var validationSource: String? = null

}
