package com.jaldevan.balthazar.android.ui.core.compose.utils

import android.content.res.Resources
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml

private const val VOWELS = "aeiouyàâäéèêëîïôöùûüÿœæ"

/**
 * Whether the text starts with a vowel (accented ones included), which picks the elided wording
 * ("d'Emma" rather than "de Emma").
 */
fun String.isFirstCharIsVowel(): Boolean = firstOrNull()?.lowercaseChar()?.let { VOWELS.contains(it) } == true

@JvmName("isFirstCharIsVowelOf")
fun isFirstCharIsVowel(text: String?): Boolean = text?.isFirstCharIsVowel() == true

/**
 * A label's light HTML (bold, italic, links, line breaks) as styled text; new lines are kept.
 */
fun convertTextI18nHTML(text: String): AnnotatedString = AnnotatedString.fromHtml(text.replace("\n", "<br/>"))

/**
 * Whether the screen is a tablet's: its smallest side is at least 600 dp.
 */
fun isTablet(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600
