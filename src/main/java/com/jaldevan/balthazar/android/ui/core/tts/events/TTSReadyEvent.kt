/*
 * Declares an event type with no fields, so its class is its only information.
 */
package com.jaldevan.balthazar.android.ui.core.tts.events

class TTSReadyEvent
