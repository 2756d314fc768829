/*
 * Renders the picture-selection step of the AI chapter chat: the picked pictures in a grid with
 * their upload state, add, replace and crop buttons, a validate button and an upload error line.
 * Pictures come in through the camera, gallery and crop activity launchers. Each result is handed
 * to an action object (CameraFileAddedAction, GalleryFilesAddedAction, UCropFilesCroppedAction),
 * which is built and then invoked in a coroutine with the view model. The view model's
 * selectedFiles and uploadFileStates flows then drive what is drawn. Pickers open either from
 * view-model UI events, handled in a LaunchedEffect that consumes each event, or from buttons. For
 * the camera, the permission is checked before the camera is launched.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.ai.model.AIChapterInputMethod
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatUIState
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import com.jaldevan.balthazar.android.ui.ai.chat.ChatEntryView
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CircleIconButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.dashedBorder
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.family.screens.details.createTempFileUriForCameraResult
import com.jaldevan.jaldevan.R

import java.io.File
import java.util.Date

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The step is driven by the view model: selectedFiles gives the pictures and uploadFileStates
 * gives each one's upload state, looked up by viewModel.getFileId(file). fileToReplaceState and
 * the view model's replace index, set by onReplaceButtonClicked and cleared by resetReplaceFile,
 * are handed to the add actions. A pick made to replace a picture must therefore keep that index,
 * and a plain add must reset it first.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun StepCameraPicker(
    uiState: AIChapterChatUIState,
    isEditable: Boolean,
    viewModel: AIChapterChatViewModel,
    chatEntryDate: Date,
    afterFileAdded: () -> Unit,
) {
    // Map from file id to upload state. A file with no entry gives null, which counts as neither
    // Success, Loading nor Failure below.
    val uploadFileStates = viewModel.uploadFileStates.collectAsState()
    val uiEvents = viewModel.uiEventsFlow.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Saveable, so the URI made just before launching the camera is still there when TakePicture
    // returns, even if the activity was recreated while the camera app was open.
    val filePath = rememberSaveable { mutableStateOf<Uri?>(null) }
    val currentFiles = viewModel.selectedFiles.collectAsState()
    val failureFiles = currentFiles.value.filter {
        // This list holds only the files whose upload state is Success. It is the list handed to
        // the crop screen.
        uploadFileStates.value[viewModel.getFileId(it)] is RemoteDataState.Success
    }
    // Files still uploading count toward picturesMaxCount too, so picks made while earlier ones
    // upload cannot pass the limit; failed files do not count.
    val countedFilesSize = currentFiles.value.count {
        // A null state, meaning no entry yet for this file, is not counted.
        val state = uploadFileStates.value[viewModel.getFileId(it)]
        state is RemoteDataState.Success || state is RemoteDataState.Loading
    }
    // Set once, to the last file present at first composition. It has no key, so later changes to
    // the list do not update it. It is cleared by the validate button and passed as state to the
    // camera and gallery actions.
    val fileToReplaceState = remember { mutableStateOf(currentFiles.value.lastOrNull()) }
    var fileToReplace by fileToReplaceState
    // The crop output type is nullable. A null result, or an output whose mapCroppedFiles is null
    // or empty, starts no action.
    val cropLauncher =
        rememberLauncherForActivityResult(contract = MultiImagesCropContract()) { result ->
            result?.let { cropOutput ->
                cropOutput.mapCroppedFiles
                    ?.takeIf { it.isNotEmpty() }
                    ?.let {
                        scope.launch {
                            // The action is built with the crop output and then invoked at once
                            // with (). The scope is the composition's, so the coroutine is
                            // cancelled if this step leaves the composition.
                            UCropFilesCroppedAction(
                                cropOutput, viewModel,
                                uiState, context
                            )()
                        }
                    }
            }
        }

    // TakePicture reports true only when a picture was written to the URI given at launch. On
    // false nothing happens and the temp URI is left in filePath.
    val cameraLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            if (success) {
                filePath.value?.let { uri ->
                    scope.launch {
                        // Gets the filePath state itself, not the captured URI, so the action
                        // reads the current value.
                        CameraFileAddedAction(
                            filePath, uiState, context,
                            fileToReplaceState, viewModel, afterFileAdded
                        )()
                    }
                }
            }
        }

    // On denial nothing happens and no message is shown. On grant the camera opens straight away,
    // because the permission is known to be held.
    val cameraPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                onCameraPermissionGranted(
                    isEditable,
                    filePath,
                    context,
                    cameraLauncher
                )
            }
        }

    // maxItems is the whole picture limit, not the slots left. The system picker can therefore
    // return more URIs than fit, which is why the result is trimmed below.
    val galleryLauncher =
        rememberLauncherForActivityResult(
            contract = ActivityResultContracts.PickMultipleVisualMedia(
                maxItems = uiState.aiChapterGenerationConfig.picturesMaxCount
            )
        ) { uris ->
            if (uris.isNotEmpty()) {
                // Slots left after counting the files uploaded or still uploading. For example,
                // with picturesMaxCount 5 and 2 such files, this is 3, and takeLast keeps the
                // last 3 picked URIs; with none left, nothing is taken.
                val urisToTake =
                    (uiState.aiChapterGenerationConfig.picturesMaxCount - countedFilesSize).coerceAtLeast(0)
                // countedFilesSize here is the value captured when this launcher callback was last
                // composed.
                scope.launch {
                    GalleryFilesAddedAction(
                        uris.takeLast(urisToTake),
                        viewModel, fileToReplaceState, afterFileAdded, uiState, context
                    )()
                }
            }
        }

    // Keyed on the event value, so a new event cancels any coroutine still running (for example
    // during the delay below) and starts a fresh one. Both handled branches end with
    // resetReplaceFile and onUIEventConsumed after the picker is launched or requested.
    LaunchedEffect(uiEvents.value) {
        when (uiEvents.value) {
            is AIChapterChatViewModel.UIEvents.LaunchCameraPicker -> {
                // Checked when the event is handled. When the permission is missing, the request
                // is sent and the camera opens from the permission callback instead.
                val cameraPermissionStatus = ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.CAMERA
                )
                if (cameraPermissionStatus != PackageManager.PERMISSION_GRANTED) {
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                } else {
                    // Only events with isFirstTime set wait 600 ms before the camera opens. The
                    // wait runs inside the effect, so it stops if the event changes first.
                    if ((uiEvents.value as AIChapterChatViewModel.UIEvents.LaunchCameraPicker).isFirstTime) {
                        delay(600)
                    }
                    onCameraPermissionGranted(isEditable, filePath, context, cameraLauncher)
                }
                // Runs in both permission cases, so a picture picked through an event is always
                // added rather than replacing one.
                viewModel.resetReplaceFile()
                viewModel.onUIEventConsumed()
            }

            // Gallery launches need no permission check. launchGalleryPicker does nothing when the
            // step is not editable, but the event is still consumed.
            AIChapterChatViewModel.UIEvents.LaunchGalleryPicker -> {
                launchGalleryPicker(isEditable, galleryLauncher, context)
                viewModel.resetReplaceFile()
                viewModel.onUIEventConsumed()
            }

            else -> {}
        }
    }
    // Only fileToReplace's state drives the red border and the bottom error text. For example,
    // with three pictures where only the last failed but fileToReplace is the first, the border
    // stays normal. When fileToReplace is null, getFileId is called with null.
    val uploadState = uploadFileStates.value[viewModel.getFileId(fileToReplace)]
    val failureState = uploadState as? RemoteDataState.Failure
    val hasUploadError = failureState != null

    // Runs on first composition and each time the number of selected files changes, including
    // removals, so afterFileAdded is called on removals as well.
    LaunchedEffect(currentFiles.value.size) {
        afterFileAdded()
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = paddingLarge)
    ) {
        // With no files, only the padded empty column is drawn.
        if (currentFiles.value.isNotEmpty()) {
            ChatEntryView(
                uiState,
                true,
                "",
                chatEntryDate,
            )
            // Background and dashed border share the 15 dp corner radius, and the border turns red
            // when fileToReplace failed.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 100.dp)
                    .padding(
                        start = 55.dp,
                        end = paddingScreen
                    )
                    .background(
                        AppTheme.alternateColor.copy(alpha = 0.05f),
                        RoundedCornerShape(
                            15.dp
                        )
                    )
                    .dashedBorder(
                        3.dp,
                        if (hasUploadError) colorRedButton else AppTheme.alternateColor.copy(alpha = 0.3f),
                        15.dp
                    )
                    .alpha(1f)
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // Failed files do not block adding. For example, with picturesMaxCount 5, four
                    // Success and one Failure gives countedFilesSize 4, so the add button is
                    // enabled.
                    val showAddPictureButton =
                        countedFilesSize < uiState.aiChapterGenerationConfig.picturesMaxCount && isEditable
                    // Crop is offered only when at least one file is in Success, since only those
                    // are handed to the crop screen.
                    val showCropButton = failureFiles.isNotEmpty() && isEditable
                    val hasMultipleFiles = currentFiles.value.size > 1
                    // Despite its name, leftSpace is used as the end padding of the grid: 12 dp
                    // with several pictures, 40 dp with one.
                    val leftSpace =
                        if (hasMultipleFiles) 12.dp else 40.dp
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = 16.dp,
                                end = 16.dp,
                            )
                    ) {
                        BoxWithConstraints(
                            modifier = Modifier
                                .weight(1f, true)
                                .padding(
                                    start = 16.dp,
                                    top = 12.dp,
                                    end = leftSpace,
                                    bottom = paddingLarge,
                                )
                        ) {
                            val minPadding = 14

                            val maxItemsInEachRow = 3
                            val itemSpacing = 8
                            // Width of one cell in a three-column row. For example, maxWidth 300
                            // dp gives (300 − 8 − 28) / 3 = 88 dp, and three cells with two 14 dp
                            // gaps take 292 dp, which fits.
                            val itemWidth =
                                (maxWidth - itemSpacing.dp - (minPadding * 2).dp) / maxItemsInEachRow

                            FlowRow(
                                horizontalArrangement = Arrangement.spacedBy(minPadding.dp),
                                verticalArrangement = Arrangement.spacedBy(minPadding.dp),
                                maxItemsInEachRow = maxItemsInEachRow
                            ) {
                                // The index i is what onReplaceButtonClicked stores, so replace
                                // targets a position in selectedFiles.
                                currentFiles.value.forEachIndexed { i, file ->
                                    val columnModifier = if (!hasMultipleFiles) Modifier
                                        .padding(
                                            start = 5.dp
                                        ) else Modifier
                                    // uploadState can be null for a file that has no entry in the
                                    // map yet.
                                    CameraPicturePreview(
                                        modifier = columnModifier
                                            .then(
                                                if (hasMultipleFiles) Modifier.width(itemWidth) else Modifier
                                                    .fillMaxWidth()
                                            ),
                                        file = file,
                                        uploadState = uploadFileStates.value[viewModel.getFileId(
                                            file
                                        )],
                                        onDeleteClicked = {
                                            viewModel.onFileRemoved(
                                                file,
                                                uiState.selectedMethod!!
                                            )
                                        },
                                        onReplaceButtonClicked = {
                                            viewModel.onReplaceButtonClicked(i)
                                            if (!requestCameraPermissionIfMissing(
                                                    viewModel, uiState, isEditable, context,
                                                    cameraPermissionLauncher, true
                                                )
                                            ) onAddPictureButtonClicked(
                                                viewModel,
                                                uiState, isEditable,
                                                galleryLauncher, context, filePath,
                                                cameraLauncher, true
                                            )
                                        },
                                        onRetryButtonClicked = {
                                            viewModel.uploadAndModerateFile(file)
                                        },
                                        isStepEditable = isEditable,
                                        onPictureClicked = {
                                            if (isEditable) {
                                                // The tapped file decides which picture the crop
                                                // screen opens on. Taps are ignored when the step is
                                                // not editable.
                                                onCropButtonClicked(
                                                    failureFiles,
                                                    cropLauncher,
                                                    viewModel,
                                                    file
                                                )
                                            }
                                        },
                                        uiState = uiState,
                                    )
                                    // With several pictures, the add/crop buttons take the last slot of the first row
                                    if (hasMultipleFiles && i == maxItemsInEachRow - 2) {
                                        // i == 1 places this box right after the second picture.
                                        // For example, with two pictures the row is picture,
                                        // picture, buttons; with four pictures the first row is
                                        // picture, picture, buttons and the second row holds the
                                        // other two. fillMaxRowHeight makes the box as tall as the
                                        // row's tallest picture.
                                        Box(
                                            modifier = Modifier
                                                .width(itemWidth)
                                                .fillMaxRowHeight(),
                                            contentAlignment = Alignment.TopEnd
                                        ) {
                                            // Adding a picture (not a replace) passes false, so
                                            // the replace index is reset before the picker or the
                                            // permission request opens.
                                            ButtonsAddAndCropFile(
                                                modifier = Modifier,
                                                addEnabled = showAddPictureButton,
                                                onAddClicked = {
                                                    if (!requestCameraPermissionIfMissing(
                                                            viewModel, uiState, isEditable, context,
                                                            cameraPermissionLauncher, false
                                                        )
                                                    ) onAddPictureButtonClicked(
                                                        viewModel, uiState, isEditable,
                                                        galleryLauncher, context, filePath,
                                                        cameraLauncher, false
                                                    )
                                                },
                                                cropEnabled = showCropButton,
                                                onCropClicked = {
                                                    onCropButtonClicked(
                                                        failureFiles,
                                                        cropLauncher,
                                                        viewModel,
                                                        null
                                                    )
                                                }
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        // With exactly one picture, the buttons sit beside the grid instead of
                        // inside the flow row.
                        if (!hasMultipleFiles && currentFiles.value.size == 1) {
                            ButtonsAddAndCropFile(
                                modifier = Modifier.padding(top = 12.dp),
                                addEnabled = showAddPictureButton,
                                onAddClicked = {
                                    if (!requestCameraPermissionIfMissing(
                                            viewModel, uiState, isEditable, context,
                                            cameraPermissionLauncher, false
                                        )
                                    ) onAddPictureButtonClicked(
                                        viewModel, uiState, isEditable, galleryLauncher,
                                        context, filePath, cameraLauncher, false
                                    )
                                },
                                cropEnabled = showCropButton,
                                onCropClicked = {
                                    onCropButtonClicked(
                                        failureFiles,
                                        cropLauncher,
                                        viewModel,
                                        null
                                    )
                                }
                            )
                        }
                    }
                    // Validating clears fileToReplace, so the red border and the bottom error text
                    // stop following any file.
                    ButtonValidateStepSelectFiles(
                        uiState = uiState,
                        isStepEditable = isEditable,
                        uploadFileStates = uploadFileStates.value,
                        onClicked = {
                            fileToReplace = null
                            viewModel.validateStepCameraSelect()
                        }
                    )
                }
            }
        }
        // With several pictures, errors are shown per picture through the error icon and dialog
        // instead.
        if (hasUploadError && currentFiles.value.size == 1) {
            TextErrorUploadFile(uiState, failureState, viewModel)
        }
    }
}

/**
 * Does nothing when the step is not editable. The temp file is named from the current
 * milliseconds, and its URI is stored in filePath before launch so that the TakePicture callback
 * can find it. Any exception from launch, such as having no camera activity, is caught and shown
 * as a toast.
 */
