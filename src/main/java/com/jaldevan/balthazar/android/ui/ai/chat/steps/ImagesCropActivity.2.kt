package com.jaldevan.balthazar.android.ui.ai.chat.steps

import android.widget.ImageView
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import java.io.File
import kotlinx.coroutines.delay
import com.jaldevan.jaldevan.R

@Composable
private fun TopComposable(
    onCloseButtonClicked: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp, bottom = 20.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Title and close button are drawn white, so this bar relies on a dark background behind
        // it.
        Text(
            text = stringResource(id = R.string.aiChapters_crop_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 70.dp),
            color = Color.White,
            fontSize = 20.sp,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold
        )
        IconButton(
            onClick = onCloseButtonClicked,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = paddingScreen, end = 12.dp)

        ) {
            Icon(
                tint = Color.White,
                imageVector = Icons.Default.Close,
                contentDescription = stringResource(id = R.string.close)
            )
        }
    }
}

@Composable
private fun BottomComposable(
    inputFiles: List<File>,
    croppedFiles: Map<Int, File>,
    selectedIndex: Int,
    onFileSelected: (index: Int) -> Unit,
    onValidateCropButtonClicked: () -> Unit
) {

    // Notifies the initially selected file once, after a short delay
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so this runs only on first composition; later changes to selectedIndex do
        // not re-trigger it.
        delay(500)
        // Reports the selectedIndex captured at first composition, so the caller receives the
        // starting index even if the user never taps a thumbnail.
        onFileSelected(selectedIndex)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = paddingMedium),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        ColoredBorderButton(
            backgroundColor = Color.Transparent,
            color = AppTheme.themedComponentColor,
            label = stringResource(id = R.string.aiChapters_crop_button),
            onClick = onValidateCropButtonClicked
        )
        // The scroll position is remembered across recompositions, so selecting a thumbnail does
        // not jump the strip back to the start.
        var scrollState = rememberScrollState()
        Row(
            modifier = Modifier
                .padding(top = 50.dp, bottom = 12.dp)
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .horizontalScroll(scrollState),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.Start)
        ) {
            // Leading and trailing spacers keep the first and last thumbnails away from the screen
            // edges when scrolled to either end.
            Spacer(modifier = Modifier.size(30.dp))
            inputFiles.forEachIndexed { index, inputFile ->
                val file = croppedFiles[index] ?: inputFile

                CardBox(
                    onClick = {
                        onFileSelected(index)
                    },
                    modifier = Modifier
                        .then(
                            if (index == selectedIndex) {
                                Modifier.border(
                                    border = BorderStroke(3.dp, AppTheme.themedComponentColor),
                                    shape = RoundedCornerShape(10.dp)
                                )
                            } else {
                                Modifier
                            }
                        )
                        .then(
                            Modifier.width(63.dp)
                        ),
                    shape = RoundedCornerShape(10.dp),
                    border = null,
                    elevation = 0.dp,
                ) {
                    MediaImage(
                        modifier = Modifier.fillMaxWidth(),
                        media = MediaWithFile(null, file),
                        applySquareRatio = true,
                        fillMaxSize = true,
                        scaleType = ImageView.ScaleType.FIT_XY
                    )
                }
            }
            Spacer(modifier = Modifier.size(30.dp))
        }
    }
}
