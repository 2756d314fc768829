/*
 * A data class holding one nullable id, so equality and hashing depend on that id alone.
 */
package com.jaldevan.balthazar.android.ui.core.tts.events

data class TTSStopEvent(val id: String?)
