package com.jaldevan.balthazar.android.ui.ai.chat.steps

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R

/**
 * A singleton object that provides reusable composable lambdas used in [StepCameraPicker].
 */
object `ComposableSingletons$StepCameraPickerKt` {

    /**
     * Composable lambda that represents the close dialog icon.
     */
    internal val `lambda$293514854`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_close_dialog),
            contentDescription = null
        )
    }

    /**
     * Composable lambda that represents the "add image from camera" icon.
     *
     * Includes content description from localization and size/position modifiers.
     */
    internal val `lambda$542423493`: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_files_add),
            contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.aiChapters_add_source_camera),
            modifier = Modifier.size(20.dp).align(Alignment.Center),
            tint = Color.Black
        )
    }

    /**
     * Composable lambda that represents the crop icon.
     *
     * Displays a crop icon with an accessibility label.
     */
    internal val `lambda$2085270450`: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_crop),
            contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.aiChapters_crop_button),
            modifier = Modifier.size(20.dp).align(Alignment.Center),
            tint = Color.Black
        )
    }

    /**
     * Composable lambda that represents the error illustration.
     *
     * Includes top and bottom padding.
     */
    internal val `lambda$-1423060674`: @Composable () -> Unit = {
        Image(
            painter = painterResource(id = com.jaldevan.jaldevan.R.drawable.ic_error),
            contentDescription = "",
            modifier = Modifier.padding(top = 16.dp, bottom = 20.dp),
            alignment = Alignment.TopCenter
        )
    }

}
