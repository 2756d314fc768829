/*
 * Holds the stored user record, which Moshi's generated adapter reads and writes under the JSON
 * names in each @Json annotation. A record can nest more records of the same shape in
 * otherAccounts. Nullable properties read as null when their key is missing, while the non-null
 * ones keep their Kotlin defaults.
 */
package com.jaldevan.balthazar.android.user.storage.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The logged user (and the other accounts of the device) as stored in the user file.
 */
@JsonClass(generateAdapter = true)
class FileUser {
    @Json(name = "id")
    var id: String? = null

    @Json(name = "username")
    var username: String? = null

    @Json(name = "firstname")
    var firstname: String? = null

    @Json(name = "lastname")
    var lastname: String? = null

    @Json(name = "email")
    var email: String? = null

    @Json(name = "token")
    var token: String? = null

    @Json(name = "refreshToken")
    var refreshToken: String? = null

    @Json(name = "memberId")
    var memberId: String? = null

    /**
     * Nullable, so a missing key gives null, which differs from an explicit false.
     */
    @Json(name = "profilingSubmitted")
    var profilingSubmitted: Boolean? = null

    @Json(name = "userProfile")
    var userProfile: FileUserProfile? = null

    @Json(name = "birthdate")
    var birthdate: String? = null

    /**
     * Non-null with a default, so a record without this key reads as false.
     */
    @Json(name = "isFamilyPlaceholder")
    var isFamilyPlaceholder: Boolean = false

    /**
     * Each nested account is a full FileUser and may carry its own otherAccounts, so the nesting
     * goes as deep as the stored JSON does.
     */
    @Json(name = "otherAccounts")
    var otherAccounts: List<FileUser>? = null

    /**
     * Stays 0 when the key is absent.
     */
    @Json(name = "profileUpdatedAt")
    var profileUpdatedAt: Long = 0

    @Json(name = "gamingXp")
    var gamingXp: Int? = null

    @Json(name = "gamingLevel")
    var gamingLevel: Int? = null

    @Json(name = "gamingStreak")
    var gamingStreak: Int? = null

    @Json(name = "gamingBestStreak")
    var gamingBestStreak: Int? = null
}
