/*
 * Shows a post's content in a web view inside a card and, for content that is not locked and whose
 * PDF the view model reports as loaded for display, adds buttons over it to view or share that
 * PDF. The view model is asked to load the PDF on every resume and told the post is hidden on
 * every pause. While the view model exposes a download-ready state, doDownload copies the file
 * through FileUtils, first requesting the write-storage permission below Android 13.
 * onWritePermissionGranted then reports the outcome to the view model and to the user with a toast
 * or an error dialog. A loader covers the card until the web view flags its content as loaded.
 */
package com.jaldevan.balthazar.android.ui.main.practice.post

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.runtime.livedata.observeAsState
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.annals.AnnalsViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerViewModel
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.ViewPDFDataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.PostContentWebview
import com.jaldevan.jaldevan.R
import java.io.File

/**
 * Screen entry point; the view model defaults to one built by AnnalsViewModelsFactory, and the
 * button row, download and loader are all driven by the view model's observed state and the local
 * web view flag.
 */
@Composable
fun PostContentAndPDFScreen(category: Category?, post: Post, lockStatus: ContentLockStatus, viewModel : PDFViewerViewModel = viewModel(factory = AnnalsViewModelsFactory() )) {
    val context = LocalContext.current
    // Rebuilt on each recomposition, with the colour code taken from the current theme for this
    // context.
    val data = SimpleMustacheData(null, post.content, AppThemeManager.getColorCodeForContext(context))
    observeCommonStates(viewModel)

    // Runs on every resume, not only the first, so the PDF state is requested again whenever the
    // screen returns to the foreground.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME ) {
        viewModel.loadPDFForPost(post, category, lockStatus)
    }

    // Pairs with the resume load: each pause reports the post as no longer visible.
    LifecycleEventEffect(Lifecycle.Event.ON_PAUSE) {
        viewModel.onPostVisibilityChanged(false)
    }

    val dataState by viewModel.dataState.observeAsState()
    val downloadReadyState by viewModel.downloadReadyState.observeAsState()
    // Remembered so it survives recomposition; PostContentWebview receives the state and the
    // loader check at the end of the card reads it.
    val webViewLoaded = remember { mutableStateOf(false) }

    CardBox(modifier = Modifier
        .fillMaxSize()
        .padding(paddingMedium)) {
        // The extra bottom padding of 80 dp gives the end of the content room below the button row
        // aligned to the bottom end of the card.
        PostContentWebview(
            modifier = Modifier.fillMaxSize(),
            mustacheData = data,
            template = BalthazarWebViewTemplate.COURSE_POST,
            webviewContentLoadedState = webViewLoaded,
            contentPaddingBottomInDp = 80
        )

        // Both conditions must hold: locked content never gets the view or share buttons, and it
        // never triggers a download.
        if (lockStatus != ContentLockStatus.LOCKED) {
            if (dataState is ViewPDFDataState.PDFForDisplayLoaded) {
                Row(modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = paddingMedium, bottom = 30.dp),
                    horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    FloatingActionButton(
                        onClick = { viewModel.onViewPDFButtonClicked() },
                        shape = CircleShape,
                        containerColor = Color(0xFFF3F4FF)
                    ) {
                        Image(
                            modifier = Modifier.size(46.dp),
                            painter = painterResource(id = R.drawable.ic_eye_24 ),
                            contentDescription = stringResource(id = R.string.training_annals_annalsContentScreen_subject_view_pdf_content_description),
                            colorFilter = ColorFilter.tint(Color.White),
                        )
                    }
                    Spacer(Modifier.size(16.dp))
                    // Share button.
                    FloatingActionButton(
                        onClick = { viewModel.onShareButtonClicked() },
                        shape = CircleShape,
                        containerColor = AppTheme.alternateColor
                    ) {
                        Image(
                            modifier = Modifier.size(46.dp),
                            painter = painterResource(id = R.drawable.ic_share_white_24),
                            contentDescription = stringResource(id = R.string.training_annals_annalsContentScreen_subject_share_text_content_description),
                            colorFilter = ColorFilter.tint(Color.White),
                        )
                    }
                }

                // Need to download the file ?
                if (downloadReadyState != null) {
                    // downloadReadyState is a delegated property, so Kotlin cannot smart-cast it
                    // after the null check and each read needs !!.
                    val filePublicName = downloadReadyState!!.filePublicName
                    val mimeType = downloadReadyState!!.mimeType
                    val file = downloadReadyState!!.pdfFile
                    // Called during composition, so the download path runs again on any
                    // recomposition while downloadReadyState stays non-null.
                    doDownload(viewModel, filePublicName, mimeType, file)
                }
            }
        }

        // Drawn after the web view, so it sits on top of it until the flag becomes true.
        if (!webViewLoaded.value) {
            LoaderViewFillHeight()
        }
    }
}

