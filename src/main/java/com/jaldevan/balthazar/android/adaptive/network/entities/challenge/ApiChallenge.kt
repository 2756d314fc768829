/*
 * Mutable holder that Moshi fills from challenge JSON; every field may stay null except questions,
 * which defaults to an empty list.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities.challenge

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiChallenge {
    var id: String? = null
    var libraryBook: String? = null
    var discipline: String? = null
    var title: String? = null
    var questions: List<ApiChallengeQuestion> = emptyList()
    var trophyIcon: String? = null
}
