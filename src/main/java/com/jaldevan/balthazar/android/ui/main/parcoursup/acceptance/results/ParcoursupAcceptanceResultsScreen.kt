/*
 * Shows the results of an acceptance estimate as a scrollable list of formation cards under a
 * header with the average grade, the number of formations and add and delete buttons. The view
 * model is told to load each time the screen starts, and its `uiState` decides what is drawn: a
 * loading step, the result list, or the same step in failure mode with a retry. Delete mode is
 * state held by the view model, so the header button, the overlaid cancel button and each card's
 * delete icon all stay in step. Tapping a card stores that formation in local remembered state and
 * raises a flag, and that flag opens a dialog with the formation's no-data text.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.results

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardIconButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.components.GradientCircularProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.ColorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.ColorRedLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.ColorWhiteFoundation
import com.jaldevan.balthazar.android.ui.core.compose.theme.PaddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.parcoursup.ParcoursupViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps.StepLoadingResults
import com.jaldevan.jaldevan.R
import kotlin.math.roundToInt

/**
 * Entry composable for the results list; `comingFromForm` is forwarded unchanged to every
 * `loadData` call, both on start and on retry after a failure.
 */
@Composable
fun ParcoursupAcceptanceResultsScreen(
    comingFromForm: Boolean = false,
    viewModel: ParcoursupAcceptanceResultsViewModel = viewModel(factory = ParcoursupViewModelsFactory())
) {

    observeCommonStates(viewModel)

    // Runs on every ON_START, not just the first composition, so the data is fetched again each
    // time the screen comes back to the foreground.
    LifecycleEventEffect(Lifecycle.Event.ON_START) {
        viewModel.loadData(comingFromForm)
    }

    val context = LocalContext.current
    // Reading `.value` here makes every new `RemoteDataState` recompose the whole `when`;
    // collection pauses while the lifecycle is below STARTED.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle().value
    // Kept as the state holder rather than its value, so `.value` is read inside each child and a
    // toggle recomposes the cards, footer padding and cancel button.
    val deleteModeEnabled = viewModel.deleteModeEnabled
    // Uses `remember`, not `rememberSaveable`, so an open dialog and its selection are lost on a
    // configuration change.
    val noDataPopupState = remember { mutableStateOf(false) }
    // Set together with `noDataPopupState` by a card click; the dialog reads its labels and name
    // from here.
    val selectedFormation = remember { mutableStateOf<ParcoursupFormation?>(null) }

    when (uiState) {

        is RemoteDataState.Loading -> {
            // Nothing to retry while loading, so the retry callback is a no-op.
            StepLoadingResults(RemoteDataState.Loading) { }
        }

        is RemoteDataState.Success -> {

            // Inside the `LazyListScope` lambdas, `this@with` names the result explicitly for
            // `averageGrade`, `results` and `disclaimer`.
            with(uiState.result) {

                // A `Box` lets the cancel-delete button float over the bottom of the list instead
                // of taking a row in it.
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .supportWideScreen()
                        .padding(horizontal = PaddingScreen)
                ) {

                    LazyColumn(
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .fillMaxSize()
                    ) {

                        // Header section
                        item(key = "HEADER") {
                            // `itemsCount` is the full size of `results`, so the header count
                            // changes as soon as a deletion changes the list.
                            HeaderContent(
                                averageGradeValue = this@with.averageGrade,
                                itemsCount = this@with.results.count(),
                                onAverageGradeEditClicked = viewModel::onEditAverageGradeButtonClicked,
                                addButtonEnabled = this@with.addMoreFormationEnabled,
                                onAddClicked = viewModel::onAddButtonClicked,
                                onDeleteClicked = viewModel::onDeleteButtonClicked
                            )
                        }

                        // Items
                        itemsIndexed(results) { _, item ->

                            CardFormationResult(
                                result = item,
                                deleteModeEnabled = deleteModeEnabled.value,
                                onDeleteItemClicked = {
                                    viewModel.deleteFormation(item)
                                },
                                onClicked = {
                                    selectedFormation.value = item
                                    noDataPopupState.value = true
                                }
                            )
                        }

                        // Footer section
                        item(key = "FOOTER") {
                            // The disclaimer shows only when it is non-blank and at least one
                            // result exists; null, blank or an empty list each fall through to a
                            // 10dp spacer.
                            this@with.disclaimer?.takeIf { it.isNotBlank() && results.isNotEmpty() }
                                ?.let {
                                    // The bottom padding grows to 100dp in delete mode so the last
                                    // content can scroll clear of the cancel button overlaid 20dp
                                    // above the bottom edge.
                                    CardBox(
                                        modifier = Modifier.padding(
                                            top = 0.dp,
                                            bottom = if (deleteModeEnabled.value) 100.dp else 30.dp
                                        ),
                                        shape = RoundedCornerShape(14.dp),
                                        cardBackgroundColor = AppTheme.alternateColor.copy(alpha = 0.05f)
                                    ) {
                                        Text(
                                            modifier = Modifier.fillMaxWidth(),
                                            text = it,
                                            fontStyle = FontStyle.Italic,
                                            fontWeight = FontWeight.W400,
                                            fontSize = 12.sp
                                        )
                                    }
                                } ?: Spacer(modifier = Modifier.size(10.dp))
                        }
                    }

                    // Delete mode - layer cancel delete mode
                    if (deleteModeEnabled.value) {
                        // Calls the same handler as the header delete button, so both controls go
                        // through `onDeleteButtonClicked`; it is drawn only while delete mode is
                        // on.
                        ColoredButton(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                                .padding(bottom = 20.dp),
                            label = stringResource(R.string.parcoursup_formationList_cancelDeleteModeButton),
                            onClick = viewModel::onDeleteButtonClicked,
                            buttonBackgroundColor = ColorRedLight,
                            fontSize = 16.sp,
                            contentColor = ColorRedButton,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }
        }

        is RemoteDataState.Failure -> {

            // Passes the error to the shared loading step, and retry reloads with the same
            // `comingFromForm` flag as the first load.
            StepLoadingResults(RemoteDataState.Failure(uiState.error)) {
                viewModel.loadData(comingFromForm)
            }
        }
        else -> {}
    }

    // Popup no data
    if (noDataPopupState.value) {

        // Prefers the long label and falls back to the short one. The elvis only skips null: an
        // empty but non-null `noDataLabel` hides a set `noDataShortLabel`, and the dialog below is
        // then skipped.
        val noDataLabel = selectedFormation.value?.noDataLabel ?: selectedFormation.value?.noDataShortLabel

        // If a card with no usable label is tapped, the flag is still raised but no dialog is
        // drawn.
        if (!noDataLabel.isNullOrBlank()) {

            // Receives the `MutableState` itself rather than a Boolean; the title falls back to an
            // empty string when the formation has no name.
            SimpleDialog(
                fromContext = context,
                showDialog = noDataPopupState,
                title = selectedFormation.value?.name ?: "",
                message = noDataLabel
            )
        }
    }
}

/**
 * Stateless header: it takes values and callbacks only, and every action goes back to the caller,
 * which wires them to the view model.
 */
@Composable
private fun HeaderContent(
    averageGradeValue: Float?,
    itemsCount: Int,
    onAverageGradeEditClicked: () -> Unit,
    addButtonEnabled: Boolean,
    onAddClicked: () -> Unit,
    onDeleteClicked: () -> Unit
) {

    Column(
        modifier = Modifier.fillMaxWidth()
    ) {

        // Title
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(top = 40.dp, bottom = 16.dp)
        ) {
            Text(
                text = stringResource(id = R.string.parcoursup_formationList_profile_title),
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp
            )
        }

        // Average grade
        HeaderButton(
            iconResId = com.jaldevan.balthazar.android.R.drawable.ic_star_outlined,
            onClicked = onAverageGradeEditClicked
        ) {

            // A null grade shows the " — " placeholder in place of a formatted number, and the
            // formatted value is placed into the localized string.
            val averageGradeFormatted =
                averageGradeValue?.let { FormatUtils.averageGradeFormatter.format(it) }
                    ?: " — "

            Text(
                text = stringResource(
                    id = R.string.parcoursup_formationList_profile_averageGrade,
                    averageGradeFormatted
                ),
                fontSize = 12.sp
            )

            Spacer(modifier = Modifier.size(8.dp))

            Icon(
                painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_edit_outlined),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = AppTheme.textLighterColor
            )
        }

        // Buttons
        Row(
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp)
        ) {

            // Formations count
            HeaderButton(iconResId = com.jaldevan.balthazar.android.R.drawable.ic_schools, onClicked = { }) {

                // Uses the plural string only for counts above one, so 0 and 1 both use the
                // singular form, and 2 uses the plural.
                val text =
                    if (itemsCount > 1) {
                        stringResource(
                            R.string.parcoursup_formationList_profile_formationCount_plural,
                            itemsCount
                        )
                    } else {
                        stringResource(
                            R.string.parcoursup_formationList_profile_formationCount_singular,
                            itemsCount
                        )
                    }

                Text(
                    text = text,
                    color = AppTheme.alternateColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // The weighted spacer takes all remaining width and pushes the add and delete buttons
            // to the right edge of the row.
            Spacer(modifier = Modifier.weight(1f))

            // Add More
            CardIconButton(
                modifier = Modifier
                    .size(38.dp)
                    .alpha(if (addButtonEnabled) 1f else 0.3f),
                roundedCorderRadius = 12.dp,
                onClicked = if (addButtonEnabled) onAddClicked else null,
                backgroundColor = ColorWhiteFoundation
            ) {
                // When `addButtonEnabled` is false, the enclosing button is dimmed to 0.3 alpha
                // and gets a null click handler, so it stays visible but cannot be tapped.
                Icon(
                    painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_add_more_formations),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                )
            }

            // Fixed 10dp gap so the add and delete buttons do not touch.
            Spacer(modifier = Modifier.size(10.dp))

            // Delete
            CardIconButton(
                modifier = Modifier.size(38.dp),
                roundedCorderRadius = 12.dp,
                onClicked = onDeleteClicked,
                backgroundColor = ColorRedLight
            ) {
                Icon(
                    painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_delete),
                    contentDescription = null,
                    modifier = Modifier.size(12.dp),
                )
            }
        }
    }
}

