/*
 * Holds one friend record as a mutable object for Moshi; its initializers act as defaults because
 * the JSON adapter builds it empty and overwrites only properties whose keys appear. The nested
 * type holds the championshipDivision object.
 */
package com.jaldevan.balthazar.android.friends.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiFriend {

    @Json var id : String? = null
    @Json var name : String? = null
    @Json var displayName : String? = null
    @Json var avatarMediaId : String ?= null
    @Json var subscribed = false
    @Json var friendshipState : String? = null
    /**
     * An omitted key keeps this empty list, but an explicit JSON null replaces it with null.
     */
    @Json var mutualFriendIds : List<String?>? = emptyList()
    @Json var friendCount : Int = 0
    @Json var levelOfEducationName : String ?= null
    @Json var schoolName : String ?= null
    @Json var userContentId : String ?= null
    @Json var xp : Long = 0L
    @Json var streak : Int = 0
    @Json var level : Int = 0
    @Json var championshipDivision : ApiChampionshipDivisionName ?= null
    @Json var rankingLabel : String? = null
    @Json var wonTrophiesCount : Int = 0
    @Json var totalTrophiesCount : Int= 0
    @Json var schoolRanking : Int = 0

    @JsonClass(generateAdapter = true)
    class ApiChampionshipDivisionName {
        @Json var icon : String ?= null
        @Json var name : String ?= null
    }


}
