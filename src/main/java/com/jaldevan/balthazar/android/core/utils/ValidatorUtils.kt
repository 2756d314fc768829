/*
 * Input validators for non-empty text and email format, both returning false for null.
 */
package com.jaldevan.balthazar.android.core.utils

import android.util.Patterns

object ValidatorUtils {

    @JvmStatic
    fun validateNotEmpty(value: String?): Boolean {
        return !TextUtils.isEmpty(value)
    }

    @JvmStatic
    fun validateEmail(email: String?): Boolean {
        // Emptiness is checked first so the matcher only sees non-empty text.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.toString()).matches()
    }
}
