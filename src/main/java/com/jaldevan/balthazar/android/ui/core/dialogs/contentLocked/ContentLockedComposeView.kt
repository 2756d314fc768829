/*
 * Shows a modal bottom sheet telling the user that a piece of content is locked, with a subscribe
 * action, an optional share action and an optional flow for sending a parent's email address.
 * ContentLockedComposeView builds the sheet, draws a header illustration picked from the content
 * type and the locked-content API value, and then swaps between two pages through CrossSlide. The
 * page is chosen by a remembered string key. A direction flag is written together with that key,
 * so the slide runs forward or backward. The first page reports the user's choices through
 * callbacks. The second page holds the email text and sends it back to the caller, which reports
 * the validation result and the send progress through the two LiveData parameters.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData
import androidx.compose.runtime.MutableState
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.components.BTextFields
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LottieLocalImageView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDarkBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorDarkBackgroundLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.theme.ToggleDarkTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.useDarkMode
import com.jaldevan.balthazar.android.ui.core.compose.utils.CrossSlide
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.convertTextI18nHTML
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp

/**
 * Hosts both pages in one sheet and owns the state they share: the current page key, the slide
 * direction and the typed parent email. This state lives here rather than in the pages, so it
 * survives while CrossSlide swaps one page out for the other.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContentLockedComposeView(
    displayInviteParent: Boolean,
    forContentType: ContentType?,
    forLockedContentValue: String?,
    postParentEmailState: MutableLiveData<RemoteDataState<Boolean?>?>,
    bottomPadding: MutableState<Int>,
    emailValidState: MutableLiveData<Pair<Boolean, Boolean>>,
    onDismiss: () -> Unit,
    onShare: (String) -> Unit,
    onSubscribe: () -> Unit,
    onInviteParent: (email: String) -> Unit,
    checkEmail: (mail: String, checkFormat: Boolean) -> Unit,
    onShareParentOpened: () -> Unit
) {
    // skipPartiallyExpanded makes the Material 3 sheet go straight between hidden and fully
    // expanded, with no half-open stop.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Turns the LiveData into Compose state so each new value recomposes the second page. The
    // value is null until the LiveData holds something, and the second page accepts null for both.
    val postParentEmail = postParentEmailState.observeAsState()
    val emailValid = emailValidState.observeAsState()

    // remember keeps the MutableState instance from the first composition; reading its value later
    // still picks up changes to that same instance.
    val bottomPaddingState = remember { bottomPadding }
    // Passed to CrossSlide as its reverse flag; set to true only by the back arrow on the second
    // page and to false by the invite-parent card.
    val isBackNavigation = remember { mutableStateOf(false) }
    // Keys used to pick the page: index 0 is the first page and index 1 is the email page.
    val contStatesNames = arrayOf("A", "B")
    val currentState = remember { mutableStateOf(contStatesNames[0]) }

    // Kept at this level so an email typed on the second page is still there after going back to
    // the first page and returning.
    val parentEmailValue = remember { mutableStateOf("") }
    // True when either the content type or the locked API value names AI chapters; for example a
    // null type with the AI chapters API value still counts.
    val isAiChapters = forContentType == ContentType.AI_CHAPTERS || ContentType.AI_CHAPTERS.apiValue() == forLockedContentValue

    ToggleDarkTheme(isAiChapters) {
        // AI chapters use the dark background; other content uses the theme card color. The result
        // is only handed to the first page.
        val backgroundColor = if (isAiChapters) colorDarkBackground else AppTheme.cardBackgroundColor

        NomadBottomSheet(onDismissRequest = onDismiss,
            sheetState = state,
            scrimColor = Color.Transparent
        ) {

            // The vertical scroll lets the combined header and page scroll inside the sheet when
            // they are taller than the space it has.
            Column(
                modifier = Modifier
                    .padding(horizontal = paddingMedium)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                // Same test as isAiChapters: AI chapters get their own header with an animation
                // and a white close icon instead of an illustration.
                if (forContentType == ContentType.AI_CHAPTERS || ContentType.AI_CHAPTERS.apiValue() == forLockedContentValue) {
                    AIChapterLockedImage(this, onDismiss)
                } else {
                    Box(
                        modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart
                    ) {
                        // Only when FlavorUtils.isAppUnique() returns true does the illustration
                        // depend on the content; otherwise one generic image is used for
                        // everything.
                        if (FlavorUtils.isAppUnique()) {
                            // The first matching branch wins, so API-value checks beat
                            // content-type checks. For example, type PRACTICE with the quiz API
                            // value gives the quiz image. The revision-sheet drawable is the
                            // fallback and is also tested below to choose the layout.
                            val drawableId = when {
                                ContentType.EXERCISE_PAIRING.apiValue() == forLockedContentValue -> R.drawable.ic_content_locked_pairing
                                ContentType.EXERCISE_FLASHCARD.apiValue() == forLockedContentValue -> R.drawable.mini_tuto_exerciseflashcard_heads
                                ContentType.QUIZ.apiValue() == forLockedContentValue -> R.drawable.mini_tuto_exercisequiz
                                forContentType == ContentType.COURSE_VIDEO || ContentType.COURSE_VIDEO_ON_DEMAND.apiValue() == forLockedContentValue -> R.drawable.mini_tuto_coursevideo
                                forContentType == ContentType.PRACTICE -> R.drawable.mini_tuto_practice
                                forContentType == ContentType.ANNALS -> R.drawable.mini_tuto_annals
                                ContentType.DICTATION.apiValue() == forLockedContentValue -> R.drawable.ic_content_locked_dictation
                                else -> R.drawable.img_revision_sheet
                            }
                            // Specific illustrations are centered and capped at 300 by 220 dp.
                            // ContentScale.Inside scales them down when too big and never enlarges
                            // them. The fallback image stretches to the full width instead.
                            if (drawableId != R.drawable.img_revision_sheet) {
                                Image(
                                    painter = painterResource(id = drawableId),
                                    contentDescription = null,
                                    contentScale = ContentScale.Inside,
                                    modifier = Modifier
                                        .widthIn(max = 300.dp)
                                        .heightIn(max = 220.dp)
                                        .padding(vertical = 12.dp)
                                        .align(Alignment.Center)
                                )
                            } else {
                                Image(
                                    painter = painterResource(id = R.drawable.img_revision_sheet),
                                    contentDescription = null,
                                    contentScale = ContentScale.FillWidth,
                                    modifier = Modifier.fillMaxWidth(),
                                )
                            }
                        } else {
                            Image(
                                painter = painterResource(id = R.drawable.ic_content_locked_generic),
                                contentDescription = null,
                                contentScale = ContentScale.FillWidth,
                                modifier = Modifier
                                    .width(200.dp)
                                    .padding(vertical = 12.dp)
                                    .align(Alignment.Center)
                            )
                        }

                        // Declared after the illustration inside the Box, so the close icon is
                        // drawn on top of it at the top-end corner; tapping it calls onDismiss,
                        // the same callback as the sheet's own dismiss request.
                        Image(
                            painter = painterResource(id = R.drawable.ic_close_black_24dp),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(horizontal = 10.dp)
                                .padding(bottom = 10.dp)
                                .clickable { onDismiss() }
                                .align(Alignment.TopEnd)
                        )
                    }
                }

                // CrossSlide receives the current page key and the direction flag; the lambda maps
                // each key to its page.
                CrossSlide(
                    currentState.value,
                    reverseAnimation = isBackNavigation
                ) { screen ->
                    when (screen) {

                        contStatesNames[0] -> ContentLockedFirstPage(
                            backgroundColor,
                            displayInviteParent,
                            forContentType,
                            forLockedContentValue,
                            bottomPaddingState.value,
                            {
                                // The callback runs before the page changes. The direction is set
                                // to forward in the same click as the key change, so the next
                                // composition sees both together.
                                onShareParentOpened()
                                isBackNavigation.value = false
                                currentState.value = contStatesNames[1]
                            },
                            onSubscribe,
                            onShare
                        )

                        // The parent-email page gets the shared email state, the latest send and
                        // validation values and its three texts from resources. No share callback
                        // is passed, so its optional share button stays hidden here.
                        contStatesNames[1] -> ContentLockedSecondPage(
                            parentEmailValue,
                            postParentEmail.value,
                            bottomPaddingState.value,
                            {
                                // Marking the move as backward before switching the key makes the
                                // slide run in reverse when returning to the first page.
                                isBackNavigation.value = true
                                currentState.value = contStatesNames[0]
                            },
                            onInviteParent,
                            emailValid.value,
                            checkEmail,
                            stringResource(R.string.family_childParentInvitation_parentEmail_title),
                            stringResource(R.string.family_childParentInvitation_parentEmail_description),
                            stringResource(R.string.common_validate)
                        )
                    }
                }
            }
        }
    }
}


/**
 * First page: a message about the locked content, a subscribe button and, when displayInviteParent
 * is true, a share button plus a card that opens the parent-email page through onInviteParents.
 * The explanatory text is chosen by the same mix of API-value and content-type checks used for the
 * header.
 */
