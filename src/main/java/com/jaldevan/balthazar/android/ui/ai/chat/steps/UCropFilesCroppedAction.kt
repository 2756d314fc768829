/*
 * Recompresses every cropped image with the config's size and JPEG limits. It passes the resulting
 * map, with the crop output's keys unchanged, to the view model together with the currently
 * selected input method.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import android.content.Context
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatUIState
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel

internal class UCropFilesCroppedAction(
    private val cropOutput: ImagesCropActivity.ImageCropOutput,
    private val viewModel: AIChapterChatViewModel,
    private val uiState: AIChapterChatUIState,
    private val context: Context
) {
    operator fun invoke() {
        val mapFiles = cropOutput.mapCroppedFiles
            .mapValues { (_, file) ->
                FileBackgroundUtils.convertFileToCompressedFile(
                    context = context,
                    file = file,
                    maxWidth = uiState.aiChapterGenerationConfig.picturesMaxWidth,
                    maxHeight = uiState.aiChapterGenerationConfig.picturesMaxHeight,
                    jpegCompressionRate = uiState.aiChapterGenerationConfig.picturesJpegCompressionRate
                ) ?: file
            }
        // A selected input method must already be set in the UI state, otherwise this throws.
        viewModel.onFilesCropped(mapFiles, uiState.selectedMethod!!)
    }
}
