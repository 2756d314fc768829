/*
 * Shows an exercise correction in a modal bottom sheet whose body is a web view rendered from a
 * fixed template and the given mustache data. The caller owns visibility: the sheet is composed
 * only while showBottomSheet is true. Both the close icon and the sheet's own dismiss go back
 * through onDismissRequest, so the caller can clear that flag. The header sits in the drag-handle
 * slot, and the body scrolls vertically.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.warmGray
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.jaldevan.R

import kotlinx.coroutines.launch

/**
 * The opt-in covers the experimental Material 3 sheet state API. mustacheData may be null and is
 * passed to the web view unchanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExerciseCorrectionBottomSheet(
    showBottomSheet: Boolean,
    mustacheData: BaseMustacheData?,
    scrimColor: Color = BottomSheetDefaults.ScrimColor,
    onDismissRequest: () -> Unit,
) {
    // When the flag is false nothing is composed, so the sheet state and coroutine scope leave
    // composition and are created fresh on the next opening.
    if (showBottomSheet) {
        // Skipping the partially expanded stop makes the sheet open straight to full height.
        val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // hide() suspends, so the close click needs a scope, and this one is cancelled when the
        // sheet leaves composition.
        val coroutineScope = rememberCoroutineScope()
        // Title and close icon share one Box: the title fills the width and is centered, while
        // contentAlignment places the icon over its top-end corner.
        NomadBottomSheet(
            onDismissRequest = onDismissRequest,
            sheetState = bottomSheetState,
            scrimColor = scrimColor,
            modifier = Modifier.systemBarsPadding(),
            dragHandle = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = Color.White)
                        .padding(top = 12.dp),
                    contentAlignment = Alignment.TopEnd
                ) {
                    //-- Title
                    Text(
                        text = stringResource(R.string.courseAndQuiz_quizResult_record_text),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(paddingSmall),
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center)

                    //-- Close button: hides the sheet, then dismisses it
                    Image(
                        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_close_white_24dp),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = paddingMedium)
                            .padding(vertical = paddingSmall)
                            .clickable(
                                onClick = {
                                    coroutineScope.launch {
                                        // hide() returns only after the slide-out animation ends.
                                        // Calling onDismissRequest after it lets the caller remove
                                        // the sheet once it is off screen rather than
                                        // mid-animation.
                                        bottomSheetState.hide()
                                        onDismissRequest()
                                    }
                                }),
                        colorFilter = ColorFilter.tint(warmGray)
                    )
                }
            }
        ) {
            // The template is always the exercise correction one; only the mustache data changes
            // between openings.
            val webViewTemplate = BalthazarWebViewTemplate.EXERCISE_CORRECTION
            // Modifiers apply outer to inner, so the 60dp bottom padding comes before the
            // background and stays unpainted. The horizontal padding comes after it, so that inset
            // is painted white.
            NomadWebView(
                template = webViewTemplate,
                mustacheData = mustacheData,
                modifier = Modifier
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .systemBarsPadding()
                    .padding(bottom = 60.dp)
                    .background(Color.White)
                    .padding(horizontal = paddingMedium)
            )
        }
    }
}