@Composable
fun ContentLockedFirstPage(
    backgroundColor: Color,
    displayInviteParent: Boolean,
    forContentType: ContentType?,
    forLockedContentValue: String?,
    bottomPadding: Int,
    onInviteParents: () -> Unit,
    onValidate: () -> Unit,
    onShare: (String) -> Unit,
) {

    // Read once per composition; it drives button style, card border, text and arrow colors below.
    val useDarkMode = useDarkMode()

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Only used by getLabel for the invite-parent title.
        val context = LocalContext.current
        // Non-AI content gets one centered message. Inside the when, API-value checks come first:
        // type ESSENTIAL with the dictation API value shows the dictation label, not the essential
        // one. The text is passed through convertTextI18nHTML before display.
        if (forContentType != ContentType.AI_CHAPTERS && ContentType.AI_CHAPTERS.apiValue() != forLockedContentValue) {
            Spacer(Modifier.height(paddingSmall))
            Text(
                modifier = Modifier,
                text = convertTextI18nHTML(
                    stringResource(
                        id = when {
                            ContentType.EXERCISE_PAIRING.apiValue() == forLockedContentValue -> R.string.courseAndQuiz_contentScreen_locked_label_exercise_pairing
                            ContentType.EXERCISE_FLASHCARD.apiValue() == forLockedContentValue -> R.string.courseAndQuiz_contentScreen_locked_label_exercise_flashcard
                            ContentType.DICTATION.apiValue() == forLockedContentValue -> R.string.courseAndQuiz_contentScreen_locked_label_dictation
                            forContentType == ContentType.ESSENTIAL -> R.string.courseAndQuiz_contentScreen_locked_label_essential
                            forContentType == ContentType.PRACTICE -> R.string.courseAndQuiz_contentScreen_locked_label_practice
                            forContentType == ContentType.ADAPTIVE -> R.string.courseAndQuiz_contentScreen_locked_label_adaptive
                            else -> R.string.courseAndQuiz_contentScreen_locked_label
                        }
                    )
                ),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        } else {
            // The flag is true only when the locked API value is AI chapters. When only the
            // content type is AI_CHAPTERS, the add-screen texts are shown instead of the
            // content-screen ones.
            AIChapterLockedTexts(
                this,
                ContentType.AI_CHAPTERS.apiValue() == forLockedContentValue
            )
        }
        Spacer(Modifier.height(paddingLarge))

        // Buttons
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(paddingSmall),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The subscribe button is always shown; its onValidate is the caller's onSubscribe.
            ColoredLargeButton(
                modifier = Modifier
                    .supportWideScreen()
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .padding(bottom = paddingSmaller),
                label = stringResource(R.string.courseAndQuiz_contentScreen_locked_subscribeButton),
                backgroundColor = AppTheme.alternateColor,
                onClick = onValidate
            )

            if (displayInviteParent) {
                // Resolved during composition because stringResource is composable and cannot be
                // called inside the click lambda. The four practice-related types share one
                // message; for example PRACTICE_SUBJECT_PDF gets the practice text. Any type not
                // listed gets the generic message.
                val shareMessageResId = when {
                    ContentType.EXERCISE_PAIRING.apiValue() == forLockedContentValue -> R.string.courseAndQuiz_contentScreen_locked_shareMessage_exercise_pairing
                    ContentType.EXERCISE_FLASHCARD.apiValue() == forLockedContentValue -> R.string.courseAndQuiz_contentScreen_locked_shareMessage_exercise_flashcard
                    forContentType == ContentType.ESSENTIAL -> R.string.courseAndQuiz_contentScreen_locked_shareMessage_essential
                    forContentType == ContentType.ANNALS -> R.string.courseAndQuiz_contentScreen_locked_shareMessage_annale
                    forContentType == ContentType.PRACTICE || forContentType == ContentType.PRACTICE_TOOLKIT_PDF || forContentType == ContentType.PRACTICE_CORRECTION_PDF || forContentType == ContentType.PRACTICE_SUBJECT_PDF -> R.string.courseAndQuiz_contentScreen_locked_shareMessage_practice
                    forContentType == ContentType.AI_CHAPTERS || ContentType.AI_CHAPTERS.apiValue() == forLockedContentValue -> R.string.courseAndQuiz_contentScreen_locked_shareMessage_aiChapters
                    else -> R.string.courseAndQuiz_contentScreen_locked_shareMessage
                }
                val shareMessage = stringResource(shareMessageResId)
                // Dark mode gets a filled button on the lighter dark color; otherwise a bordered
                // button uses the alternate color and the page background.
                if (useDarkMode) {
                    ColoredLargeButton(
                        modifier = Modifier
                            .supportWideScreen()
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp),
                        label = stringResource(R.string.courseAndQuiz_contentScreen_locked_shareButton),
                        drawableEnd = R.drawable.ic_share_locked,
                        backgroundColor = colorDarkBackgroundLight,
                        onClick = { onShare.invoke(shareMessage) }
                    )
                } else {
                    ColoredBorderButton(
                        modifier = Modifier
                            .supportWideScreen()
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp),
                        buttonBorderColor = AppTheme.alternateColor,
                        label = stringResource(R.string.courseAndQuiz_contentScreen_locked_shareButton),
                        onClick = { onShare.invoke(shareMessage) },
                        drawableEnd = R.drawable.ic_share_locked,
                        backgroundColor = backgroundColor,
                    )
                }
            }
        }
        // The invite-parent title and card appear only when the caller allows inviting a parent,
        // matching the share button above.
        if (displayInviteParent) {
            Spacer(Modifier.height(paddingLarge))
            Text(
                modifier = Modifier
                    .padding(top = paddingSmall)
                    .supportWideScreen()
                    .fillMaxWidth(),
                text = getLabel(
                    context,
                    R.string.courseAndQuiz_contentScreen_locked_sendParentInfo_title
                ),
                color = if (useDarkMode) Color.White else AppTheme.alternateColor,
                fontSize = 18.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(12.dp))
            // Tapping anywhere on the card calls onInviteParents, which in
            // ContentLockedComposeView moves to the email page. The card is bordered only outside
            // dark mode.
            CardRow(
                onClick = onInviteParents,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                contentVerticalAlignment = Alignment.CenterVertically,
                border = if (useDarkMode) null else AppTheme.cardBorder,
                cardBackgroundColor = if (useDarkMode) colorDarkBackgroundLight else backgroundColor
            ) {
                // weight(1f) gives the image and label all the width left after the arrow, which
                // keeps the arrow at the end of the card.
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentHeight()
                ) {
                    Image(
                        modifier = Modifier.size(63.dp),
                        painter = painterResource(id = R.drawable.ic_mail_love),
                        contentDescription = null,
                        contentScale = ContentScale.Fit
                    )
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 10.dp),
                        text = stringResource(R.string.courseAndQuiz_contentScreen_locked_sendParentInfo_label)
                    )
                }

                // The arrow sits on an alternate light pill outside dark mode; in dark mode it has
                // a transparent background and a white tint.
                Image(
                    modifier = Modifier
                        .height(30.dp)
                        .background(
                            if (useDarkMode) Color.Transparent else AppTheme.alternateLightColor,
                            shape = AppTheme.cardShape
                        )
                        .padding(horizontal = 12.dp)
                        .padding(vertical = 8.dp),
                    painter = painterResource(R.drawable.ic_arrow_right),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(if (useDarkMode) Color.White else AppTheme.alternateColor)
                )
            }
        }
        // bottomPadding is converted with pxToDp and added as bottom space below the page content.
        Spacer(Modifier.height(pxToDp(bottomPadding)))
    }
}


