/*
 * Event carrying a checked referral code and whether it is valid.
 */
package com.jaldevan.balthazar.android.ui.referral.screens.code

class ReferralCodeValidatedEvent (
    val code: String,
    val isValid: Boolean
)
