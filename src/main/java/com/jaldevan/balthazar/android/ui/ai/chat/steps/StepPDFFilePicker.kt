/*
 * Lets the user pick files with a multi-MIME document picker, turns the returned URIs into File
 * objects, passes them to the view model and lists each one with its upload state.
 * StepPDFFilePicker collects selectedFiles, uploadFileStates and a one-shot UI event from the view
 * model. The picker opens from three places: the add button, the replace action in a row's error
 * dialog, or a LaunchPdfPicker event. FilePreview draws one row per file, showing a spinner while
 * loading, an error icon and dialog on failure, and a delete box when editable. lastFile holds the
 * latest added file, and its failure turns the card border red and can show an error text.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ai.model.AIChapterInputMethod
import com.jaldevan.balthazar.android.core.utils.ActivityResultContractSelectMultipleMimeTypeContents
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatUIState
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import com.jaldevan.balthazar.android.ui.ai.chat.ChatEntryView
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.dashedBorder
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import java.io.File
import java.util.Date
import kotlinx.coroutines.launch

/**
 * With no selected files nothing is drawn beyond the bottom padding, because both the card and the
 * error text need at least one file. afterFileAdded runs after every picker batch and also
 * whenever the file count changes.
 */
@Composable
fun StepPDFFilePicker(
    uiState: AIChapterChatUIState,
    isEditable: Boolean,
    viewModel: AIChapterChatViewModel,
    chatDate: Date,
    afterFileAdded: () -> Unit
) {
    // Keyed by viewModel.getFileId(file). A file with no entry has a null state, so it is not
    // counted toward the limit and shows neither spinner nor error.
    val uploadFileStates by viewModel.uploadFileStates.collectAsState()
    // Treated as a one-shot trigger: the effect below clears it with onUIEventConsumed once it has
    // acted.
    val uiEvent by viewModel.uiEventsFlow.collectAsState()

    val selectedFiles by viewModel.selectedFiles.collectAsState()
    // A file counts toward the limit in canAdd and in the picker result when its upload state is
    // Success or Loading; failed files do not count.
    val uploadedFiles = selectedFiles.filter {
        val state = uploadFileStates[viewModel.getFileId(it)]
        state is RemoteDataState.Success || state is RemoteDataState.Loading
    }

    // Seeded only at first composition. After that it is written only by the picker callback and
    // cleared by the validate button.
    val lastFile = remember { mutableStateOf(selectedFiles.lastOrNull()) }
    val filesMaxCount = uiState.aiChapterGenerationConfig.filesMaxCount

    val context = LocalContext.current

    val scope = rememberCoroutineScope()
    // The launch input is the array of allowed MIME types from the config; the callback runs when
    // the picker returns.
    val launcher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContractSelectMultipleMimeTypeContents(true),
        ) { uris ->
            if (uris.isNotEmpty()) {
                // Keeps only the last picks that still fit under filesMaxCount, counting files
                // uploaded or still uploading. With a max of 5, 3 uploaded and 4 picked, only
                // the last 2 URIs are kept. If those files already reach the max, takeLast gets
                // zero and nothing is added.
                val fileUris = uris.takeLast((filesMaxCount - uploadedFiles.size).coerceAtLeast(0))

                // Conversion runs in this composable's coroutine scope, so it is cancelled if the
                // step leaves composition before it finishes.
                scope.launch {
                    // URIs that convertUriToFile maps to null are dropped, so fewer files can be
                    // added than were picked.
                    val files = fileUris.mapNotNull { FileBackgroundUtils.convertUriToFile(context, it) }
                    // Picks that resolve to the same path collapse to the first one, e.g. [a, b,
                    // a] becomes [a, b].
                    val distinctFiles = files.distinctBy { it.path }

                    viewModel.onFilesAdded(distinctFiles, AIChapterInputMethod.FILES)
                    // If every conversion failed the list is empty and lastFile becomes null,
                    // which clears the red border and error text.
                    lastFile.value = distinctFiles.lastOrNull()
                    // Called after every non-empty pick, even when nothing survived conversion.
                    afterFileAdded()
                }
            }
        }

    // Shared by add, replace and the UI event. When the step is not editable it does nothing, so
    // none of them opens the picker.
    val launchDocumentPicker = {
        if (isEditable) {
            try {
                // launch throws when no app can handle the request; the catch shows a toast
                // instead of letting the exception escape.
                launcher.launch(uiState.aiChapterGenerationConfig.filesAllowedTypes.toTypedArray())
            } catch (e: Exception) {
                Toast.makeText(context, "No application found.", Toast.LENGTH_LONG).show()
            }
        }
    }

    // Reruns whenever uiEvent changes. resetReplaceFile is called first, as with the add button,
    // while the replace action calls onReplaceButtonClicked(index) instead.
    LaunchedEffect(uiEvent) {
        if (uiEvent == AIChapterChatViewModel.UIEvents.LaunchPdfPicker) {
            viewModel.resetReplaceFile()
            launchDocumentPicker()
            // Consuming after launching lets the same event trigger the effect again later.
            viewModel.onUIEventConsumed()
        }
    }

    // Runs on first composition and on every change in file count, removals included.
    LaunchedEffect(selectedFiles.size) {
        afterFileAdded()
    }

    // Only the most recently added file's failure drives the border and error text; failures of
    // other files show only in their own rows.
    val uploadFileStateError = uploadFileStates[viewModel.getFileId(lastFile.value)] as? RemoteDataState.Failure

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = paddingLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (selectedFiles.isNotEmpty()) {
            // Shown above the file card only when at least one file is selected.
            ChatEntryView(uiState, true, "", chatDate)

            val paddingScreenValue = paddingScreen
            val backgroundColor = AppTheme.alternateColor.copy(alpha = 0.05f)
            // Red dashed border when the latest added file failed, otherwise a faint theme color.
            val borderColor = if (uploadFileStateError != null) colorRedButton else AppTheme.alternateColor.copy(alpha = 0.3f)

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 100.dp)
                    .padding(start = 55.dp, end = paddingScreenValue)
                    .background(backgroundColor, RoundedCornerShape(15.dp))
                    .dashedBorder(3.dp, borderColor, 15.dp)
                    .alpha(1f),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Adding is blocked once successful and loading uploads reach filesMaxCount or
                    // the step is locked; failed files do not block it.
                    val canAdd = uploadedFiles.size < filesMaxCount && isEditable
                    // Disabled per canAdd above; the click resets replace mode before opening the
                    // picker.
                    ButtonsAddAndCropFile(
                        modifier = Modifier
                            .padding(top = paddingMedium, end = paddingMedium)
                            .align(Alignment.End),
                        addEnabled = canAdd,
                        onAddClicked = {
                            viewModel.resetReplaceFile()
                            launchDocumentPicker()
                        },
                    )

                    // Each row's callbacks capture that row's file and index.
                    selectedFiles.forEachIndexed { index, file ->
                        val uploadState = uploadFileStates[viewModel.getFileId(file)]
                        FilePreview(
                            file = file,
                            onDeleteClicked = { viewModel.onFileRemoved(file, AIChapterInputMethod.FILES) },
                            uploadState = uploadState,
                            isStepEditable = isEditable,
                            uiState = uiState,
                            onReplaceButtonClicked = {
                                viewModel.onReplaceButtonClicked(index)
                                launchDocumentPicker()
                            },
                            onRetryButtonClicked = { viewModel.uploadAndModerateFile(file) }
                        )
                    }

                    // Buttons section
                    Spacer(modifier = Modifier.size(8.dp))
                    // Clearing lastFile before validating removes the red border and error text
                    // tied to the last added file.
                    ButtonValidateStepSelectFiles(
                        uiState = uiState,
                        isStepEditable = isEditable,
                        uploadFileStates = uploadFileStates,
                        onClicked = {
                            lastFile.value = null
                            viewModel.validateStepPDFSelect()
                        }
                    )
                }
            }
        }
        // The error text below the card appears only with exactly one file; with more files,
        // failures show only as row icons.
        if (uploadFileStateError != null && selectedFiles.size == 1)
            TextErrorUploadFile(
                uiState,
                uploadFileStateError,
                viewModel
            )
    }
}

