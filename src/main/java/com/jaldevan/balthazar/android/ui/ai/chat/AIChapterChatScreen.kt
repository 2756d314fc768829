/*
 * Renders a chat screen for AI chapter generation, driven by a view model that supplies the
 * configuration state, the UI state, the chat entries and the generation state. The screen calls
 * loadData once, then shows a loader, a retry error view or the chat according to the
 * configuration state. The chat is a list of entries above a sticky input area, and one remembered
 * LazyListState is scrolled both when entries are added and when the input area calls back. While
 * generation is loading, the back button opens a confirm dialog through a shared MutableState
 * instead of leaving. The other composables draw single message bubbles, fade entries in and show
 * error cards.
 */
package com.jaldevan.balthazar.android.ui.ai.chat

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.ui.ai.chat.steps.StickyTextArea
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.KeepScreenOnEffect
import com.jaldevan.balthazar.android.ui.core.compose.components.TextAnimatedCharByChar
import com.jaldevan.balthazar.android.ui.core.compose.components.LoadingDotsAnimated
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.ToggleDarkTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.jaldevan.R as AppR
import com.skydoves.cloudy.cloudy
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shared background for the message bubbles and for the round coach avatar.
 */
val ColorChatMessage = Color(0xFFF4F7FA)

@Composable
fun AIChapterChatScreen(viewModel: AIChapterChatViewModel,
                        onConfirmExitClicked: () -> Unit) {
    // Keyed on Unit, so it runs when the screen first enters composition and not on each
    // recomposition; the error view's retry button calls the same loadData again.
    LaunchedEffect(Unit) {
        viewModel.loadData()
    }

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val lazyListState = rememberLazyListState()
    val uiState by viewModel.uiState.collectAsState()
    val chapters by viewModel.chatEntries.collectAsState()
    val postGenerateChapterState = viewModel.postGenerateChapterState
    val getConfigurationState = viewModel.getConfigurationState
    // Remembered flag shared with ExitConfirmDialog: BackHandler sets it to true, and the dialog's
    // stay button sets it back to false.
    val showDialog = remember { mutableStateOf(false) }

    // Back only asks for confirmation while generation is loading; in every other state it calls
    // onConfirmExitClicked at once.
    BackHandler {
        if (postGenerateChapterState.value is RemoteDataState.Loading) {
            showDialog.value = true
        } else {
            onConfirmExitClicked()
        }
    }
    ExitConfirmDialog(showDialog, onConfirmExitClicked)

    // True only when generation has neither succeeded nor is loading and the chapter is not
    // already generated. For example, a Failure or null state with no generated chapter gives
    // true. The value goes to each entry item and gates the hint row under the last entry.
    val stickyMessagePossibility = !(postGenerateChapterState.value is RemoteDataState.Success) && !(postGenerateChapterState.value is RemoteDataState.Loading) && !viewModel.isChapterAlreadyGenerated()

    // The effect stays only while this branch is composed, so keeping the screen on ends once the
    // state leaves Loading.
    if (postGenerateChapterState.value is RemoteDataState.Loading) {
        KeepScreenOnEffect()
    }

    // Keyed on the entry count, so it reruns only when entries are added or removed. Nothing
    // scrolls for the first two entries: going from 2 to 3 entries scrolls to index 2. The second
    // argument is the scroll offset passed to animateScrollToItem.
    LaunchedEffect(chapters.size) {
        if (chapters.size > 2) {
            lazyListState.animateScrollToItem(chapters.lastIndex, 500)
        }
    }

    // A null state renders nothing, so the screen stays blank until loading starts.
    when (getConfigurationState.value) {
        null -> {}
        is RemoteDataState.Failure -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // If ErrorUtils finds no message for the error, an empty message is shown, and the
                // retry still reloads everything through loadData.
                ErrorView(iconResId = AppR.drawable.ic_error,
                    message = ErrorUtils.getErrorMessage(context, (getConfigurationState.value as RemoteDataState.Failure).error) ?: "",
                    buttonLabelResId = AppR.string.common_alert_retryButton_text,
                    onButtonClicked = viewModel::loadData)
            }
        }
        RemoteDataState.Loading -> {
            LoaderViewFillHeight()
        }
        is RemoteDataState.Success -> {
            // While uiState is null nothing is drawn, even though configuration loaded.
            uiState?.let { currentUiState ->
                val blurredContent = ContentLockStatus.LOCKED == currentUiState.lockStatus
                Column(
                    Modifier
                        .then(
                            if (blurredContent) Modifier.cloudy(
                                radius = 15
                            ) else Modifier
                        )
                        .supportWideScreen()
                        .imePadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally) {

                    // Chat messages list
                    LazyColumn(modifier = Modifier.weight(1f),
                        state = lazyListState,
                        contentPadding = PaddingValues(
                            start = paddingScreen,
                            end = paddingScreen,
                            top = paddingScreen,
                            bottom = paddingLarge)) {

                        // Built once per list content block with everything an entry needs, then
                        // called for each index with the item scope as receiver.
                        val entryItem = AIChapterChatEntryItem(chapters, currentUiState, viewModel, coroutineScope, lazyListState, stickyMessagePossibility, context, postGenerateChapterState)
                        items(chapters.size) { index ->
                            val entry = chapters[index]
                            entryItem(this, index)

                            // The hint row is added only under the last entry, and only once there
                            // are at least 3 entries. For example, with 3 entries the hint appears
                            // under index 2 and nowhere else.
                            if (stickyMessagePossibility && chapters.size >= 3 && entry == chapters.last()) {
                                Row(
                                    modifier = Modifier.alpha(0.5f),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Spacer(Modifier.size(12.dp))
                                    ChatMessageText(
                                        modifier = Modifier.weight(1f),
                                        stringResource(id = AppR.string.aiChapters_add_setWhenReadyPopup_message)
                                    )
                                    Spacer(Modifier.size(12.dp))
                                }
                            }
                        }
                    }

                    // Text input area
                    StickyTextArea(currentUiState, viewModel) {
                        // The non-empty check matters, because lastIndex is -1 for an empty list.
                        coroutineScope.launch {
                            if (chapters.isNotEmpty()) {
                                lazyListState.animateScrollToItem(chapters.lastIndex)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun FadeInChatEntry(entry: AIChapterChatEntry, viewModel: AIChapterChatViewModel, content: @Composable () -> Unit) {
    // An entry already animated (alreadyAnimated == true) starts visible, so AnimatedVisibility
    // skips its enter transition; a false or null flag starts hidden and is flipped by the effect
    // below.
    val visibleState = remember { mutableStateOf(entry.alreadyAnimated == true) }
    // Keyed on Unit, so afterChatEntryAppeared fires once per composition of this entry, and only
    // for entries that still need to animate in; the entry then animates in (alreadyAnimated is a
    // plain field, whose change recomposes nothing).
    LaunchedEffect(Unit) {
        if (visibleState.value == false) {
            viewModel.afterChatEntryAppeared(entry)
            visibleState.value = true
        }
    }
    // The entry slides in from 500 px to the left over 200 ms, while the fade runs over 500 ms;
    // the two are joined with + into one enter transition.
    val slideInAnimation = slideInHorizontally(animationSpec = tween(200)) { -500 }
    val fadeInAnimation = fadeIn(animationSpec = tween(500))
    AnimatedVisibility(visible = visibleState.value,
        enter = slideInAnimation + fadeInAnimation
    ) {
        content()
    }
}

@Composable
fun ChatEntryView(uiState: AIChapterChatUIState,
                  isUser : Boolean = false,
                  message : String,
                  date : Date? = Date(),
                  animateEntry : Boolean = false,
                  onTextAnimationFinished: (() -> Unit)? = null,
                  onEditClicked: (() -> Unit)? = null) {
    // Remembered so the formatter is not rebuilt on each recomposition; it keeps the default
    // locale from the first composition.
    val dateFormat = remember { SimpleDateFormat("HH:mm", Locale.getDefault()) }
    Row(
        Modifier
            .fillMaxWidth()
            .padding(top = 12.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        // Only coach messages get the avatar, so a user's column starts at the row's start edge.
        if (isUser == false) {
            // Nomad's icon
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .background(
                        ColorChatMessage,
                        CircleShape
                    ), // Background color
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_nomad_small),
                    contentDescription = null
                )
            }
        }
        Column(
            Modifier
                .fillMaxWidth()
                .padding(start = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

            // Sender name and date
            Row(modifier = Modifier
                .padding(end = 12.dp, bottom = 8.dp)
                .align(if (isUser) Alignment.End else Alignment.Start),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {

                // Sender name
                Text(
                    if (isUser) {
                        // A missing user name shows an empty label, not a placeholder.
                        uiState.userName ?: ""
                    } else {
                        stringResource(AppR.string.aiChapters_add_coach)
                    },
                    fontWeight = FontWeight.Bold,
                    fontSize = 14.sp
                )

                Spacer(Modifier.size(12.dp))

                // Date
                Text(date?.let { dateFormat.format(it) } ?: "", fontSize = 14.sp, color = AppTheme.textLighterColor)
            }

            // With an empty message no bubble is drawn, so ChatMessageText never runs and
            // onTextAnimationFinished is not called for this entry.
            if (message.isNotEmpty()) {
                ChatMessageText(
                    text = message,
                    animateEntry = animateEntry,
                    onEditClicked = onEditClicked,
                    onTextAnimationFinished = onTextAnimationFinished,
                    entryDate = date)
            }
        }
    }
}

@Composable
fun ChatMessageText(modifier: Modifier = Modifier,
                    text: String,
                    animateEntry: Boolean = false,
                    textAlign: TextAlign = TextAlign.Start,
                    withSuccessIcon: Boolean = false,
                    withProgressMessage: String? = null,
                    onEditClicked: (() -> Unit)? = null,
                    onTextAnimationFinished: (() -> Unit)? = null,
                    entryDate: Date? = null) {
    // Animated entries start on the thinking dots. Non-animated ones start straight on TYPING, so
    // their text shows with no dots phase.
    val animationState = remember { mutableStateOf(if (animateEntry) AIChapterChatEntry.State.THINKING else AIChapterChatEntry.State.TYPING) }
    // Keyed on text and entryDate so a new text or date restarts the thinking phase. For a
    // non-animated entry the finish callback fires right away, because no char-by-char animation
    // will call it.
    LaunchedEffect(text, entryDate) {
        if (animateEntry == false) {
            onTextAnimationFinished?.invoke()
        } else {
            animationState.value = AIChapterChatEntry.State.THINKING
            // Animated messages show the dots for 500 ms before their text starts typing.
            delay(500)
            animationState.value = AIChapterChatEntry.State.TYPING
        }
    }
    Row(modifier = modifier
        .heightIn(min = 45.dp)
        .background(ColorChatMessage, RoundedCornerShape(20.dp)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically) {

        Spacer(Modifier.size(12.dp))

        // Switching between the dots and the text cross-fades over 300 ms.
        AnimatedContent(
            targetState = animationState.value,
            transitionSpec = {
                fadeIn(animationSpec = tween(300)) togetherWith fadeOut(
                    animationSpec = tween(
                        300
                    )
                )
            }, label = "MessageAnimation") { state ->
            when (state) {
                AIChapterChatEntry.State.THINKING -> {
                    Box(modifier = Modifier
                        .padding(end = 12.dp)
                        .heightIn(min = 30.dp), contentAlignment = Alignment.Center) {
                        LoadingDotsAnimated(
                            circleSize = 6.dp,
                            spaceBetween = 4.dp,
                            travelDistance = 8.dp
                        )
                    }
                }
                AIChapterChatEntry.State.TYPING -> {
                    Row(modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically) {
                        val messageModifier = Modifier
                            .padding(vertical = 12.dp)
                            .let { modifier ->
                                // Fill the remaining width, except when the success icon is shown
                                if (withSuccessIcon == false) {
                                    modifier.weight(1f)
                                } else {
                                    modifier
                                }
                            }
                        // The text view is picked in order: char-by-char typing if animated, then
                        // AutoSizeText at 14sp if there is a progress message, else plain 16sp
                        // text. An animated message with a progress message still types. At 15 ms
                        // per character, a 200-character message takes about 3 s before
                        // onTextAnimationFinished fires.
                        if (animateEntry) {
                            TextAnimatedCharByChar(
                                text = text,
                                modifier = messageModifier,
                                typingDelayInMs = 15,
                                fontSize = 16.sp,
                                textAlign = textAlign,
                                onAnimationFinished = onTextAnimationFinished
                            )
                        } else if (withProgressMessage != null) {
                            AutoSizeText(text = text,
                                modifier = messageModifier,
                                fontSize = 14.sp,
                                textAlign = textAlign)
                        } else {
                            Text(text,
                                modifier = messageModifier,
                                fontSize = 16.sp,
                                textAlign = textAlign)
                        }

                        // The pencil is shown only when an edit callback is given, and tapping it
                        // calls that callback.
                        if (onEditClicked != null) {
                            Icon(painter = painterResource(id = R.drawable.ic_edit_pencil),
                                contentDescription = stringResource(AppR.string.common_alert_modifyButton_text),
                                modifier = Modifier
                                    .size(20.dp)
                                    .clickable { onEditClicked() },
                                tint = AppTheme.textDefaultColor)
                        }

                        // Progress bar
                        if (withProgressMessage != null) {
                            Spacer(Modifier.size(8.dp))
                            // A blank progress text still shows the spinner, only without a
                            // label.
                            if (withProgressMessage.isNotBlank()) {
                                Text(withProgressMessage, fontSize = 14.sp, textAlign = TextAlign.Center)
                                Spacer(Modifier.size(6.dp))
                            }
                            // The spinner shows for any non-null progress message, after the label
                            // if there is one.
                            CircularProgressIndicator(modifier = Modifier.size(16.dp),
                                color = AppTheme.alternateColor,
                                strokeWidth = 3.dp,
                                trackColor = grayWhite)
                        }

                        // Success icon
                        if (withSuccessIcon) {
                            Spacer(Modifier.size(5.dp))
                            // The text keeps its natural width in this case, so the check sits
                            // right after the text and does not get pushed to the edge.
                            Image(painter = painterResource(id = R.drawable.ic_stepper_checked),
                                contentDescription = null, modifier = Modifier.size(14.dp))
                        }

                        Spacer(Modifier.size(12.dp))
                    }
                }
            }
        }
    }
}

/**
 * Draws a red card with the error text and, when a retry callback is given, a tappable sync icon
 * that calls it.
 */
@Composable
fun ChatErrorView(modifier: Modifier, errorMessage: String, onClickRetry: (() -> Unit)? = null) {
    CardRow(modifier = modifier
        .fillMaxWidth()
        .padding(start = 8.dp, end = 8.dp, bottom = 12.dp),
        cardBackgroundColor = colorRedLight,
        shape = RoundedCornerShape(12.dp),
        contentHorizontalArrangment = Arrangement.Center,
        contentVerticalAlignment = Alignment.CenterVertically) {

        // Error text
        val errorMessageLabel = errorMessage.takeIf { !(errorMessage.contains(stringResource(id = AppR.string.common_webserviceError_text)) && onClickRetry != null) } ?: errorMessage + "\n" + stringResource(id = AppR.string.common_retry_action_title)
        Text(errorMessageLabel,
            modifier = Modifier.weight(1f),
            fontSize = 14.sp)

        // Refresh button
        if (onClickRetry != null) {
            Spacer(Modifier.size(12.dp))
            Icon(
                painter = painterResource(R.drawable.ic_menu_sync),
                contentDescription = stringResource(id = AppR.string.common_alert_retryButton_text),
                modifier = Modifier
                    .clickable { onClickRetry() }
                    .size(20.dp)
            )
            Spacer(Modifier.size(8.dp))
        }
    }
}

/**
 * Shown only while showDialog is true, always in the dark theme. Stay resets the flag, and leave
 * calls onConfirmExitClicked without resetting it.
 */
@Composable
private fun ExitConfirmDialog(
    showDialog: MutableState<Boolean>,
    onConfirmExitClicked: () -> Unit
) {
    if (showDialog.value) {
        ToggleDarkTheme(darkTheme = true) {
            NomadDialog(
                model = null,
                title = stringResource(id = AppR.string.aiChapters_add_closeDuringGenerationPopup_title),
                message = stringResource(id = AppR.string.aiChapters_add_closeDuringGenerationPopup_message),
                iconResId = R.drawable.nomad_leave_exit,
                cancelButtonLabel = stringResource(id = AppR.string.aiChapters_add_closeDuringGenerationPopup_stayButton),
                confirmButtonLabel = stringResource(id = AppR.string.aiChapters_add_closeDuringGenerationPopup_leaveButton),
                onCancelButtonClicked = { showDialog.value = false },
                onConfirmButtonClicked = onConfirmExitClicked
            )
        }
    }
}
