/*
 * Mutable model of a user record in which every property is nullable except isFamilyPlaceholder,
 * and otherAccounts nests further ApiUser instances. Properties marked @JvmField are exposed as
 * plain Java fields rather than through getters and setters.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiUser {
    @JvmField
    @Json(name = "member")
    var member: ApiMember? = null

    @Json(name = "username")
    var username: String? = null

    @JvmField
    @Json(name = "firstname")
    var firstname: String? = null

    @Json(name = "lastname")
    var lastname: String? = null

    @JvmField
    @Json(name = "email")
    var email: String? = null

    @Json(name = "createdAt")
    var createdAt: String? = null

    @Json(name = "updatedAt")
    var updatedAt: String? = null

    @JvmField
    @Json(name = "id")
    var id: String? = null

    @Json(name = "birthdate")
    var birthdate: String? = null

    var isFamilyPlaceholder = false

    @Json(name = "otherAccounts")
    var otherAccounts: List<ApiUser>? = null

    @JvmField
    @Json(name = "memberId")
    var apiMemberId: String? = null
}
