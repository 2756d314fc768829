/*
 * Intent extra key under which the pending AppEvent is stored and read.
 */
@file:JvmName("ChooserSelectionReceiverKt")

package com.jaldevan.balthazar.android.receiver

const val TAG_PENDING_EXTRA_APP_EVENT = "pending_app_event"
