/*
 * Reads values out of the logged-in user's profile fields, whose values are loosely typed as
 * strings, maps or lists of maps. Lookups match field names ignoring case and take the first
 * match. A missing user, profile or field yields null, an empty string, an empty list or false.
 * The reporting text chains extractFieldsToDisplay and getStringValueForList, while the refresh
 * checks read single fields through getValueForField and getValueIdForField.
 */
package com.jaldevan.balthazar.android.user.service

import android.text.TextUtils
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.core.utils.TextUtils as CoreTextUtils

object UserProfileUtils {

    /**
     * Decides both which fields go into the reporting text and their order there, whatever order
     * the profile holds them in.
     */
    private val FIELDS_TO_DISPLAY_FOR_REPORTING_CONTENT = listOf(
        "currentDegree",
        "branch",
        "levelOfEducation",
        "major",
        "minor"
    )

    /**
     * Joins the name of each map entry whose name is a String, with valueSeparator only between
     * names; non-map items and maps without a String name are skipped. Subfield names follow in
     * parentheses, deduplicated through a hash set, so their order is not kept. For example, with
     * separator ", ", [{name: Math, subfieldNames: [Algebra]}, {name: Art}] gives "Math (Algebra)
     * , Art", where the space before the comma comes from the closing ") ".
     */
    fun getStringValueForList(valueAsList: List<*>, valueSeparator: String): String {

        val stringBuilder = StringBuilder()

        for (item in valueAsList) {
            if (item !is Map<*, *>) {
                continue
            }
            val name = item["name"]
            if (name is String) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append(valueSeparator)
                }
                stringBuilder.append(name)

                val rawSubFieldNames = item["subfieldNames"]
                if (rawSubFieldNames is List<*>) {
                    val subFieldNames = hashSetOf<String>().apply {
                        for (rawSubFieldName in rawSubFieldNames) {
                            if (rawSubFieldName is String) {
                                add(rawSubFieldName)
                            }
                        }
                    }
                    if (subFieldNames.isNotEmpty()) {
                        stringBuilder.append(" (")
                        stringBuilder.append(TextUtils.join(", ", subFieldNames))
                        stringBuilder.append(") ")
                    }
                }
            }
        }

        return stringBuilder.toString()
    }

    /**
     * Gives one line "- title : value" for each listed field that has a non-empty value. Returns
     * an empty string when nobody is logged in or the user has no profile.
     */
    fun extractUserInfoForReportingContent(userSessionManager: UserSessionManager): String {
        val stringBuilder = StringBuilder()
        val loggedUser = userSessionManager.loggedUser
        val profile = loggedUser?.userProfile
        if (profile != null) {
            val fieldsToDisplay = extractFieldsToDisplay(profile.profileItemList)
            for (profileFieldName in FIELDS_TO_DISPLAY_FOR_REPORTING_CONTENT) {
                val fieldValueLabel = fieldsToDisplay[profileFieldName]
                if (fieldValueLabel != null) {
                    stringBuilder.append("- ")
                    stringBuilder.append(fieldValueLabel.first)
                    stringBuilder.append(" : ")
                    stringBuilder.append(fieldValueLabel.second)
                    stringBuilder.append("\n")
                }
            }
        }
        return stringBuilder.toString()
    }

    /**
     * Keys each field that has a usable value by its name, pairing the field's title with its
     * text. Empty strings and lists that flatten to nothing are dropped, other lists become one
     * entry per line, and any other value type is ignored. Fields without a name are left out, and
     * a later field with the same name replaces an earlier one.
     */
    private fun extractFieldsToDisplay(
        profileFieldList: List<UserProfileField>
    ): Map<String, Pair<String?, String?>> {
        val result = HashMap<String, Pair<String?, String?>>()
        for (userProfileField in profileFieldList) {
            val rawProfileFieldValue = userProfileField.value
            val valueAsStr = when (rawProfileFieldValue) {
                is String -> {
                    if (CoreTextUtils.isEmpty(rawProfileFieldValue)) {
                        null
                    } else {
                        rawProfileFieldValue
                    }
                }
                is List<*> -> getStringValueForList(rawProfileFieldValue, "\n")
                else -> null
            }
            if (!CoreTextUtils.isEmpty(valueAsStr)) {
                userProfileField.name?.let { result[it] = Pair(userProfileField.title, valueAsStr) }
            }

        }
        return result
    }

    /**
     * A field whose name is null never matches, and the first match wins when names repeat.
     */
    fun getValueForField(user: User?, fieldName: String): Any? {
        return user?.userProfile?.profileItemList
            ?.firstOrNull { it.name.equals(fieldName, ignoreCase = true) }
            ?.value
    }

    fun getValueForField(userProfile: UserProfile?, fieldName: String): Any? {
        return userProfile?.profileItemList
            ?.firstOrNull { it.name.equals(fieldName, ignoreCase = true) }
            ?.value
    }

    /**
     * Same lookup as getValueForField, but it returns the field's valueId instead of its value.
     */
    fun getValueIdForField(user: User?, fieldName: String): Any? {
        return user?.userProfile?.getValueIdForField(fieldName)
    }

    private fun UserProfile?.getValueIdForField(fieldName: String): Any? {
        return this?.profileItemList
            ?.firstOrNull { it.name.equals(fieldName, ignoreCase = true) }
            ?.valueId
    }

    /**
     * Returns only the Map entries of the field's list value, in their order. A missing field or a
     * value that is not a list gives an empty list.
     */
    fun getTreeMapInfoList(
        userSessionManager: UserSessionManager,
        fieldName: String
    ): List<Map<String, Any?>> {
        val result: MutableList<Map<String, Any?>> = mutableListOf()
        val value = userSessionManager.loggedUser
            ?.userProfile
            ?.profileItemList
            ?.firstOrNull { it.name.equals(fieldName, ignoreCase = true) }
            ?.value

        if (value is List<*>) {
            value.forEach { item ->
                if (item is Map<*, *>) {
                    @Suppress("UNCHECKED_CAST")
                    result.add(item as Map<String, Any?>)
                }
            }
        }

        return result
    }

    /**
     * True only when the refreshProfiling field holds a map whose step is the String "all" in any
     * case, so "ALL" counts and a missing step does not.
     */
    fun checkMustRefreshProfilingAll(userSessionManager: UserSessionManager): Boolean {
        val refreshProfilingObject = getValueForField(
            userSessionManager.loggedUser,
            "refreshProfiling"
        )
        if (refreshProfilingObject is Map<*, *>) {
            val step = refreshProfilingObject["step"]
            if (step is String) {
                if (!TextUtils.isEmpty(step) && "all".equals(step, ignoreCase = true)) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Returns false unless both the display name and the avatar feature flags are on. The display
     * name is read from the field's value, but the avatar from its valueId. For example,
     * displayName "" with avatar id "12" gives true, and so does a missing avatar id. A display
     * name that is not a String, with an avatar id present, gives false.
     */
    fun checkMustRefreshDisplayNameAndAvatar(userSessionManager: UserSessionManager): Boolean {

        val isDisplayNameEnabled = userSessionManager.getFeatureFlagEnabled(
            RemoteFeatureFlag.DISPLAY_NAME)
        val isAvatarEnabled = userSessionManager.getFeatureFlagEnabled(
            RemoteFeatureFlag.AVATAR)

        if (isDisplayNameEnabled && isAvatarEnabled) {

            val displayNameValue = getValueForField(
                userSessionManager.loggedUser,
                "displayName"
            )
            val avatarValue = getValueIdForField(
                userSessionManager.loggedUser,
                "avatar"
            )

            val noDisplayName = displayNameValue == null
            val noAvatar = avatarValue == null
            val isDisplayNameAvatarEmpty = displayNameValue is String
                    && avatarValue is String
                    && (TextUtils.isEmpty(displayNameValue) || TextUtils.isEmpty(avatarValue))

            return noDisplayName || noAvatar || isDisplayNameAvatarEmpty
        }

        return false
    }

    /**
     * The older discipline list's check before its error view: a user is logged in and the
     * profile was matched to an app of the multi-app configuration (its id is kept).
     */
    @JvmStatic
    fun isAppAssociationExistsForThisApp(loginDatasource: com.jaldevan.balthazar.android.core.datasources.ILoginDatasource,
                                         sharedPreferencesUtils: com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils): Boolean =
        loginDatasource.loggedUser != null && !sharedPreferencesUtils.getMultiAppId().isNullOrEmpty()
}