/**
 * Email-entry page, also usable outside this sheet: its share button and the message under it are
 * optional and only appear when onShareButtonClicked is given. Each edit is written to
 * mutableEmail and reported to checkEmail, and the validate button's enabled state comes back
 * through emailValidState.
 */
@Composable
fun ContentLockedSecondPage(
    mutableEmail: MutableState<String>,
    postParentEmailState: RemoteDataState<Boolean?>?,
    bottomPadding: Int,
    onBackPage: () -> Unit,
    onValidate: (String) -> Unit,
    emailValidState: Pair<Boolean, Boolean>?,
    checkEmail: (mail: String, checkFormat: Boolean) -> Unit,
    title: String,
    message: String,
    validateButtonLabel: String,
    onShareButtonClicked: (() -> Unit)? = null,
    useShareButtonLabelForGoodScore: Boolean = false,
    afterShareButtonMessage: String? = null
) {

    // remember keeps the first state instance passed in, so edits go to that instance and are
    // visible to the caller that owns it.
    val emailVal = remember { mutableEmail }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(Modifier.height(20.dp))
        // The right-arrow drawable turned 180 degrees serves as the back button and calls
        // onBackPage.
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier
                .rotate(180f)
                .clickable { onBackPage.invoke() }
        )
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth(),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(paddingMedium))

        Text(
            text = message,
            modifier = Modifier
                .padding(bottom = 6.dp)
                .fillMaxWidth(),
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )

        // With a share callback, the button label depends on useShareButtonLabelForGoodScore, and
        // afterShareButtonMessage, when not null, is shown under the button.
        if (onShareButtonClicked != null) {
            AlternateColorBorderButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 18.dp, bottom = 16.dp),
                label = stringResource(
                    if (useShareButtonLabelForGoodScore) R.string.courseAndQuiz_exerciseResult_shareParentsPopin_share_button_good else R.string.courseAndQuiz_exerciseResult_shareParentsPopin_share_button_bad
                ),
                drawableEnd = R.drawable.ic_share_sponsorinfo,
                onClick = onShareButtonClicked
            )
            if (afterShareButtonMessage != null) {
                Text(
                    text = afterShareButtonMessage,
                    modifier = Modifier
                        .padding(top = 5.dp, bottom = 10.dp)
                        .fillMaxWidth(),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        }

        Spacer(Modifier.height(paddingMedium))

        // The field never marks itself invalid; validity is shown only through the validate
        // button. Each keystroke stores the text, then calls checkEmail with false as the
        // checkFormat argument.
        BTextFields(
            value = emailVal.value,
            textColor = AppTheme.textFieldInputColor,
            isInvalid = false,
            isMandatory = true,
            hintText = stringResource(id = R.string.form_email),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            onValueChange = {
                emailVal.value = it
                checkEmail.invoke(emailVal.value, false)
            },
        )


        Spacer(Modifier.height(paddingLarge))

        // The validate button is enabled only when the first value of emailValidState is true. A
        // null pair counts as disabled. A click sends the current text to onValidate, and
        // postParentEmailState is passed to the button as its state.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.spacedBy(paddingSmall),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {

            // Buttons
            ColoredCircularProgressButton(
                modifier = Modifier
                    .supportWideScreen()
                    .fillMaxWidth(),
                label = validateButtonLabel,
                onClick = { onValidate.invoke(emailVal.value) },
                enabled = emailValidState?.first ?: false,
                buttonBackgroundColor = AppTheme.alternateColor,
                state = postParentEmailState
            )
        }

        // Same bottom space as the first page, with the pixel value converted by pxToDp.
        Spacer(Modifier.height(pxToDp(bottomPadding)))
    }
}

