/*
 * Compresses each picked gallery URI with the config's size and JPEG limits. It then hands the
 * resulting files to the view model as gallery input, remembers the last one and runs the
 * follow-up callback.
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

internal class GalleryFilesAddedAction(
    private val pictureUris: List<Uri>,
    private val viewModel: AIChapterChatViewModel,
    private val lastAddedFile: MutableState<File?>,
    private val afterFileAdded: () -> Unit,
    private val uiState: AIChapterChatUIState,
    private val context: Context
) {
    operator fun invoke() {
        // URIs whose compression yields null are dropped, and files that share a path are kept
        // once, with the first one winning. For example, three URIs where one fails and two map to
        // the same path give a single file.
        val files = pictureUris
            .mapNotNull { uri ->
                FileBackgroundUtils.convertUriToCompressedFile(
                    context = context,
                    fileUri = uri,
                    maxWidth = uiState.aiChapterGenerationConfig.picturesMaxWidth,
                    maxHeight = uiState.aiChapterGenerationConfig.picturesMaxHeight,
                    jpegCompressionRate = uiState.aiChapterGenerationConfig.picturesJpegCompressionRate
                )
            }
            .distinctBy { file -> file.path } //avoid duplicate files
        // Unlike the camera path, this runs even when no file survives: the view model gets an
        // empty list and lastAddedFile becomes null.
        viewModel.onFilesAdded(files, AIChapterInputMethod.GALLERY)
        lastAddedFile.value = files.lastOrNull()
        afterFileAdded()
    }
}
