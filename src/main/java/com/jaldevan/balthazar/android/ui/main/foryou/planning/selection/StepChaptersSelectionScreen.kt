/*
 * Compose UI for the chapter-picking step of a planning flow. The screen follows the view model's
 * data state: it shows a loader while loading, then a scrolling list of collapsible sub-discipline
 * cards with a validate button. Chapter rows send their check changes back to the view model and
 * never flip their own checked value, so the view model is the only source of that value. Card
 * expand state is kept locally in the screen as a list of keys. Loading is requested once on
 * entry, after which the screen reacts to state changes. A validated state for step index 2 calls
 * onStepValidated once, and a back-from-activity state resets the state to Loading before calling
 * onBackPressed.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.ExpandableContent
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionTitleText
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCheckboxWithLabel
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.main.foryou.planning.StepProgression
import com.jaldevan.balthazar.android.ui.main.foryou.planning.ValidateStepButton

@Composable
fun StepChaptersSelectionScreen(
    viewModel: PlanningSelectionViewModel,
    onStepValidated: () -> Unit,
    onBackPressed: () -> Unit
) {
    // remember holds on to the view model's MutableState object, and reading its value below
    // subscribes this composable to it, so every state the view model assigns redraws the screen.
    val dataState: MutableState<PlanningUIDataState?> = remember { viewModel.dataState }
    // Guard flag that stops onStepValidated from firing again on each recomposition while the
    // state stays StepValidated; it resets only if the screen leaves composition.
    val alreadyCalled = remember { mutableStateOf(false) }
    BackHandler(onBack = onBackPressed)
    // Keyed on Unit, so loading starts once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadStepSelectChapters()
    }
    // Copying the value into a local lets each branch smart-cast it to its concrete state type.
    when (val localDataState = dataState.value) {
        is PlanningUIDataState.Loading -> {
            Box(
                contentAlignment = Alignment.Center, modifier = Modifier
                    .fillMaxSize()
            ) {
                LoaderView()
            }
        }
        is PlanningUIDataState.ChaptersSelectionDataState -> {
            Box {
                ScreenContentColumn {
                    // Index 2 must match the stepIndex check in the StepValidated branch.
                    StepProgression(stepIndex = 2, stepsCount = localDataState.stepsCount)
                    SectionTitleText(label = stringResource(com.jaldevan.jaldevan.R.string.forYou_assessments_add_chaptersPicker))
                    val listState: LazyListState = rememberLazyListState()
                    val chaptersByParent = localDataState.mapChaptersByParent
                    // The map's key order sets the card order, and each key object is also used to
                    // look up that card's chapters.
                    val discipliness = localDataState.mapChaptersByParent.keys.toList()
                    // Every sub-discipline starts expanded
                    val expandedSubDisciplinesIds = remember {
                        mutableStateListOf<String>().apply {
                            // Each sub-discipline is tracked by its id combined with its list
                            // index, the same text as its item key, so every card has its own
                            // expand state.
                            addAll(discipliness.mapIndexed { index, it -> "${it.id}$index" })
                        }
                    }
                    LazyColumn(
                        state = listState,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 10.dp, top = 6.dp, end = 10.dp)
                            .weight(1f, fill = true)
                    ) {
                        // Keys join id and index, e.g. id "abc" at index 3 gives "abc3"; expandKey
                        // below uses the same text.
                        itemsIndexed(
                            discipliness,
                            key = { index, category -> "${category.id}$index" }) { index, discipline ->
                            with(discipline) {
                                val expandKey = "${id}$index"
                                CardSubDiscipline(
                                    subDisciplineTitle = title,
                                    subDisciplineChapters = chaptersByParent[discipline].orEmpty(),
                                    isExpanded = expandedSubDisciplinesIds.contains(expandKey),
                                    onChapterClicked = { planningChapterUIState: PlanningChapterUIState, isChecked: Boolean ->
                                        viewModel.onChapterClicked(planningChapterUIState, isChecked)
                                    },
                                    onSubDisciplineClicked = {
                                        if (expandedSubDisciplinesIds.contains(expandKey)) {
                                            expandedSubDisciplinesIds.remove(expandKey)
                                        } else {
                                            expandedSubDisciplinesIds.add(expandKey)
                                        }
                                    })
                            }
                        }
                        // Trailing 100dp of space lets the last card scroll up past what the
                        // enclosing Box draws on top of the list, which includes the validate
                        // button.
                        item { Spacer(modifier = Modifier.height(100.dp)) }
                    }
                }
                ValidateStepButton(
                    enabled = localDataState.validateButtonEnabled
                ) {
                    // The screen does not navigate here; it waits for the view model to emit
                    // StepValidated.
                    viewModel.onChaptersStepValidated()
                }
            }
        }
        is PlanningUIDataState.StepValidated -> {
            // StepValidated for any other step index is ignored by this screen.
            if (localDataState.stepIndex == 2) {
                if (alreadyCalled.value == false) {
                    alreadyCalled.value = true
                    onStepValidated()
                }
            }
        }
        is PlanningUIDataState.OnBackPressedFromActivity -> {
            // State is set to Loading before navigating, so a later recomposition takes the
            // Loading branch instead of calling onBackPressed again.
            viewModel.dataState.value = PlanningUIDataState.Loading
            onBackPressed()
        }
        else -> {}
    }

}

/**
 * Draws one sub-discipline card: a clickable header row with title and arrow that asks the caller
 * to toggle expansion, and, when expanded, the chapter rows separated by dividers; it keeps no
 * state of its own.
 */
