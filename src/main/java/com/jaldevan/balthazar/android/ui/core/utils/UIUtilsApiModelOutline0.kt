/*
 * Wraps platform constructors and one Activity call in plain functions, so callers reach
 * API-specific classes through this object: NotificationChannel needs API 26, android.icu
 * MessageFormat and the stream ExifInterface need 24, and overrideActivityTransition needs 34.
 * Each function only forwards its arguments, and both doNothing functions are empty.
 */
package com.jaldevan.balthazar.android.ui.core.utils

import android.app.NotificationChannel
import android.icu.text.MessageFormat
import android.media.ExifInterface

import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity

import java.io.InputStream
import java.util.Locale

object UIUtilsApiModelOutline0 {
    fun newNotificationChannel(channelId: String?, name: CharSequence?, importance: Int): NotificationChannel {
        return NotificationChannel(channelId, name, importance)
    }

    fun newMessageFormat(pattern: String?, locale: Locale?): MessageFormat {
        return MessageFormat(pattern, locale)
    }

    fun doNothing() {}
    fun newExifInterface(stream: InputStream): ExifInterface {
        return ExifInterface(stream)
    }

    fun overrideTransition(activity: NomadPlusPurchaseActivity, overrideType: Int, enterAnim: Int, exitAnim: Int) {
        activity.overrideActivityTransition(overrideType, enterAnim, exitAnim)
    }

    fun doNothingElse() {}
}
