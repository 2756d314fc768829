package com.jaldevan.balthazar.android.ui.family.screens.details

import android.Manifest
import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import timber.log.Timber
import java.io.File

/******************/
/* AVATAR PICKER */
/******************/
@Composable
fun DialogChooseAvatarChoices(
    fromContext: Context,
    showDialog: MutableState<Boolean>,
    showChooseAvatarFromMediasOption: Boolean,
    onNewAvatarSelected: (String) -> Unit,
    onDeviceImageFileSelected: (Uri) -> Unit,
) {
    // Composable that shows the avatar source choices while showDialog is true. Every successful
    // pick hands its result to a callback and closes the dialog; a cancelled or empty pick leaves
    // the dialog open.
    val context = fromContext
    if (showDialog.value) {
        // The launchers are registered only while the dialog is shown, so they are created again
        // each time it reopens. A result is delivered only if its launcher is still registered, so
        // the dialog must stay up until a result arrives.
        val chooseAvatarFromListResult = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.StartActivityForResult(),
            onResult = { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Only a non-empty "EXTRA_ID" counts as a choice. A missing or empty extra
                    // keeps the dialog open so another option can be tried.
                    if (result.data?.hasExtra("EXTRA_ID") == true) {
                        val newAvatarPreset = result.data?.getStringExtra(
                            "EXTRA_ID"
                        )
                        if (!newAvatarPreset.isNullOrEmpty()) {
                            onNewAvatarSelected(newAvatarPreset)
                            showDialog.value = false
                        }
                    }
                }
            }
        )
        val chooseAvatarFromPhotosResult = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.PickVisualMedia(),
            onResult = { uri ->
                // Callback is invoked after the user selects a media item or closes the photo picker.
                if (uri != null) {
                    onDeviceImageFileSelected(uri)
                    showDialog.value = false
                }
            }
        )
        // Holds the target Uri between launching the camera and getting its result. TakePicture
        // returns only a Boolean, so the result callback reads the Uri from here.
        var pendingAvatarUri by remember { mutableStateOf<Uri?>(null) }
        val takePictureResult = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.TakePicture(),
            onResult = { saved ->
                if (saved && pendingAvatarUri != null) {
                    onDeviceImageFileSelected(pendingAvatarUri!!)
                    showDialog.value = false
                }
            }
        )
        // The Uri is stored before the camera is launched, so the result callback always sees it.
        // A null Uri from createImageUri launches nothing.
        fun takePicture(context: Context) {
            try {
                val uri = MediaUtils.createImageUri(context)
                if (uri != null) {
                    pendingAvatarUri = uri
                    takePictureResult.launch(uri)
                }
            } catch (e: Exception) {
                // A failure to create the file or start the camera is only logged. The dialog
                // stays open.
                Timber.w(e, "Couldn't initiate take picture, missing camera permission ?")
            }
        }
        val takePicturePermissionResult = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission(),
            onResult = { isGranted ->
                if (isGranted) {
                    takePicture(context)
                } else {
                    // On denial, any file left by an earlier capture attempt is removed by its Uri
                    // path before the dialog closes. Nothing is deleted when no Uri was kept or it
                    // has no path.
                    if (pendingAvatarUri != null && pendingAvatarUri!!.path != null) {
                        val filePath = File(pendingAvatarUri!!.path!!)
                        filePath.delete()
                    }
                    showDialog.value = false
                }
            }
        )
        DialogWithCloseButton(
            context,
            showDialog = showDialog
        ) {
            Column {
                TextTitle(
                    text = stringResource(R.string.family_avatar_popup_title),
                    modifier = Modifier.padding(
                        start = paddingLarge,
                        top = paddingLarge,
                        bottom = paddingMedium,
                        end = paddingMedium
                    )
                )
                Column(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // The preset list is optional. If the app cannot build an intent for the
                    // AvatarPicker destination, tapping it does nothing.
                    if (showChooseAvatarFromMediasOption) {
                        RowChooseAvatarChoice(
                            textResId = R.string.family_avatar_popup_chooseAvatar,
                            onClick = {
                                val intent = AppNavigation.getStartingIntentForDestination(
                                    context,
                                    NavigableDestination.AvatarPicker
                                )
                                if (intent != null) {
                                    chooseAvatarFromListResult.launch(intent)
                                }
                            }
                        )
                    }
                    RowChooseAvatarChoice(
                        textResId = R.string.family_avatar_popup_chooseLibrary,
                        onClick = {
                            chooseAvatarFromPhotosResult.launch(
                                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
                            )
                        }
                    )
                    // The first lambda runs when the camera permission still has to be requested.
                    // The grant result then goes to takePicturePermissionResult. The second lambda
                    // takes the picture directly.
                    RowChooseAvatarChoice(
                        textResId = R.string.family_avatar_popup_chooseCamera,
                        onClick = {
                            MediaUtils.requestPermissionIfNeeded(
                                context,
                                Manifest.permission.CAMERA,
                                {
                                    takePicturePermissionResult.launch(Manifest.permission.CAMERA)
                                },
                                {
                                    takePicture(
                                        context
                                    )
                                }
                            )
                        }
                    )
                    Spacer(
                        modifier = Modifier.size(10.dp)
                    )
                }
            }
        }
    }
}