/**
 * Tappable pill with a small white icon tile, the caller's text and a trailing gap. The 38dp
 * minimum height matches the 38dp icon buttons beside it in the header row. The tile gets an empty
 * click handler, and the action given in `onClicked` is attached to the row.
 */
@Composable
private fun HeaderButton(
    iconResId: Int,
    onClicked: () -> Unit,
    textComposable: @Composable () -> Unit
) {

    CardRow(
        modifier = Modifier.heightIn(min = 38.dp),
        onClick = onClicked,
        shape = RoundedCornerShape(6.dp),
        contentVerticalAlignment = Alignment.CenterVertically
    ) {

        CardIconButton(
            modifier = Modifier.size(20.dp),
            roundedCorderRadius = 3.dp,
            onClicked = { },
            backgroundColor = ColorWhiteFoundation
        ) {
            Icon(
                painter = painterResource(iconResId),
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = Color.Black
            )
        }

        Spacer(modifier = Modifier.size(10.dp))

        // The caller's content is placed in the row's scope, so several children, like the grade
        // text plus edit icon, line up horizontally.
        textComposable()

        Spacer(modifier = Modifier.size(6.dp))
    }
}

/**
 * One result card with three columns: the formation's texts on the left, then either the short
 * no-data text or an offer-rate gauge, then a narrow column for the delete and arrow icons.
 */