private fun onCameraPermissionGranted(
    isStepEditable: Boolean,
    filePath: MutableState<Uri?>,
    context: Context,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>
) {
    if (isStepEditable) {
        filePath.value =
            createTempFileUriForCameraResult(context, "${System.currentTimeMillis()}.jpg")
        filePath.value?.let { uri ->
            try {
                cameraLauncher.launch(uri)
            } catch (exception: Exception) {
                Toast.makeText(context, "No camera found.", Toast.LENGTH_LONG).show()
            }
        }
    }
}

/**
 * Requests images only. It has the same editable guard and toast handling as the camera launcher.
 */
private fun launchGalleryPicker(
    isStepEditable: Boolean,
    galleryLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
    context: Context
) {
    if (isStepEditable) {
        try {
            galleryLauncher.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
        } catch (exception: Exception) {
            Toast.makeText(context, "No gallery found.", Toast.LENGTH_LONG).show()
        }
    }
}

/**
 * Opens the gallery when selectedMethod is GALLERY and the camera for any other value, including
 * null. When isReplace is false, the replace index is reset first so the new picture is added.
 */
private fun onAddPictureButtonClicked(
    viewModel: AIChapterChatViewModel, uiState: AIChapterChatUIState,
    isStepEditable: Boolean, galleryLauncher: ManagedActivityResultLauncher<PickVisualMediaRequest,
            List<Uri>>,
    context: Context, filePath: MutableState<Uri?>, cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    isReplace: Boolean,
) {
    if (!isReplace) viewModel.resetReplaceFile()
    if (AIChapterInputMethod.GALLERY == uiState.selectedMethod) {
        launchGalleryPicker(isStepEditable, galleryLauncher, context)
    } else {
        // This calls the camera directly without checking the permission. That check is done by
        // the caller before this is reached.
        onCameraPermissionGranted(isStepEditable, filePath, context, cameraLauncher)
    }
}

