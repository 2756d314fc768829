/*
 * Holds four nullable share texts, content plus three quiz-result texts, each null until set.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerShare {

  var content: String? = null
  var quizResultFriends: String? = null
  var quizResultParents: String? = null
  var quizResultClassmates: String? = null

}
