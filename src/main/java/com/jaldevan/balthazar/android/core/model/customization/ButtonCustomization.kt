/*
 * Optional text, colour and background colour strings for a button, all null by default.
 */
package com.jaldevan.balthazar.android.core.model.customization

data class ButtonCustomization(
    val text: String? = null,
    val color: String? = null,
    val backgroundColor: String? = null
)
