/*
 * Shows the loading screen of an acceptance step. When the state is a Failure it renders an error
 * view whose button calls the retry callback. In every other case it shows a spinner above a bold
 * title and a message. The caller owns both the state and what retry does, and this composable
 * only reads them.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.GradientIndeterminateCircularProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.jaldevan.R

@Composable
fun StepLoadingResults(
    loadingDataState: RemoteDataState<Unit>?,
    onRetryButtonClicked: () -> Unit
) {
    // The context is read here because ErrorUtils.getErrorMessage needs one to build the failure
    // text.
    val context = LocalContext.current
    // The full-size centered Box places both the error view and the loading column in the middle
    // of the screen.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // Only Failure gets the error view, so a null, loading or successful state all still show
        // the spinner. If no error message is found for the error, an empty string is shown.
        when (loadingDataState) {
            is RemoteDataState.Failure -> ErrorView(
                modifier = Modifier,
                title = stringResource(id = R.string.common_errorView_title_text),
                message = ErrorUtils.getErrorMessage(context, loadingDataState.error) ?: "",
                onButtonClicked = onRetryButtonClicked
            )
            else -> Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = paddingLarge),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The spinner is drawn at a fixed 35 dp size with a 6 dp stroke.
                GradientIndeterminateCircularProgressIndicator(
                    size = 35.dp,
                    strokeWidth = 6.dp
                )
                // Fixed gaps keep the layout stable: 30 dp between the spinner and the title, and
                // 17 dp between the title and the message.
                Spacer(modifier = Modifier.size(30.dp))
                Text(
                    text = stringResource(id = R.string.parcoursup_formationAdd_loading_title),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.size(17.dp))
                // The message uses smaller, regular-weight text below the bold 22 sp title, and
                // both are centered within the padded column.
                Text(
                    text = stringResource(id = R.string.parcoursup_formationAdd_loading_message),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