/**
 * Saves the given file. It decides by API level whether the legacy storage permission is needed,
 * and shows error dialogs driven by remembered flags.
 */
@Composable
private fun doDownload(viewModel : PDFViewerViewModel, filePublicName: String?, mimeType: String?, file: File?) {
    val context = LocalContext.current
    val showPermissionError = remember { mutableStateOf(false) }
    val showDownloadError = remember { mutableStateOf(false) }

    // Below API 33 (Tiramisu) writing requires WRITE_EXTERNAL_STORAGE at runtime; from 33 on the
    // copy is attempted directly.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

        // Registered unconditionally in this branch, because a launcher has to be created during
        // composition before it can be launched.
        val permissionLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission()) {
            if (it) {
                onWritePermissionGranted(context, filePublicName, mimeType, file, viewModel, showDownloadError)
            } else {
                // A denial only raises the permission dialog; nothing is copied and the view model
                // is not told.
                showPermissionError.value = true
            }
        }

        // Check for permission
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Already granted, so the copy starts at once without a request.
            onWritePermissionGranted(context, filePublicName, mimeType, file, viewModel, showDownloadError)
        } else {
            // A permission request cannot be launched during composition. LaunchedEffect defers the
            // launch until the composition has been applied, once per file.
            LaunchedEffect(file) { permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE) }
        }

        // Each dialog shows while its remembered flag is true; the flags are set by the
        // denied-permission callback and by the copy's error callback.
        SimpleDialog(showDialog = showPermissionError, message = stringResource(id = R.string.training_annals_annalsContentScreen_subject_download_permission_error_android_text))
        SimpleDialog(showDialog = showDownloadError, message = stringResource(id = R.string.training_annals_annalsContentScreen_subject_download_error_android_text))
    } else {
        // From API 33 no permission request is made, so only the download error dialog is needed.
        onWritePermissionGranted(context, filePublicName, mimeType, file, viewModel, showDownloadError)
        SimpleDialog(showDialog = showDownloadError, message = stringResource(id = R.string.training_annals_annalsContentScreen_subject_download_error_android_text))
    }
}

/**
 * Delegates the copy to FileUtils and turns its callback into user feedback and a result reported
 * to the view model. The permission callbacks are left empty because the caller has already
 * handled the permission.
 */
private fun onWritePermissionGranted(context : Context, filePublicName: String?, mimeType: String?, file: File?, viewModel : PDFViewerViewModel, showDialogDownloadError : MutableState<Boolean>) {
    FileUtils.onPermissionCopyFileGranted(context, filePublicName, mimeType, file, object : FileUtils.DownloadFileDeviceCallback {
        override fun onPermissionDenied() {
            // Nothing to do, handled in write permission
        }

        override fun onPermissionGranted() {
            // Nothing to do, handled in write permission
        }

        // On success the user gets a short toast and the view model receives true.
        override fun onSuccess() {
            Toast.makeText(context, R.string.training_annals_annalsContentScreen_subject_download_success_text, Toast.LENGTH_SHORT).show()
            viewModel.onFileDownloaded(true)
        }

        // On failure the error dialog flag is raised and the view model receives false, so both
        // outcomes are reported back.
        override fun onError() {
            showDialogDownloadError.value = true
            viewModel.onFileDownloaded(false)
        }
    })
}
