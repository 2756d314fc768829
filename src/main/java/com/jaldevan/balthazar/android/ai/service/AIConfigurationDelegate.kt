/*
 * Parses a loosely typed configuration value, read as nested maps and lists, into an
 * AIChapterGeneratorConfig. Each setting that is missing or of the wrong type falls back to a
 * built-in default. Any exception during parsing instead yields a local config with four fixed
 * content types.
 */
package com.jaldevan.balthazar.android.ai.service

import com.jaldevan.balthazar.android.ai.model.AIChapterGeneratorConfig
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import timber.log.Timber

class AIConfigurationDelegate(private val userSessionManager: UserSessionManager) {

    /**
     * Returns null only when the input is not a map; past that check a config is always returned,
     * either parsed or the fallback.
     */
    fun toAIChapterGeneratorConfig(aiConfigRawInfo: Any?): AIChapterGeneratorConfig? {
        if (aiConfigRawInfo !is Map<*, *>) return null
        try {
            val contentsList = aiConfigRawInfo["contents"] as? List<*>
            val contents = contentsList?.mapNotNull { contentItem ->
                val item = contentItem as Map<*, *>
                val type = item["type"] as? String
                val label = item["label"] as? String
                return@mapNotNull if (type != null && label != null) type to label else null
            } ?: emptyList()

            val textConfig = aiConfigRawInfo["textConfig"] as? Map<*, *>
            // Values are read through Number, so integer and floating values both work; toInt
            // truncates, so a maxLength of 4999.9 becomes 4999.
            val textInputMaxLength = (textConfig?.get("maxLength") as? Number)?.toInt() ?: 5000

            val pictureConfig = aiConfigRawInfo["pictureConfig"] as? Map<*, *>
            val pictureMaxCount = (pictureConfig?.get("maxCount") as? Number)?.toInt() ?: 10
            val pictureCompressionRate = (pictureConfig?.get("jpegCompressionRate") as? Number)?.toFloat() ?: 0.9f
            val maxSize = pictureConfig?.get("maxSize") as? Map<*, *>
            // When maxSize is absent or not a map, both width and height default to 600.
            val pictureMaxWidth = (maxSize?.get("width") as? Number)?.toInt() ?: 600
            val pictureMaxHeight = (maxSize?.get("height") as? Number)?.toInt() ?: 600

            val fileConfig = aiConfigRawInfo["fileConfig"] as? Map<*, *>
            // Only the list itself is type-checked here, not its elements.
            val allowedMimeType = fileConfig?.get("allowedMimeTypes") as? List<String> ?: listOf("application/pdf")
            val fileMaxCount = (fileConfig?.get("maxCount") as? Number)?.toInt() ?: 10
            val pdfPageMaxCount = (fileConfig?.get("pdfPageMaxCount") as? Number)?.toInt() ?: 10
            val maxFileSizeMB = (fileConfig?.get("maxFileSize") as? Number)?.toInt() ?: 5

            return AIChapterGeneratorConfig(
                contentTypes = contents,
                textInputMaxLength = textInputMaxLength,
                picturesMaxCount = pictureMaxCount,
                picturesMaxWidth = pictureMaxWidth,
                picturesMaxHeight = pictureMaxHeight,
                picturesJpegCompressionRate = pictureCompressionRate,
                filesAllowedTypes = allowedMimeType,
                filesMaxCount = fileMaxCount,
                filesMaxPagesCount = pdfPageMaxCount,
                filesMaxSize = maxFileSizeMB
            )
        } catch (e: Exception) {
            Timber.e("Failed to parse AIChapterGeneratorConfig, fallback on local")
            // Only the content types are set here; every other setting takes the constructor's
            // defaults.
            return AIChapterGeneratorConfig(
                contentTypes = listOf(
                    "quiz" to "Quiz",
                    "course" to "Mini-cours",
                    "flashcard" to "Flashcards",
                    "pairing" to "Paires parfaites"
                )
            )
        }
    }
}
