/*
 * Shows the bottom sheet of actions a parent can take on a child's quiz, driven by
 * QuizAsParentViewModel. The public QuizAsParentModal asks the view model to load data for the
 * book and observes its data and auth-token LiveData. Once a display mode is known, it builds the
 * click handlers and renders the picker sheet and a secondary dialog. Each handler either calls
 * the view model (first try, family action, share) or sets local state that opens the secondary
 * dialog or the answers sheet. The answers sheet shows view-model template data in an Android
 * WebView, and a loader flag disables and covers the picker until the screen resumes.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.quizAsParent

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Quiz
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.warmGray
import com.jaldevan.balthazar.android.ui.core.compose.utils.isFirstCharIsVowel
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizMode
import kotlinx.coroutines.launch

/**
 * Entry point that owns all the local UI state and passes only plain values and lambdas to the
 * private overload of the same name, which the compiler picks by its different parameter list.
 */
@Composable
fun QuizAsParentModal(
    libraryBookId: String?,
    parentCategory: Category?,
    quizType: ContentType?,
    quizMode: QuizMode?,
    quiz: Quiz?,
    freeFirstTry: Boolean,
    viewModel: QuizAsParentViewModel = viewModel(factory = DialogsViewModelsFactory()),
    onDismissRequest: () -> Unit
) {
    viewModel.observeCommonStates()
    // Keyed only on libraryBookId, so loadData runs once per book id; a later change to
    // parentCategory, quizType, quizMode or quiz alone does not reload.
    LaunchedEffect(libraryBookId) {
        viewModel.loadData(libraryBookId, parentCategory, quizType, quizMode, quiz)
    }
    // Kept as a MutableState object rather than a plain value so the card handlers,
    // QuizAsParentSecondaryDialog and DialogWithCloseButton all share the same flag.
    val showSecondaryDialog = remember { mutableStateOf(false) }
    // Only read by DialogError at the end of this function.
    val postAuthTokenState by viewModel.postAuthTokenState.observeAsState()
    val dataState by viewModel.dataState.observeAsState()

    val coroutineScope = rememberCoroutineScope()
    var showAnswerQuizBottomSheet by remember { mutableStateOf(false) }
    // Set to true before every onFamilyActionButtonClicked call in this function; the only place
    // that sets it back to false is the lifecycle effect below.
    var showLoader by remember { mutableStateOf(false) }

    // Hide the loader once the screen is resumed again
    val lifecycleState by LocalLifecycleOwner.current.lifecycle.currentStateFlow.collectAsState()
    // Runs again on every lifecycle state change, so coming back to RESUMED (for example after the
    // host was paused or stopped) clears the loader.
    LaunchedEffect(lifecycleState) {
        if (lifecycleState == Lifecycle.State.RESUMED) {
            showLoader = false
        }
    }

    // Nothing from this block is composed, neither the picker nor the secondary dialog, until
    // dataState holds a non-null display mode; `it` is that mode.
    dataState?.familyMemberDisplayMode?.also {

        // Falls back to an empty name while no member name is loaded.
        val memberName = dataState?.memberName ?: ""

        // Notifies the view model first, then dismisses the sheet from a coroutine.
        val onFirstTryClicked: () -> Unit = {
            viewModel.onFirstTryClicked()
            coroutineScope.launch {
                onDismissRequest()
            }
        }
        // Only the two modes with Nomad Plus access (a child who shares results, or a placeholder
        // member with Nomad Plus) go straight to the family action and show the loader. Every
        // other mode, including a null one, opens the secondary dialog instead.
        val onCardFamilyActionClicked: () -> Unit = {
            with (dataState?.familyMemberDisplayMode) {
                if (this == FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS ||
                    this == FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_WITH_NOMAD_PLUS) {
                    showLoader = true
                    viewModel.onFamilyActionButtonClicked()
                } else {
                    showSecondaryDialog.value = true
                }
            }
        }
        // Uses the same empty-string fallback for the member name as the picker.
        val onCardShareQuizClicked: () -> Unit = {
            viewModel.onShareClicked(dataState?.memberName ?: "")
        }
        // The lambda is rebuilt whenever one of these keys changes, so it never acts on a stale
        // dataState or freeFirstTry. Trace: with CHILD_NO_NOMAD_PLUS and freeFirstTry false it
        // opens the secondary dialog. With freeFirstTry true it opens the answers sheet. Any other
        // mode, such as CHILD_NOMAD_PLUS_AND_SHARE_RESULTS, opens the answers sheet directly.
        val onCardShowAnswerQuizClicked: () -> Unit = remember(
            dataState,
            freeFirstTry,
            showAnswerQuizBottomSheet,
            showSecondaryDialog
        ) {
            {
                if (dataState?.familyMemberDisplayMode == FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS
                    || dataState?.familyMemberDisplayMode == FamilyMemberDisplayMode.PLACEHOLDER_MEMBER_NO_NOMAD_PLUS
                ) {
                    if (freeFirstTry) {
                        showAnswerQuizBottomSheet = true
                    } else {
                        showSecondaryDialog.value = true
                    }
                } else {
                    showAnswerQuizBottomSheet = true
                }
            }
        }

        QuizAsParentModal(
            memberName,
            showLoader,
            freeFirstTry,
            onFirstTryClicked,
            onCardFamilyActionClicked,
            onCardShareQuizClicked,
            onCardShowAnswerQuizClicked,
            onDismissRequest,
        )

        // The dialog's button runs the same loader-plus-family-action path as the direct branch of
        // onCardFamilyActionClicked.
        QuizAsParentSecondaryDialog(
            showSecondaryDialog,
            it,
            dataState?.memberName ?: "",
            dataState?.isFamilyWithNomadPlus ?: false,
            onButtonClicked = {
                showLoader = true
                viewModel.onFamilyActionButtonClicked()
            }
        )
    }

    // The answers sheet exists in composition only while the flag is true; getQuestionsAndAnswers
    // is called again on each recomposition while it is shown.
    if (showAnswerQuizBottomSheet) {
        val webViewData = viewModel.getQuestionsAndAnswers()
        // Resetting the flag removes the sheet from composition entirely.
        val onCloseAnswerQuizBottomSheet = remember(showAnswerQuizBottomSheet) {
            {
                showAnswerQuizBottomSheet = false
            }
        }
        QuizParentQuestionAndAnswerBottomSheet(
            template = webViewData,
            onDismissRequest = onCloseAnswerQuizBottomSheet
        )
    }

    val context = LocalContext.current
    // A retry from the error dialog repeats the family action, with the loader shown again.
    DialogError(
        context,
        postAuthTokenState,
        viewModel,
        onRetryButtonClicked = {
            showLoader = true
            viewModel.onFamilyActionButtonClicked()
        },
    )
}

