/*
 * Immutable snapshot of a user's profile for the lead confirmation screens; the phone number,
 * gender and zip code each hold two strings.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation

import androidx.core.util.Pair
import java.util.Date

data class UserInformationUIState(
    val firstName: String?,
    val lastName: String?,
    val birthdate: Date?,
    val email: String?,
    val phoneNumber: Pair<String, String>,
    val gender: Pair<String, String>,
    val zipCode: Pair<String, String>,
    val avatarMediaId: String?,
    val isEmailDeliverable: Boolean
)
