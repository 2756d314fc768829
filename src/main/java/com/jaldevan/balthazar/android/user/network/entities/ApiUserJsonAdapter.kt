/*
 * Reads and writes ApiUser as a JSON object of twelve keys, with one adapter per value type
 * fetched once from Moshi. fromJson routes each key by its index in the options list and skips
 * unknown keys. For eleven of the keys it records presence with a _set flag, then assigns only the
 * present ones onto a new ApiUser so that missing keys keep their defaults. isFamilyPlaceholder is
 * instead tracked by a nullable Boolean and refuses a JSON null. otherAccounts is read through a
 * List<ApiUser> adapter, so nested users recurse through ApiUser deserialization. toJson writes
 * all twelve keys in the same order every time.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiUserJsonAdapter : JsonAdapter<ApiUser> {

  /**
   * These names must stay in step with the branch indices 0 to 11 in fromJson; the last one,
   * memberId, feeds the apiMemberId property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("member", "username", "firstname",
      "lastname", "email", "createdAt", "updatedAt", "id", "birthdate", "isFamilyPlaceholder",
      "otherAccounts", "memberId")
  private val nullableApiMemberAdapter: JsonAdapter<ApiMember?>
  private val nullableStringAdapter: JsonAdapter<String?>
  /**
   * Non-nullable, unlike the others: a JSON null for isFamilyPlaceholder is rejected in fromJson
   * rather than stored.
   */
  private val booleanAdapter: JsonAdapter<Boolean>
  private val nullableListOfApiUserAdapter: JsonAdapter<List<ApiUser>?>

  constructor(moshi: Moshi) {
    nullableApiMemberAdapter = moshi.adapter<ApiMember?>(ApiMember::class.java, emptySet(), "member")
    nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "username")
    booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isFamilyPlaceholder")
    // newParameterizedType builds the List<ApiUser> type so Moshi can supply an element adapter
    // for ApiUser, making nested otherAccounts entries parse as full users.
    nullableListOfApiUserAdapter =
        moshi.adapter<List<ApiUser>?>(Types.newParameterizedType(List::class.java,
        ApiUser::class.java), emptySet(), "otherAccounts")
  }

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("ApiUser").append(')')
    }

  override fun fromJson(reader: JsonReader): ApiUser {
    var member: ApiMember? = null
    var username: String? = null
    var firstname: String? = null
    var lastname: String? = null
    var email: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var id: String? = null
    var birthdate: String? = null
    // No _set flag is kept for this key; null here means the key never appeared, because a JSON
    // null is rejected before it can be stored.
    var isFamilyPlaceholder: Boolean? = null
    var otherAccounts: List<ApiUser>? = null
    var apiMemberId: String? = null
    var member_set: Boolean = false
    var username_set: Boolean = false
    var firstname_set: Boolean = false
    var lastname_set: Boolean = false
    var email_set: Boolean = false
    var createdAt_set: Boolean = false
    var updatedAt_set: Boolean = false
    var id_set: Boolean = false
    var birthdate_set: Boolean = false
    var otherAccounts_set: Boolean = false
    var apiMemberId_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          member = nullableApiMemberAdapter.fromJson(reader)
          member_set = true
        }
        1 -> {
          username = nullableStringAdapter.fromJson(reader)
          username_set = true
        }
        2 -> {
          firstname = nullableStringAdapter.fromJson(reader)
          firstname_set = true
        }
        3 -> {
          lastname = nullableStringAdapter.fromJson(reader)
          lastname_set = true
        }
        4 -> {
          email = nullableStringAdapter.fromJson(reader)
          email_set = true
        }
        5 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          createdAt_set = true
        }
        6 -> {
          updatedAt = nullableStringAdapter.fromJson(reader)
          updatedAt_set = true
        }
        7 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_set = true
        }
        8 -> {
          birthdate = nullableStringAdapter.fromJson(reader)
          birthdate_set = true
        }
        9 -> {
          // An explicit JSON null throws an exception naming the property and the reader's current
          // path instead of falling back to false.
          isFamilyPlaceholder = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("isFamilyPlaceholder", "isFamilyPlaceholder", reader)
        }
        10 -> {
          otherAccounts = nullableListOfApiUserAdapter.fromJson(reader)
          otherAccounts_set = true
        }
        11 -> {
          apiMemberId = nullableStringAdapter.fromJson(reader)
          apiMemberId_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Properties whose flags stayed false keep the null from ApiUser's initializers, so an empty
    // object {} yields an ApiUser with everything null and isFamilyPlaceholder false.
    return ApiUser().apply {
      if (member_set) {
        this.member = member
      }
      if (username_set) {
        this.username = username
      }
      if (firstname_set) {
        this.firstname = firstname
      }
      if (lastname_set) {
        this.lastname = lastname
      }
      if (email_set) {
        this.email = email
      }
      if (createdAt_set) {
        this.createdAt = createdAt
      }
      if (updatedAt_set) {
        this.updatedAt = updatedAt
      }
      if (id_set) {
        this.id = id
      }
      if (birthdate_set) {
        this.birthdate = birthdate
      }
      // For {"isFamilyPlaceholder":true} this assigns true; when the key is absent, the local is
      // null and the elvis keeps the initializer's false.
      this.isFamilyPlaceholder = isFamilyPlaceholder ?: this.isFamilyPlaceholder
      if (otherAccounts_set) {
        this.otherAccounts = otherAccounts
      }
      if (apiMemberId_set) {
        this.apiMemberId = apiMemberId
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiUser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("member")
    nullableApiMemberAdapter.toJson(writer, value_.member)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("firstname")
    nullableStringAdapter.toJson(writer, value_.firstname)
    writer.name("lastname")
    nullableStringAdapter.toJson(writer, value_.lastname)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("updatedAt")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("birthdate")
    nullableStringAdapter.toJson(writer, value_.birthdate)
    writer.name("isFamilyPlaceholder")
    // Always writes a literal true or false, since the property cannot be null.
    booleanAdapter.toJson(writer, value_.isFamilyPlaceholder)
    writer.name("otherAccounts")
    nullableListOfApiUserAdapter.toJson(writer, value_.otherAccounts)
    // Written under memberId, the same key fromJson reads into apiMemberId at index 11, so the
    // property round-trips.
    writer.name("memberId")
    nullableStringAdapter.toJson(writer, value_.apiMemberId)
    writer.endObject()
  }
}