/**
 * Chooses the title, description, button label and icon from the display mode and whether the
 * family has Nomad Plus, then shows them in a closable card dialog.
 */
@Composable
private fun QuizAsParentSecondaryDialog(
    showDialog: MutableState<Boolean>,
    mode: FamilyMemberDisplayMode?,
    childName: String,
    isFamilyWithNomadPlus: Boolean,
    onButtonClicked: () -> Unit
) {
    DialogWithCloseButton(
        fromContext = LocalContext.current,
        showDialog = showDialog
    ) {
        // The no-Nomad-Plus texts win whenever the mode is CHILD_NO_NOMAD_PLUS or the family lacks
        // Nomad Plus. Otherwise only the two CHILD_NOMAD_PLUS modes have texts, and every other
        // mode gets an empty string. The same rule is repeated for the description, the button
        // label and the icon.
        val title = if (mode == FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS || !isFamilyWithNomadPlus) {
            stringResource(R.string.family_popin_quizAsParent_noNomadPlus_title, childName)
        } else when (mode) {
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS -> {
                stringResource(R.string.family_popin_quizAsParent_loginAsChild_title)
            }
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                stringResource(R.string.family_popin_quizAsParent_noShareResultsWithFamily_title)
            }
            else -> ""
        }
        val description = if (mode == FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS || !isFamilyWithNomadPlus) {
            stringResource(R.string.family_popin_quizAsParent_noNomadPlus_description, childName)
        } else when (mode) {
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS  -> {
                stringResource(R.string.family_popin_quizAsParent_loginAsChild_description, childName)
            }
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                stringResource(R.string.family_popin_quizAsParent_noShareResultsWithFamily_description, childName)
            }
            else -> ""
        }
        val buttonText =  if (mode == FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS || !isFamilyWithNomadPlus) {
            stringResource(R.string.common_card_nomadPlus_button)
        } else when (mode) {
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_AND_SHARE_RESULTS  -> {
                stringResource(R.string.family_popin_quizAsParent_loginAsChild_button)
            }
            FamilyMemberDisplayMode.CHILD_NOMAD_PLUS_NO_SHARE_RESULTS -> {
                stringResource(R.string.family_popin_quizAsParent_noShareResultsWithFamily_button)
            }
            else -> ""
        }
        // Example: PLACEHOLDER_MEMBER_NO_NOMAD_PLUS with isFamilyWithNomadPlus true fails the
        // first condition and matches no branch, so the title, message and label are all empty
        // strings and the icon is ic_family_results.
        CardQuizAsParent(
            title = title,
            message = description,
            buttonLabel = buttonText,
            iconResId = if (mode == FamilyMemberDisplayMode.CHILD_NO_NOMAD_PLUS || !isFamilyWithNomadPlus) {
                R.drawable.ic_nomadplus_diamant
            } else {
                R.drawable.ic_family_results
            },
            btnWithLoader = false,
            onCardClicked = onButtonClicked,
            buttonActionState = null
        )
    }
}

