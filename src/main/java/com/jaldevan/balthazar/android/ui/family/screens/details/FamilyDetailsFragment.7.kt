package com.jaldevan.balthazar.android.ui.family.screens.details

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.sharing.SharingUtils

/**
 * Handles the gallery picker result. A null uri means the user cancelled, so the callback is
 * skipped, but the chooser is still closed in either case.
 */
private fun onAvatarPicked(state: MutableState<Boolean>, function: (Uri) -> Unit, uri: Uri?) {
    if (uri != null) {
        function(uri)
    }
    state.value = false
}

// Called with the camera permission result: once granted, prepares a temp file and opens the camera
private fun onCameraResult(
    tempUri: MutableState<Uri?>,
    context: Context,
    state: MutableState<Boolean>,
    launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    success: Boolean
) {
    if (success) {
        // A fresh temp file is made on every launch. The uri is kept in state so the captured
        // image can be read from it once the camera returns.
        tempUri.value = createTempFileUriForCameraResult(context)
        tempUri.value?.let { handledUri ->
            launcher.launch(handledUri)
        }
        // The chooser is closed only when permission was granted. On a denial it stays open so
        // another option can be picked.
        state.value = false
    }
}

// Opens the camera if the permission is already granted, otherwise asks for it
private fun onCameraPermissionResult(
    context: Context,
    tempUri: MutableState<Uri?>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    cameraLauncher: ManagedActivityResultLauncher<Uri, Boolean>
) {
    if (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        tempUri.value = createTempFileUriForCameraResult(context)
        tempUri.value?.let { handledUri ->
            cameraLauncher.launch(handledUri)
        }
    } else {
        // No camera launch happens on this path. The camera opens later from onCameraResult, once
        // the permission result comes back.
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

@Composable
private fun RowChooseAvatarChoice(@StringRes labelResId: Int, onClick: () -> Unit) {
    Box(
        modifier = Modifier.clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(labelResId),
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth()
                .padding(horizontal = paddingLarge, vertical = 16.dp),
            fontSize = 18.sp
        )
    }
}

/**
 * Every call uses the same default name, "temp.jpg", unless another fileName is passed. The
 * returned uri is the sharing uri for that file, which the camera writes into.
 */
fun createTempFileUriForCameraResult(context: Context, fileName: String = "temp.jpg"): Uri {
    val tempFile = SharingUtils.createSharingFile(context, fileName)
    return SharingUtils.getUriForSharingFile(context, tempFile)
}
