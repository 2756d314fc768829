/*
 * Converts FileUser objects to and from JSON objects with Moshi, one key per property. fromJson
 * walks the object's keys and matches each against the options table by index. It decodes each
 * value through the adapter for that property's type, and only after the whole object is read
 * copies the collected values onto a fresh FileUser. toJson writes the same eighteen keys in the
 * same order. Nested data goes through the Moshi-supplied adapters for FileUserProfile and
 * List<FileUser>, so each element of otherAccounts is itself read and written as a FileUser.
 */
package com.jaldevan.balthazar.android.user.storage.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FileUserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FileUser>() {
    /**
     * The position of each name here is the number selectName returns for it, and the when
     * branches in fromJson are keyed by those positions. Inserting or reordering a name without
     * renumbering every branch after it would send values to the wrong property; for example,
     * "memberId" sits at index 7, so branch 7 fills memberId.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("id", "username", "firstname", "lastname", "email", "token", "refreshToken", "memberId", "profilingSubmitted", "userProfile", "birthdate", "isFamilyPlaceholder", "otherAccounts", "profileUpdatedAt", "gamingXp", "gamingLevel", "gamingStreak", "gamingBestStreak")

    /**
     * One String adapter serves all nine string keys; the last argument only labels the lookup in
     * Moshi's error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::
            class.java, emptySet(), "id")

    /**
     * Boolean::class.javaObjectType asks for the boxed Boolean, so a JSON null for
     * profilingSubmitted can come back as null, unlike booleanAdapter below, which is keyed on the
     * primitive type.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "profilingSubmitted")

    private val nullableFileUserProfileAdapter: JsonAdapter<FileUserProfile?> =
            moshi.adapter<FileUserProfile?>(FileUserProfile::class.java, emptySet(), "userProfile")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "isFamilyPlaceholder")

    /**
     * Types.newParameterizedType keeps the element type, so Moshi decodes each list element as a
     * FileUser rather than as a plain map.
     */
    private val nullableListOfFileUserAdapter: JsonAdapter<List<FileUser>?> =
            moshi.adapter<List<FileUser>?>(Types.newParameterizedType(List::class.java, FileUser::class.java),
                    emptySet(), "otherAccounts")

    /**
     * Keyed on the primitive long, so profileUpdatedAt is handled as non-null, the same way
     * isFamilyPlaceholder is handled with booleanAdapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(),
            "profileUpdatedAt")

    /**
     * Boxed Int, so each of the four gaming counters may be read and written as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class
            .javaObjectType, emptySet(), "gamingXp")

    /**
     * The capacity 30 is the exact length of the text built: 20 characters for the prefix, 2
     * parentheses and 8 for FileUser.
     */
    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter").append('(').append("FileUser").append(')')
    }

    /**
     * Reads one JSON object into a new FileUser; the reader must be positioned at the start of an
     * object, and keys not in options are skipped rather than rejected.
     */
    public override fun fromJson(reader: JsonReader): FileUser {
        var id: String? = null
        var username: String? = null
        var firstname: String? = null
        var lastname: String? = null
        var email: String? = null
        var token: String? = null
        var refreshToken: String? = null
        var memberId: String? = null
        var profilingSubmitted: Boolean? = null
        var userProfile: FileUserProfile? = null
        var birthdate: String? = null
        var isFamilyPlaceholder: Boolean? = null
        var otherAccounts: List<FileUser>? = null
        var profileUpdatedAt: Long? = null
        var gamingXp: Int? = null
        var gamingLevel: Int? = null
        var gamingStreak: Int? = null
        var gamingBestStreak: Int? = null
        // Each flag records that its key appeared at all, even with a JSON null. Later a flag of 1
        // overwrites the FileUser default, while 0 leaves the default in place. For example,
        // {"email": null} sets email to null, but an object without email keeps whatever
        // FileUser() starts with. A repeated key overwrites the earlier value.
        var idSet = 0
        var usernameSet = 0
        var firstnameSet = 0
        var lastnameSet = 0
        var emailSet = 0
        var tokenSet = 0
        var refreshTokenSet = 0
        var memberIdSet = 0
        var profilingSubmittedSet = 0
        var userProfileSet = 0
        var birthdateSet = 0
        var otherAccountsSet = 0
        var gamingXpSet = 0
        var gamingLevelSet = 0
        var gamingStreakSet = 0
        var gamingBestStreakSet = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = 1
                            }

                1 -> {
                    username = nullableStringAdapter.fromJson(reader)
                    usernameSet = 1
                            }

                2 -> {
                    firstname = nullableStringAdapter.fromJson(reader)
                    firstnameSet = 1
                            }

                3 -> {
                    lastname = nullableStringAdapter.fromJson(reader)
                    lastnameSet = 1
                            }

                4 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    emailSet = 1
                            }

                5 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    tokenSet = 1
                            }

                6 -> {
                    refreshToken = nullableStringAdapter.fromJson(reader)
                    refreshTokenSet = 1
                            }

                7 -> {
                    memberId = nullableStringAdapter.fromJson(reader)
                    memberIdSet = 1
                            }

                8 -> {
                    profilingSubmitted = nullableBooleanAdapter.fromJson(reader)
                    profilingSubmittedSet = 1
                            }

                9 -> {
                    userProfile = nullableFileUserProfileAdapter.fromJson(reader)
                    userProfileSet = 1
                            }

                10 -> {
                    birthdate = nullableStringAdapter.fromJson(reader)
                    birthdateSet = 1
                            }

                11 -> {
                    isFamilyPlaceholder = booleanAdapter.fromJson(reader)
                    // isFamilyPlaceholder has no flag: a null result becomes an error naming the
                    // key and the reader's path, and a non-null local itself marks the key as
                    // seen.
                    if (isFamilyPlaceholder == null) {
                        throw Util.unexpectedNull("isFamilyPlaceholder", "isFamilyPlaceholder", reader)
                    }
                            }

                12 -> {
                    otherAccounts = nullableListOfFileUserAdapter.fromJson(reader)
                    otherAccountsSet = 1
                            }

                13 -> {
                    profileUpdatedAt = longAdapter.fromJson(reader)
                    // Same rule as isFamilyPlaceholder: an explicit null is an error, not a stored
                    // value.
                    if (profileUpdatedAt == null) {
                        throw Util.unexpectedNull("profileUpdatedAt", "profileUpdatedAt", reader)
                    }
                            }

                14 -> {
                    gamingXp = nullableIntAdapter.fromJson(reader)
                    gamingXpSet = 1
                            }

                15 -> {
                    gamingLevel = nullableIntAdapter.fromJson(reader)
                    gamingLevelSet = 1
                            }

                16 -> {
                    gamingStreak = nullableIntAdapter.fromJson(reader)
                    gamingStreakSet = 1
                            }

                17 -> {
                    gamingBestStreak = nullableIntAdapter.fromJson(reader)
                    gamingBestStreakSet = 1
                            }

                -1 -> {
                    // selectName returns -1 for a name not in options without consuming it, so the
                    // name and then its whole value, nested objects included, are skipped to keep
                    // the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                            }
            }

        }
        reader.endObject()
        // The FileUser is built only after the whole object is consumed, so a parse error midway
        // never yields a partly filled instance.
        val result = FileUser()
        if (idSet != 0) {
            result.id = id
        }
        if (usernameSet != 0) {
            result.username = username
        }
        if (firstnameSet != 0) {
            result.firstname = firstname
        }
        if (lastnameSet != 0) {
            result.lastname = lastname
        }
        if (emailSet != 0) {
            result.email = email
        }
        if (tokenSet != 0) {
            result.token = token
        }
        if (refreshTokenSet != 0) {
            result.refreshToken = refreshToken
        }
        if (memberIdSet != 0) {
            result.memberId = memberId
        }
        if (profilingSubmittedSet != 0) {
            result.profilingSubmitted = profilingSubmitted
        }
        if (userProfileSet != 0) {
            result.userProfile = userProfile
        }
        if (birthdateSet != 0) {
            result.birthdate = birthdate
        }
        // An absent key leaves the local null, so the elvis keeps the default FileUser() already
        // holds; a present key can only be non-null here, since null was rejected above.
        result.isFamilyPlaceholder = isFamilyPlaceholder ?: result.isFamilyPlaceholder
        if (otherAccountsSet != 0) {
            result.otherAccounts = otherAccounts
        }
        // Same fallback as isFamilyPlaceholder: no key means the FileUser default stays.
        result.profileUpdatedAt = profileUpdatedAt ?: result.profileUpdatedAt
        if (gamingXpSet != 0) {
            result.gamingXp = gamingXp
        }
        if (gamingLevelSet != 0) {
            result.gamingLevel = gamingLevel
        }
        if (gamingStreakSet != 0) {
            result.gamingStreak = gamingStreak
        }
        if (gamingBestStreakSet != 0) {
            result.gamingBestStreak = gamingBestStreak
        }
        return result
    }

    /**
     * Writes every key in options order, nulls included. With Moshi's default JsonWriter settings,
     * a null value drops its key unless serializeNulls is on. Reading that output back then leaves
     * such properties at their FileUser defaults.
     */
    public override fun toJson(writer: JsonWriter, `value_`: FileUser?) {
        if (`value_` == null) {
            // A null FileUser is refused outright; callers that need a JSON null must wrap the
            // adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, `value_`.id)
        writer.name("username")
        nullableStringAdapter.toJson(writer, `value_`.username)
        writer.name("firstname")
        nullableStringAdapter.toJson(writer, `value_`.firstname)
        writer.name("lastname")
        nullableStringAdapter.toJson(writer, `value_`.lastname)
        writer.name("email")
        nullableStringAdapter.toJson(writer, `value_`.email)
        writer.name("token")
        nullableStringAdapter.toJson(writer, `value_`.token)
        writer.name("refreshToken")
        nullableStringAdapter.toJson(writer, `value_`.refreshToken)
        writer.name("memberId")
        nullableStringAdapter.toJson(writer, `value_`.memberId)
        writer.name("profilingSubmitted")
        nullableBooleanAdapter.toJson(writer, `value_`.profilingSubmitted)
        writer.name("userProfile")
        nullableFileUserProfileAdapter.toJson(writer, `value_`.userProfile)
        writer.name("birthdate")
        nullableStringAdapter.toJson(writer, `value_`.birthdate)
        writer.name("isFamilyPlaceholder")
        booleanAdapter.toJson(writer, `value_`.isFamilyPlaceholder)
        writer.name("otherAccounts")
        nullableListOfFileUserAdapter.toJson(writer, `value_`.otherAccounts)
        writer.name("profileUpdatedAt")
        longAdapter.toJson(writer, `value_`.profileUpdatedAt)
        writer.name("gamingXp")
        nullableIntAdapter.toJson(writer, `value_`.gamingXp)
        writer.name("gamingLevel")
        nullableIntAdapter.toJson(writer, `value_`.gamingLevel)
        writer.name("gamingStreak")
        nullableIntAdapter.toJson(writer, `value_`.gamingStreak)
        writer.name("gamingBestStreak")
        nullableIntAdapter.toJson(writer, `value_`.gamingBestStreak)
        writer.endObject()
    }
}
