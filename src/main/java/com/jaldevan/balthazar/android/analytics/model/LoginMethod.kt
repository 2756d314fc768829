/*
 * Maps each login method to its sent string; only EMAIL exists.
 */
package com.jaldevan.balthazar.android.analytics.model

enum class LoginMethod(private val analyticsValue: String) {
    EMAIL("email");

    fun analyticsValue(): String {
        return analyticsValue
    }
}
