/*
 * Renders the statement page of an exercise: an optional countdown row, a fixed wording header,
 * and a card holding an optional audio player above HTML text rendered through a mustache web view
 * template. ExerciseItemStatementScreen loads the page through its delegate, observes the
 * resulting state and adds a start or continue button that advances the view model.
 * DialogExerciseItemStatement reuses the same private content builder inside a closable dialog,
 * without a timer or button. A flag passed to the builder decides whether the card stretches to
 * fill the column or only wraps its content.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.content.model.ExerciseItemStatement
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.compose.components.AudioMediaPlayerView
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.components.largeDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appCardShape
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardRadius
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.PageInfo
import com.jaldevan.jaldevan.R

@Composable
fun ExerciseItemStatementScreen(viewModel: ExerciseViewModel, delegate: ExerciseItemStatementDelegate, itemInfo: PageInfo) {

    // Keyed on the page id, so loading runs on first composition and again whenever this
    // composable is reused for a different page, but not on plain recompositions.
    LaunchedEffect(key1 = itemInfo.pageId, block = {
        delegate.loadData(itemInfo)
    })

    // The state stays null until the delegate publishes a value, and nothing is drawn in the
    // meantime.
    val state by delegate.itemState.observeAsState()
    if (state != null) {
        state?.let {
            Box(
                modifier = Modifier
                    .padding(start = paddingScreen, end = paddingScreen)
                    .supportWideScreen(),
                contentAlignment = Alignment.TopCenter
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Passing the negated display flag stops the audio when this page is no longer
                    // the one shown. Passing true makes the card take all remaining column height,
                    // which keeps the button below it at the bottom.
                    StatementItemContent(
                        this,
                        it.timeInSeconds,
                        it.title ?: "",
                        it.contentHTML ?: "",
                        it.media,
                        !it.isPageCurrentlyDisplayed,
                        true
                    )

                    // An intro page gets the start label; every other page gets the continue
                    // label.
                    val buttonTitle = if (it.isIntro) {
                        stringResource(id = R.string.quizWordingScreen_startButton_title)
                    } else {
                        stringResource(id = R.string.quizWordingScreen_continueButton_title)
                    }

                    // The button only notifies the view model; moving to the next item is left to
                    // it.
                    AlternateColorButton(
                        Modifier.padding(horizontal = 0.dp, vertical = paddingMedium),
                        buttonTitle,
                        { viewModel.onNextItemButtonClicked() })
                }

            }
        }
    }
}

/**
 * Takes the caller's ColumnScope explicitly because the weight modifiers below exist only inside a
 * Column. The last flag sets the fill argument of both weights.
 */
@Composable
private fun StatementItemContent (
    scope: ColumnScope,
    timerInSeconds: Long?,
    title: String,
    statementText: String,
    media: MediaWithFile?,
    shouldPauseMedia: Boolean,
    okButtonInWebview: Boolean
) {

    // The timer row exists only when a duration is given; the dialog passes null, so it never
    // shows one.
    timerInSeconds?.let {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_exercise_result_timer),
                contentDescription = null,
                modifier = Modifier
                    .height(24.dp)
                    .padding(end = 10.dp)
            )

            // The Long is narrowed to Int for the formatter, and the same separator string is
            // supplied for both separator arguments.
            val timerDuration = FormatUtils.getHoursMinutesAndSecondsDurationString(
                timerInSeconds.toInt(), stringResource(id = R.string.common_timer_separator),
                stringResource(id = R.string.common_timer_separator),
            )
            Text(
                text = timerDuration,
                modifier = Modifier,
                color = AppTheme.alternateColor,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
    // This header always shows the same localized wording title, whatever title the caller passed.
    Box(
        modifier = Modifier
            .padding(top = paddingMedium)
            .fillMaxWidth()
            .background(color = Color(0xFFF3F4FF), shape = appCardShape),
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = stringResource(id = R.string.courseAndQuiz_quizWordingScreen_wording_title_text),
            modifier = Modifier
                .padding(paddingMedium)
                .fillMaxWidth(),
            color = colorTextDefault,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
    Spacer(modifier = Modifier.size(paddingMedium))
    // with(scope) brings weight into reach. With fill true the card is forced to the full
    // remaining height. With fill false it may be shorter, so in a wrap-content dialog it sizes to
    // its content.
    val cardModifier: Modifier = with(scope) {
        Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(cardRadius))
            .weight(weight = 1f, fill = okButtonInWebview)
    }
    Column(modifier = cardModifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The audio player is added only when media is present and sits above the text inside the
        // card.
        media?.let {
            AudioMediaPlayerView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = paddingMedium),
                file = it,
                stopMedia = shouldPauseMedia
            )
        }
        // The statement HTML goes in as the body with an empty title, so the template shows no
        // title of its own.
        val mustacheData = SimpleMustacheData(title = "", body = statementText)
        // Both colour fields are set to null explicitly rather than kept at whatever
        // SimpleMustacheData holds by default.
        mustacheData.backgroundColorCSS = null
        mustacheData.fontColorCSS = null
        val template = BalthazarWebViewTemplate.EXERCISE_ITEM_STATEMENT

        // Weighted inside the card, so the web view takes the space left under the audio player,
        // using the same fill flag as the card.
        NomadWebView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingMedium)
                .weight(1f, okButtonInWebview),
            mustacheData = mustacheData,
            template = template
        )
    }
}

/**
 * Shows the statement of an exercise item on demand. The caller owns showDialog and opens the
 * dialog by setting it to true.
 */
@Composable
fun DialogExerciseItemStatement(
    showDialog: MutableState<Boolean>,
    exerciseItemStatement: ExerciseItemStatement,
    media: MediaWithFile?
) {
    // The current context is handed to DialogWithCloseButton as the context it is built from.
    val activity = LocalContext.current

    // Checked on each recomposition, so setting the state to false removes the dialog.
    if (showDialog.value) {

        DialogWithCloseButton(fromContext = activity,
            showDialog = showDialog, dialogContent = {

                Column(modifier = Modifier
                    .largeDialog()
                    .wrapContentHeight()
                    .padding(horizontal = paddingMedium, vertical = paddingLarge)
                    , verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {

                    // A null timer, no forced media pause and a non-filling card suit a dialog
                    // whose height wraps its content.
                    StatementItemContent(
                        this,
                        null,
                        exerciseItemStatement.title ?: "",
                        exerciseItemStatement.contentHTML ?: "",
                        media,
                        false,
                        false
                    )
                }
            })
    }
}
