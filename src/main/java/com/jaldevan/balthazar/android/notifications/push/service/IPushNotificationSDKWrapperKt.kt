/*
 * Defines the Intent extra keys that the deeplink interceptor attaches to the intent it builds
 * when a push is opened.
 */
@file:JvmName("IPushNotificationSDKWrapperKt")

package com.jaldevan.balthazar.android.notifications.push.service

const val EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW = "EXTRA_PUSH_NOTIFICATION_URL_FOR_WEBVIEW"
const val EXTRA_PUSH_NOTIFICATION_TITLE = "EXTRA_PUSH_NOTIFICATION_TITLE"
/**
 * This value drops the NOTIFICATION part of the constant's name, and so does the next one. Readers
 * must use the constants, not retype their names.
 */
const val EXTRA_PUSH_NOTIFICATION_FORCE_SYNCHRO = "EXTRA_PUSH_FORCE_SYNCHRO"
const val EXTRA_PUSH_NOTIFICATION_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO =
    "EXTRA_PUSH_DEEPLINK_TO_PROCESS_AFTER_SYNCHRO"
const val EXTRA_PUSH_NOTIFICATION_SYNC_CONTENT_ID = "EXTRA_PUSH_NOTIFICATION_SYNC_CONTENT_ID"
