/*
 * Shows a picture file full-size inside a dialog with a close button, using a PhotoView hosted
 * through AndroidView so the image can be zoomed. The caller's showDialog state is handed straight
 * to the dialog component, which decides whether it is visible.
 */
package com.jaldevan.balthazar.android.ui.ai.chat.steps

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.github.chrisbanes.photoview.PhotoView
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.utils.loadWithFile
import java.io.File

@Composable
fun PictureFullPreviewScreen(
    showDialog: MutableState<Boolean>,
    pictureFile: File
) {
    val context = LocalContext.current

    DialogWithCloseButton(context, showDialog = showDialog) {
        // Takes the full width but only 80% of the available height, on black, with the image
        // centred both ways.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.8F)
                .background(Color.Black),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The factory lambda is remembered so the same function instance reaches AndroidView
            // on every recomposition.
            val photoView = remember { { context: Context -> PhotoView(context) } }
            // The factory builds the PhotoView, and update loads pictureFile into it.
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                update = {
                    it.loadWithFile(pictureFile)
                },
                factory = photoView
            )
        }
    }
}
