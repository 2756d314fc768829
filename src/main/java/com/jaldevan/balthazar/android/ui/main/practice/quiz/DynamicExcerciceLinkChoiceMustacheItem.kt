/*
 * Describes one question or answer cell, with its column position and its match's position (-1
 * when unmatched).
 */
package com.jaldevan.balthazar.android.ui.main.practice.quiz

internal data class DynamicExcerciceLinkChoiceMustacheItem(
    val questionId: String?,
    var index: Int,
    val content: String?,
    var matchingOppositeIndex: Int = -1
)
