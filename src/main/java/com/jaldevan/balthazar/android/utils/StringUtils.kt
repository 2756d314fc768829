/*
 * Left-pads a non-empty string with '0' up to length. Null becomes empty, and a negative length,
 * which padStart rejects, returns the input unchanged.
 */
@file:JvmName("StringUtils")
@file:JvmMultifileClass

package com.jaldevan.balthazar.android.utils

import android.text.TextUtils

import timber.log.Timber

fun padWithLeftZeros(value: String?, length: Int) : String {

    return try {

        if (!TextUtils.isEmpty(value)) {
            value?.padStart(length, '0') ?: ""
        } else {
            value ?: ""
        }
    } catch (ex: Exception) {
        Timber.e("Error padding left zeros")
        return value ?: ""
    }
}
