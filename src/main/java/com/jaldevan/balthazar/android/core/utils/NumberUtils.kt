/*
 * Returns just the ordinal suffix for a ranking in the default locale. ICU formats the full
 * ordinal, and the plain integer form is stripped from its start. Before API 24 it returns an
 * empty string.
 */
package com.jaldevan.balthazar.android.core.utils

import android.icu.text.MessageFormat
import android.icu.text.NumberFormat
import android.os.Build
import java.util.Locale

object NumberUtils {
    fun getOrdinalSuffix(ranking: Int): String {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val messagePattern = "{0,ordinal}"
            val rankingAsOrdinal = MessageFormat(messagePattern, Locale.getDefault()).format(arrayOf(ranking))
            // If the localized ordinal does not begin with the plain number, nothing is removed
            // and the full ordinal is returned.
            rankingAsOrdinal.removePrefix(NumberFormat.getIntegerInstance(Locale.getDefault()).format(ranking.toLong()))
        } else {
            ""
        }
    }
}
