/*
 * Null-safe String? extensions for video-stream detection, zero padding and conditional
 * formatting.
 */
@file:JvmName("StringUtils")
@file:JvmMultifileClass

package com.jaldevan.balthazar.android.core.utils

import timber.log.Timber

/**
 * Query and fragment are cut off first, then the ending is compared case-insensitively, so
 * "a/b.M3U8?t=1" gives true.
 */
fun String?.isVideoStream(): Boolean {
    if (this.isNullOrBlank()) {
        return false
    }
    val videoUrlWithoutQueryParams = this
        .substringBefore("?")
        .substringBefore("#")
    return videoUrlWithoutQueryParams
        .lowercase()
        .endsWith(".m3u8")
}

/**
 * "7" padded to 3 gives "007" and longer strings stay unchanged. A negative length throws inside
 * padStart, which is caught and returns the input.
 */
fun String?.padWithLeftZeros(length: Int): String {
    return try {
        if (!android.text.TextUtils.isEmpty(this)) {
            this?.padStart(length, '0') ?: ""
        }
        else this ?: ""
    }
    catch (e: Exception) {
        Timber.e("Error padding left zeros")
        this ?: ""
    }
}

fun String?.printIfNotEmpty(blockToPrint: (String) -> String): String = when {
    this.isNullOrEmpty() -> ""
    else -> blockToPrint(this)
}