/**
 * Picker layout: a title, up to four action cards, and a loader overlay sized to the measured card
 * column.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun QuizAsParentModal(
    childName: String,
    showLoader: Boolean,
    freeFirstTry: Boolean,
    onCardFirstTryClicked: () -> Unit,
    onCardFamilyActionClicked: () -> Unit,
    onCardShareQuizClicked: () -> Unit,
    onCardShowAnswerQuizClicked: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Skipping the partially expanded state makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Height of the card column in pixels; it stays 0 until the first layout pass, so an overlay
    // shown before then has zero height.
    var contentHeight by remember {
        mutableStateOf(0)
    }

    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState
    ) {
        Box {
            // After each layout the column reports its pixel height, which pxToDp converts for the
            // overlay Box below.
            Column(
                modifier = Modifier
                    .padding(horizontal = paddingMedium)
                    .onGloballyPositioned { contentHeight = it.size.height }
            ) {
                Text(
                    text = stringResource(R.string.courseAndQuiz_quizResult_quizAsParentPicker_title),
                    modifier = Modifier
                        .padding(bottom = 32.dp)
                        .fillMaxWidth(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // The free first-try card, and the spacer after it, appear only when freeFirstTry
                // is true.
                if (freeFirstTry) {
                    BottomSheetCardAction(
                        stringResource(R.string.courseAndQuiz_quizResult_quizAsParentPicker_quizPreview),
                        R.drawable.ic_quiz_first_try,
                        !showLoader,
                        onCardFirstTryClicked
                    )
                    Spacer(modifier = Modifier.size(30.dp))
                }

                // The string resource variant is chosen by whether childName starts with a vowel.
                // "[icon_diams]" is passed as a format argument so the text contains the delimiter
                // that TextI18NWithIcon replaces with the diamond icon.
                BottomSheetCardAction(
                    stringResource(
                        if (isFirstCharIsVowel(childName))  R.string.courseAndQuiz_quizResult_quizAsParentPicker_accountSwitch_singular
                        else R.string.courseAndQuiz_quizResult_quizAsParentPicker_accountSwitch_plural,
                        childName,
                        "[icon_diams]"
                    ),
                    R.drawable.ic_quiz_parent_1,
                    !showLoader,
                    onCardFamilyActionClicked
                )
                Spacer(modifier = Modifier.size(30.dp))
                BottomSheetCardAction(
                    stringResource(
                        if (isFirstCharIsVowel(childName)) R.string.courseAndQuiz_quizResult_quizAsParentPicker_share_singular
                        else R.string.courseAndQuiz_quizResult_quizAsParentPicker_share_plural,
                        childName,
                        "[icon_diams]"
                    ),
                    R.drawable.ic_quiz_parent_2,
                    !showLoader,
                    onCardShareQuizClicked
                )
                Spacer(modifier = Modifier.size(30.dp))
                BottomSheetCardAction(
                    stringResource(
                        R.string.courseAndQuiz_quizResult_quizAsParentPicker_showAnswer,
                        "[icon_diams]"
                    ),
                    R.drawable.ic_quiz_parent_3,
                    !showLoader,
                    onCardShowAnswerQuizClicked
                )
                Spacer(modifier = Modifier.size(70.dp))
            }

            // The overlay sits on top of the column inside the same Box. The cards are also
            // disabled through !showLoader, so clicks are blocked whatever the overlay's size.
            if (showLoader) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(pxToDp(contentHeight))
                ) {
                    ScreenLoading()
                }
            }
        }
    }
}

/**
 * One tappable card row: the action icon, the message with its inline diamond icon, and a
 * right-arrow badge. The whole card is disabled when enabled is false.
 */
