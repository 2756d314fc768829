/*
 * Holds the values the view model publishes for one profile render: the user, titled field pairs,
 * optional name and avatar id, and three flag switches.
 */
package com.jaldevan.balthazar.android.ui.profile

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.user.model.User

data class UserProfileUIState(
    val loggedUser: User,
    val profileFieldsToDisplay: List<Pair<String, String>>,
    val displayName: String?,
    val avatarId: String?,
    val editUserEnabled: Boolean,
    val editProfilingEnabled: Boolean,
    val displayEmail: Boolean
)