/**
 * Returns true only when it sent the permission request itself; false tells the caller to open the
 * picker directly. It returns false when the step is not editable, the method is GALLERY, or the
 * camera permission is already held. Otherwise it resets the replace index (unless replacing) and
 * requests the permission. The grant callback then opens the camera.
 */
private fun requestCameraPermissionIfMissing(
    viewModel: AIChapterChatViewModel, uiState: AIChapterChatUIState, isStepEditable: Boolean,
    context: Context, cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    isReplace: Boolean,
): Boolean {
    if (!isStepEditable || AIChapterInputMethod.GALLERY == uiState.selectedMethod ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    ) return false
    if (!isReplace) viewModel.resetReplaceFile()
    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
    return true
}

private fun onCropButtonClicked(
    failureFiles: List<File>,
    cropLauncher: ManagedActivityResultLauncher<ImagesCropActivity.ImageCropInput, ImagesCropActivity.ImageCropOutput?>,
    viewModel: AIChapterChatViewModel,
    file: File?
) {
    // Without a file, or with a file not among the successful ones, the crop screen opens on
    // index 0. Otherwise it opens on the first successful file with the same id from getFileId.
    if (failureFiles.isEmpty()) return
    // Ids are compared through getFileId. For example, with failureFiles [a, b, c], tapping b
    // gives index 1; a file not in the list gives −1, which falls back to 0; and a null file gives
    // 0.
    val selectedIndex = file?.let { failureFiles.indexOfFirst { file -> viewModel.getFileId(file) == viewModel.getFileId(it) } }?.takeIf { it >= 0 } ?: 0
    cropLauncher.launch(ImagesCropActivity.ImageCropInput(failureFiles, selectedIndex))
}