/**
 * Takes the caller's ColumnScope so the close icon can use align(Alignment.End), a modifier that
 * only exists inside a Column scope; it is called with this from the sheet's Column.
 */
@Composable
private fun AIChapterLockedImage(
    scope: ColumnScope,
    onDismiss: () -> Unit
) {
    Icon(
        painter = painterResource(id = R.drawable.ic_close_black_24dp),
        contentDescription = null,
        modifier = with(scope) {
            Modifier
                .padding(horizontal = 10.dp)
                .padding(bottom = 10.dp)
                .clickable { onDismiss.invoke() }
                .align(Alignment.End)
        },
        tint = Color.White
    )
    // A 102 dp rounded square in the lighter dark color holds the local Lottie animation,
    // centered.
    Box(
        modifier = Modifier
            .size(102.dp)
            .background(color = colorDarkBackgroundLight, shape = RoundedCornerShape(15.dp)),
        contentAlignment = Alignment.Center
    ) {
        LottieLocalImageView(
            Modifier, R.raw.lottie_ai_magic
        )
    }
    Spacer(Modifier.size(25.dp))
}

/**
 * Shows a bold title and a message for AI chapters. Both come from the content-screen strings when
 * isLockedForContent is true and from the add-screen strings otherwise.
 */
@Composable
private fun AIChapterLockedTexts(
    scope: ColumnScope,
    isLockedForContent: Boolean,
) {
    TextI18NWithStrongAsExtraBold(
        text = stringResource(
            if (isLockedForContent) R.string.aiChapters_contentScreen_locked_label
            else R.string.aiChapters_addScreen_locked_label
        ),
        modifier = Modifier.padding(top = 25.dp, bottom = 27.dp),
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
    )
    // The message goes through convertTextI18nHTML before display, like the non-AI label on the
    // first page.
    Text(
        text = convertTextI18nHTML(
            stringResource(
                if (isLockedForContent) R.string.aiChapters_contentScreen_locked_message
                else R.string.aiChapters_addScreen_locked_message
            )
        ),
        modifier = Modifier
            .padding(bottom = 20.dp),
        fontSize = 16.sp,
        textAlign = TextAlign.Center
    )
}