/**
 * One row per file. Its error dialog flag is remembered per row, and the delete box is hidden
 * while the upload is loading.
 */
@Composable
private fun FilePreview(
    file: File,
    onDeleteClicked: () -> Unit,
    uploadState: RemoteDataState<File>?,
    isStepEditable: Boolean,
    uiState: AIChapterChatUIState,
    onReplaceButtonClicked: () -> Unit,
    onRetryButtonClicked: () -> Unit
) {
    val context = LocalContext.current
    // Set true by the error icon click and reset whenever the row is not failing.
    val showErrorDialog = remember { mutableStateOf(false) }
    val isFailure = uploadState is RemoteDataState.Failure
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = paddingLarge, end = 30.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_file),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )

        Text(
            text = file.name,
            modifier =
                Modifier
                    .padding(horizontal = 12.dp, vertical = 12.dp)
                    .weight(1f, fill = true),
            color = if (isFailure) colorRedButton else Color.Unspecified,
            fontSize = 16.sp,
            fontWeight = FontWeight.W500,
        )

        Spacer(modifier = Modifier.size(16.dp))

        // Spinner only while the upload is Loading; a null state shows neither spinner nor error.
        if (uploadState is RemoteDataState.Loading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(20.dp),
                color = AppTheme.alternateColor
            )

            Spacer(modifier = Modifier.size(10.dp))
        }

        // The else branch resets showErrorDialog when the row stops failing, so an old open flag
        // does not reopen the dialog on a later failure.
        if (isFailure) {
            Image(
                painter = painterResource(id = com.jaldevan.jaldevan.R.drawable.ic_error),
                contentDescription = null,
                modifier = Modifier
                    .width(20.dp)
                    .clickable { showErrorDialog.value = true }
            )

            Spacer(modifier = Modifier.size(16.dp))

            // Composed only while failing and given the same flag the icon sets, along with this
            // row's replace and retry actions.
            DialogUploadFileError(
                showErrorDialog = showErrorDialog,
                uploadState = uploadState,
                uiState = uiState,
                onReplaceButtonClicked = onReplaceButtonClicked,
                onRetryButtonClicked = onRetryButtonClicked
            )
        } else
            showErrorDialog.value = false

        // A locked step shows no delete control at all.
        if (isStepEditable) {
            // Delete is hidden while uploading; failed, successful and stateless files can still
            // be removed.
            if (uploadState != RemoteDataState.Loading) {
                CardBox(
                    modifier = Modifier.size(40.dp),
                    onClick = onDeleteClicked,
                    border = BorderStroke(cardBorderWidth, AppTheme.alternateColor.copy(alpha = 0.2f)),
                    cardBackgroundColor = Color.White,
                    contentAlignment = Alignment.Center
                ) {
                }
            }
        }
    }
}