/**
 * One picture cell. Loading dims the image to 0.2 alpha under a spinner. Failure shows an error
 * icon and makes taps open the error dialog instead of onPictureClicked. showErrorDialog is
 * remembered per cell.
 */
@Composable
private fun CameraPicturePreview(
    modifier: Modifier,
    file: File,
    uploadState: RemoteDataState<File>?,
    onDeleteClicked: () -> Unit,
    isStepEditable: Boolean,
    uiState: AIChapterChatUIState,
    onReplaceButtonClicked: () -> Unit,
    onRetryButtonClicked: () -> Unit,
    onPictureClicked: () -> Unit
) {
    // isError and the Failure check below both mean the same upload state.
    val isError = uploadState is RemoteDataState.Failure
    val isLoading = uploadState is RemoteDataState.Loading
    val showErrorDialog = remember { mutableStateOf(false) }

    CardBox(
        modifier = modifier,
        border = null,
        cardBackgroundColor = Color.Transparent,
    ) {
        file.let {
            // Wrapped as media with no remote part, and drawn with corners rounded by 20 through
            // the image transformation.
            MediaImage(
                modifier = Modifier
                    .fillMaxWidth()
                    .alpha(if (isLoading) 0.2f else 1f)
                    .clickable(
                        onClick = { if (isError) showErrorDialog.value = true else onPictureClicked() }
                    ),
                mediaWithFile = MediaWithFile(null, it),
                imageScaleType = ImageView.ScaleType.FIT_XY,
                picassoTransformations = *arrayOf(ImageTransformations.roundedCornersTransformation(20)),
            )
        }

        if (isLoading) {
            CircularProgressIndicator(
                modifier = Modifier
                    .size(25.dp)
                    .align(Alignment.Center),
                color = AppTheme.alternateColor
            )
        }
        // The dialog is composed only while the state is Failure. Its visibility then depends on
        // showErrorDialog.
        if (uploadState is RemoteDataState.Failure) {
            Image(
                painterResource(R.drawable.ic_error),
                contentDescription = null,
                modifier = Modifier
                    .width(20.dp)
                    .align(Alignment.Center)
                    .clickable { showErrorDialog.value = true }
            )
            DialogUploadFileError(
                showErrorDialog = showErrorDialog, uploadState,
                uiState, onReplaceButtonClicked = onReplaceButtonClicked,
                onRetryButtonClicked,
            )
        } else {
            // Written during composition whenever the state is not Failure. A flag left true by an
            // earlier failure is therefore cleared once a retry moves the state to Loading, and
            // the dialog does not come back on its own later.
            showErrorDialog.value = false
        }
        if (isStepEditable) {
            // The delete button turns a light red background when this picture failed.
            CircleIconButton(
                modifier = Modifier
                    .size(20.dp)
                    .align(Alignment.TopEnd)
                    .padding(top = 4.dp, end = 4.dp),
                backgroundColor = if (isError) colorRedLight else Color.White,
                onClicked = onDeleteClicked,
            ) {
                Image(
                    modifier = Modifier
                        .size(11.dp),
                    painter = painterResource(id = R.drawable.ic_close_twenty),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Shown when at least one file is in Success, the input is not yet ready and the step is editable.
 * Failed or loading files do not hide it. Otherwise a small spacer keeps a gap below the grid.
 */
@Composable
fun ButtonValidateStepSelectFiles(
    uiState: AIChapterChatUIState,
    isStepEditable: Boolean,
    uploadFileStates: Map<String, RemoteDataState<File>?>,
    onClicked: () -> Unit
) {
    if (uploadFileStates.isNotEmpty() &&
        uploadFileStates.values.any { it is RemoteDataState.Success } && !uiState.inputDataReady && isStepEditable
    ) {
        CircularProgressWithButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = paddingMedium,
                    end = paddingMedium,
                    bottom = 20.dp
                ),
            state = null,
            progressColor = AppTheme.alternateColor,
        ) {
            AlternateColorBorderButton(
                modifier = Modifier
                    .fillMaxWidth(),
                label = stringResource(id = R.string.common_validate),
                onClick = { onClicked() },
            )
        }
    } else {
        Spacer(modifier = Modifier.size(paddingSmall))
    }
}

/**
 * The caller's modifier is applied to the column and again to each card. The 12 dp top padding
 * passed by the single-picture caller therefore shows at every level.
 */
@Composable
fun ButtonsAddAndCropFile(
    modifier: Modifier, addEnabled: Boolean, onAddClicked: () -> Unit,
    cropEnabled: Boolean = false, onCropClicked: (() -> Unit)? = null
) {
    Column(
        modifier = modifier
    ) {
        // A disabled card gets a null onClick and 0.2 alpha, so it stays visible but cannot be
        // tapped.
        CardBox(
            modifier = modifier
                .size(40.dp)
                .alpha(if (addEnabled) 1f else 0.2f),
            onClick = if (addEnabled) onAddClicked else null,
            border = BorderStroke(
                cardBorderWidth,
                AppTheme.alternateColor.copy(alpha = 0.2f)
            ), cardBackgroundColor = Color.White,
            contentAlignment = Alignment.Center,
        ) {
            Image(
                modifier = Modifier.size(20.dp),
                painter = painterResource(id = R.drawable.baseline_add_24_on),
                contentDescription = null
            )
        }
        // The crop card is drawn only when a callback is given. cropEnabled defaults to false,
        // which leaves it shown but disabled.
        onCropClicked?.let {
            Spacer(modifier = Modifier.size(8.dp))
            CardBox(
                modifier = modifier
                    .size(40.dp)
                    .alpha(if (cropEnabled) 1f else 0.2f),
                onClick = if (cropEnabled) onCropClicked else null,
                border = BorderStroke(
                    cardBorderWidth,
                    AppTheme.alternateColor.copy(alpha = 0.2f)
                ),
                cardBackgroundColor = Color.White,
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    modifier = Modifier.size(20.dp),
                    painter = painterResource(id = R.drawable.baseline_crop_24_on),
                    contentDescription = null
                )
            }
        }
    }
}

/**
 * Builds the red error line under the picture box. Two known error codes map to messages that
 * include the configured size or page limit, and any other error goes through ErrorUtils. Nothing
 * is drawn when failureState is null.
 */
@Composable
fun TextErrorUploadFile(
    uiState: AIChapterChatUIState,
    failureState: RemoteDataState.Failure?,
    viewModel: AIChapterChatViewModel
) {
    if (failureState != null) {
        val context = LocalContext.current
        // Matched on the error string, not the response code.
        val errorMessage = when {
            failureState.error?.error == "MAX_SIZE_LIMIT" -> stringResource(
                id = R.string.aiChapters_add_uploadFile_error_sizeLimit,
                uiState.aiChapterGenerationConfig.filesMaxSize
            )

            failureState.error?.error == "PDF_PAGES_COUNT_LIMIT" -> stringResource(
                id = R.string.aiChapters_add_uploadFile_error_pageslimit,
                uiState.aiChapterGenerationConfig.filesMaxPagesCount
            )

            else -> {
                // This can be null, which then shows as empty text.
                ErrorUtils.getErrorMessage(context, failureState.error)
            }
        }
        Row(
            modifier = Modifier.padding(
                start = 60.dp,
                top = 16.dp,
                end = paddingScreen,
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.ic_info_24dp),
                contentDescription = null,
                tint = colorRedButton,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.size(10.dp))
            Text(
                text = errorMessage ?: "",
                color = colorRedButton,
                fontSize = 14.sp,
                modifier = Modifier
                    .weight(1f, true)
                    .padding(end = 10.dp)
            )
            // The retry icon appears only when the response code is not 400, 403 or 406 and the
            // failure carries a File to retry. Tapping it uploads that file again.
            if (failureState.error?.responseCode == 400) {
                //do nothing
            } else if (failureState.error?.responseCode == 403) {
                //do nothing
            } else if (failureState.error?.responseCode == 406) {
                // do nothing
            } else if (failureState.objectToRetry is File) {
                Icon(
                    painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_menu_sync),
                    contentDescription = stringResource(id = R.string.common_alert_retryButton_text),
                    tint = colorRedButton,
                    modifier = Modifier
                        .clickable(onClick = { viewModel.uploadAndModerateFile(failureState.objectToRetry) })
                        .size(20.dp)
                )
            }
        }
    }
}