@Composable
private fun BottomSheetCardAction(
    message: String,
    iconResId: Int,
    enabled: Boolean,
    onClicked: () -> Unit
) {
    CardView(
        onClick = onClicked,
        enabled = enabled
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = iconResId),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .size(54.dp)
            )

            // iconDelimiter must match the literal used in the picker's format arguments, or the
            // marker stays as plain text.
            TextI18NWithIcon(
                message,
                iconDelimiter = "[icon_diams]",
                iconId = com.jaldevan.balthazar.android.ui.core.R.drawable.ic_nomadplus_diamant,
                modifier = Modifier
                    .weight(1f, true)
                    .padding(end = 12.dp),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )

            // Fixed 23 by 25 dp rounded badge in the theme's alternate light colour holding the
            // tinted arrow.
            Box(
                modifier = Modifier
                    .padding(end = 12.dp)
                    .background(AppTheme.alternateLightColor, RoundedCornerShape(5.dp))
                    .height(25.dp)
                    .width(23.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .size(8.dp)
                        .align(Alignment.Center),
                    tint = AppTheme.alternateColor
                )
            }
        }
    }

}

/**
 * Full-height sheet with a white background and no dimming scrim. It shows the quiz questions and
 * answers in a WebView under a custom header that replaces the drag handle with a title and a
 * close icon.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QuizParentQuestionAndAnswerBottomSheet(
    template: BaseMustacheData?,
    onDismissRequest: () -> Unit
) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = Modifier.systemBarsPadding(),
        sheetState = sheetState,
        containerColor = Color.White,
        scrimColor = Color.Transparent,
        dragHandle = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(top = 12.dp),
                contentAlignment = Alignment.TopEnd
            ) {
                Text(
                    text = stringResource(R.string.courseAndQuiz_quizResult_record_text),
                    modifier = Modifier.fillMaxWidth().padding(paddingSmall),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_close_white_24dp),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = paddingMedium)
                        .padding(horizontal = 0.dp, vertical = paddingSmall)
                        .clickable {
                            // The close icon first animates the sheet hidden and calls
                            // onDismissRequest only once the sheet is no longer visible. If the
                            // hide is interrupted and the sheet stays visible, the caller's flag
                            // is left unchanged and the sheet remains.
                            coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                                if (!sheetState.isVisible) {
                                    onDismissRequest()
                                }
                            }
                        },
                    colorFilter = ColorFilter.tint(warmGray)
                )
            }
        }
    ) {
        // The factory builds the WebView once from the template given at that time. Because update
        // is empty, a later template value is not applied to the existing view.
        AndroidView (
            factory = QuizParentWebViewFactory(template),
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .systemBarsPadding()
                .padding(bottom = 40.dp)
                .background(Color.White)
                .padding(horizontal = paddingMedium),
            update = {}
        )
    }
}