@Composable
fun CardSubDiscipline(
    subDisciplineTitle: String?,
    subDisciplineChapters: List<PlanningChapterUIState>,
    isExpanded: Boolean,
    onChapterClicked: (PlanningChapterUIState, Boolean) -> Unit,
    onSubDisciplineClicked: () -> Unit
) {
    CardView(modifier = Modifier.padding(vertical = 6.dp)) {
        Row(modifier = Modifier.clickableUnbound { onSubDisciplineClicked() }) {
            Text(
                text = subDisciplineTitle ?: "",
                modifier = Modifier.weight(1f, fill = true),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Rotation is 360 degrees, which looks the same as the unrotated drawable, when
            // expanded and 270 degrees when collapsed, a quarter-turn difference.
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_down),
                contentDescription = null,
                modifier = Modifier
                    .size(25.dp)
                    .padding(start = 8.dp)
                    .rotate(if (isExpanded) 360f else 270f),
                tint = AppTheme.buttonIconColor
            )
        }
        ExpandableContent(isExpanded, isExpanded) {
            Column {
                Spacer(modifier = Modifier.size(10.dp))
                // A divider is drawn before every chapter, including the first, so a card with no
                // chapters shows only the spacer.
                subDisciplineChapters.forEach { theChapter: PlanningChapterUIState ->
                    Divider(
                        modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
                        color = AppTheme.cardBorderColor,
                        thickness = 1.dp
                    )

                    RowChapter(chapterItem = theChapter, onChapterClicked)

                }
            }
        }
    }
}

/**
 * Two paths lead to the same callback. A tap on the row sends the negation of the current checked
 * value, e.g. false becomes true, and the checkbox sends the new value it reports. The row shows
 * whatever checked value the caller passes in, so it changes only when an updated chapterItem
 * arrives.
 */
@Composable
private fun RowChapter(
    chapterItem: PlanningChapterUIState,
    onChapterClicked: (PlanningChapterUIState, Boolean) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clickableUnbound {
                onChapterClicked(
                    chapterItem,
                    !chapterItem.checked
                )
            }
            .padding(vertical = 5.dp)
    ) {
        ThemedCheckboxWithLabel(
            label = chapterItem.category.title.orEmpty(),
            isChecked = chapterItem.checked,
            onCheckedChange = {
                onChapterClicked(chapterItem, it)
            },
            fontSize = 15.sp,
            labelTextColor = Color.Unspecified
        )
    }
}