/**
 * Covers the whole parent box, through matchParentSize from BoxScope, with a centered spinner.
 */
@Composable
fun BoxScope.UploadFileLoader() {
    Box(
        modifier = Modifier
            .matchParentSize()
            // Consumes clicks so the content underneath cannot be reached while loading
            .clickable(onClick = {}),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier
                .size(40.dp)
                .align(Alignment.Center),
            color = AppTheme.alternateColor
        )
    }
}

/**
 * isRetry holds when the response code is not 406 and the failure carries a File. In that case
 * confirm retries and a secondary button offers replace. Otherwise confirm replaces and there is
 * no secondary button. Unlike the error line, this dialog offers retry for 400 and 403 as well.
 * Every button closes the dialog.
 */
@Composable
fun DialogUploadFileError(
    showErrorDialog: MutableState<Boolean>,
    uploadState: RemoteDataState.Failure,
    uiState: AIChapterChatUIState,
    onReplaceButtonClicked: () -> Unit, onRetryButtonClicked: () -> Unit
) {
    val context = LocalContext.current
    if (showErrorDialog.value) {
        val isRetry =
            uploadState.error?.responseCode != 406 && uploadState.objectToRetry is File
        // Uses the same message choice as TextErrorUploadFile.
        val errorMessage = when {
            uploadState.error?.error == "MAX_SIZE_LIMIT" -> stringResource(
                id = R.string.aiChapters_add_uploadFile_error_sizeLimit,
                uiState.aiChapterGenerationConfig.filesMaxSize
            )

            uploadState.error?.error == "PDF_PAGES_COUNT_LIMIT" -> stringResource(
                id = R.string.aiChapters_add_uploadFile_error_pageslimit,
                uiState.aiChapterGenerationConfig.filesMaxPagesCount
            )

            else -> {
                ErrorUtils.getErrorMessage(context, uploadState.error)
            }
        }
        // The message falls back to empty text when ErrorUtils gives null.
        NomadDialog(
            model = null,
            title = null,
            message = errorMessage ?: "",
            confirmButtonLabel = stringResource(
                id =
                if (isRetry)
                    R.string.common_alert_retryButton_text
                else
                    R.string.aiChapters_add_replaceFile_button
            ),
            cancelButtonLabel = stringResource(id = R.string.common_alert_closeButton_text),
            secondaryActionButtonLabel = if (isRetry)
                stringResource(id = R.string.aiChapters_add_replaceFile_button)
            else null,
            iconComposable = {},
            onConfirmButtonClicked = {
                if (isRetry) onRetryButtonClicked() else onReplaceButtonClicked()
                showErrorDialog.value = false
            }, onCancelButtonClicked = {
                showErrorDialog.value = false
            }, onSecondaryButtonClicked = {
                onReplaceButtonClicked()
                showErrorDialog.value = false
            }
        )
    }
}
