/*
 * Names the four sources that chapter input can come from.
 */
package com.jaldevan.balthazar.android.ai.model

enum class AIChapterInputMethod {
    CAMERA, GALLERY, FILES, TEXT_INPUT
}