@Composable
internal fun CardFormationResult(
    result: ParcoursupFormation,
    deleteModeEnabled: Boolean,
    onDeleteItemClicked: () -> Unit,
    onClicked: () -> Unit
) {

    // `IntrinsicSize.Min` gives the row a definite height taken from its content, so the
    // `fillMaxHeight` right column and button box stretch to the tallest column instead of being
    // unbounded.
    CardRow(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(vertical = 10.dp),
        onClick = onClicked,
        shape = RoundedCornerShape(10.dp),
        contentVerticalAlignment = Alignment.CenterVertically
    ) {

        // LEFT section
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = 5.dp, top = 5.dp, end = 5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // School name
            result.schoolName?.let {
                Text(
                    text = it,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W500
                )
                // Each spacer sits inside its field's `let`, so a missing school name, name or
                // academy removes both the text and its gap.
                Spacer(modifier = Modifier.size(18.dp))
            }
            // Formation name
            result.name?.let {
                Text(
                    text = it,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.size(12.dp))
            }
            // Academy
            result.academy?.let {
                TagLocation(location = it)
            }
        }

        // A non-blank short no-data label replaces the whole offer-rate column, even when
        // `offerRate` is set.
        if (!result.noDataShortLabel.isNullOrBlank()) {

            // No data message
            Text(
                modifier = Modifier
                    .width(90.dp)
                    .padding(end = 5.dp)
                    .align(alignment = Alignment.CenterVertically),
                text = result.noDataShortLabel ?: "",
                fontSize = 12.sp,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Center,
                fontStyle = FontStyle.Italic,
            )

        } else {

            // RIGHT section
            Column(
                modifier = Modifier
                    .padding(start = 8.dp, top = 8.dp, end = 5.dp)
                    .fillMaxHeight()
                    .width(90.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Offer rate
                result.offerRate?.let {

                    // `offerRate` is treated as a percentage and divided by 100 for the gauge. For
                    // example, 42.6 gives 0.426 here and "+43%" in the badge below.
                    GradientCircularProgressIndicator(
                        percentage = it / 100,
                        size = 70.dp,
                        strokeWidth = 9.dp,
                    )

                    // Badge under the gauge; the 74dp minimum width keeps short values like "+5%"
                    // the same size as longer ones.
                    CardRow(
                        modifier = Modifier
                            .widthIn(min = 74.dp)
                            .padding(
                                top = 10.dp,
                                bottom = 5.dp
                            ),
                        cardBackgroundColor = Color(0xffeff2fd),
                        shape = RoundedCornerShape(3.dp),
                        contentVerticalAlignment = Alignment.CenterVertically,
                        contentHorizontalArrangment = Arrangement.Center
                    ) {

                        Spacer(modifier = Modifier.size(4.dp))

                        Text(
                            text = "+${it.roundToInt()}%",
                            color = AppTheme.alternateColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )

                        Spacer(modifier = Modifier.size(4.dp))
                    }
                }

                // Offer rate label
                (result.offerRateShortLabel ?: result.offerRateLabel)?.let {

                    AutoSizeText(
                        text = it,
                        textAlign = TextAlign.Center,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W400,
                        maxLines = 4
                    )

                    Spacer(modifier = Modifier.size(3.dp))
                }
            }
        }

        // Button section
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(28.dp),
            contentAlignment = Alignment.TopEnd
        ) {

            // Both icons sit in one fixed 28dp box: the delete icon at the top end in delete mode
            // only, the arrow at the center end always. Turning delete mode on therefore does not
            // change the card's width.
            if (deleteModeEnabled) {
                IconButton(
                    modifier = Modifier
                        .size(22.dp)
                        .align(Alignment.TopEnd),
                    onClick = onDeleteItemClicked
                ) {
                    Icon(
                        painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_delete),
                        contentDescription = null,
                        modifier = Modifier.size(10.dp)
                    )
                }
            }

            Icon(
                painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_arrow_right),
                contentDescription = null,
                modifier = Modifier
                    .size(10.dp)
                    .align(Alignment.CenterEnd)
                    .padding(end = 5.dp),
                tint = AppTheme.alternateColor
            )
        }
    }
}

/**
 * Location pill with an icon and the text, padded 10dp at each end, using the same light
 * background as the offer-rate badge.
 */
@Composable
fun TagLocation(location: String) {

    CardRow(
        modifier = Modifier
            .padding(0.dp),
        contentVerticalAlignment = Alignment.CenterVertically,
        shape = RoundedCornerShape(3.dp),
        cardBackgroundColor = Color(0xffeff2fd)
    ) {

        Spacer(modifier = Modifier.size(10.dp))

        Icon(
            painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_location_outlined),
            contentDescription = null,
            modifier = Modifier.size(10.dp)
        )

        Spacer(modifier = Modifier.size(4.dp))

        Text(
            text = location,
            fontSize = 12.sp,
            fontWeight = FontWeight.W500
        )

        Spacer(modifier = Modifier.size(10.dp))
    }
}
