/*
 * Turns the picture the camera wrote to the URI held in state into a compressed file, using the
 * size and JPEG limits from the chat's generation config. It then records that file as the last
 * added one, passes it to the view model as camera input and runs the follow-up callback.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.ai.model.AIChapterInputMethod
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatUIState
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import java.io.File

internal class CameraFileAddedAction(
    private val cameraFileUri: MutableState<Uri?>,
    private val uiState: AIChapterChatUIState,
    private val context: Context,
    private val lastAddedFile: MutableState<File?>,
    private val viewModel: AIChapterChatViewModel,
    private val afterFileAdded: () -> Unit
) {
    operator fun invoke() {
        // The URI state must be set before invoking, because a null value throws here. If
        // compression returns null, nothing is recorded, nothing is sent and the callback does not
        // run.
        cameraFileUri.value!!.let { uri ->
            FileBackgroundUtils.convertUriToCompressedFile(
                context = context,
                fileUri = uri,
                maxWidth = uiState.aiChapterGenerationConfig.picturesMaxWidth,
                maxHeight = uiState.aiChapterGenerationConfig.picturesMaxHeight,
                jpegCompressionRate = uiState.aiChapterGenerationConfig.picturesJpegCompressionRate
            )?.let { file ->
                lastAddedFile.value = file
                viewModel.onFilesAdded(listOf(file), AIChapterInputMethod.CAMERA)
                afterFileAdded()
            }
        }
    }
}
