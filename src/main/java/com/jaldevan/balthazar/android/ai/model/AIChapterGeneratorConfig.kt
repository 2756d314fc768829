/*
 * Holds chapter-generation input limits: required content-type pairs, plus defaulted caps on text
 * length, picture count, size and JPEG quality, and file types, counts, pages and size.
 */
package com.jaldevan.balthazar.android.ai.model

data class AIChapterGeneratorConfig(
    val contentTypes: List<Pair<String, String>>,
    val textInputMaxLength: Int = 5000,
    val picturesMaxCount: Int = 5,
    val picturesMaxWidth: Int = 600,
    val picturesMaxHeight: Int = 600,
    val picturesJpegCompressionRate: Float = 0.9f,
    val filesAllowedTypes: List<String> = listOf("application/pdf"),
    val filesMaxCount: Int = 5,
    val filesMaxPagesCount: Int = 5,
    val filesMaxSize: Int = 5
)
