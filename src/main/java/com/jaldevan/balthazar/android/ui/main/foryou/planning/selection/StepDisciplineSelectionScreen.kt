/*
 * Shows the discipline-picking step of a planning flow by combining two view models: the planning
 * selection model decides which screen state is shown, and the category content model supplies the
 * discipline list. Both are loaded once when the screen enters composition. A click on a
 * discipline goes to the planning model first, and only if that returns false does the category
 * model load the clicked discipline's category. When the planning state reports step 1 as
 * validated, the caller is notified once.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionTitleText
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListScreen
import com.jaldevan.balthazar.android.ui.main.foryou.planning.StepProgression
import com.jaldevan.jaldevan.R

@Composable
fun StepDisciplineSelectionScreen(
    viewModel: PlanningSelectionViewModel,
    categoryContentViewModel: CategoryContentViewModel = viewModel(factory = CourseAndQuizViewModelsFactory()),
    onStepValidated: () -> Unit,
    onBackPressed: () -> Unit
) {

    // The delegated read lets the `when` below follow changes to the planning state.
    val state by remember { viewModel.dataState }
    val categoryContentUIStateDataState = categoryContentViewModel.dataState.observeAsState()

    // Set before `onStepValidated` runs so that recompositions while the state stays StepValidated
    // do not call the callback again.
    var hasStepBeenValidated by remember { mutableStateOf(false) }
    // Intercepts system back so the caller decides where to go instead of the default pop.
    BackHandler {
        onBackPressed()
    }

    // A `Unit` key runs both loads once per entry into composition, not on every recomposition.
    LaunchedEffect(key1 = Unit, block = {
        viewModel.loadStepSelectDiscipline()
        categoryContentViewModel.loadCourseAndQuizMainContent()
    })

    when (state) {
        is PlanningUIDataState.Loading -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                LoaderView()
            }
        }
        is PlanningUIDataState.DisciplineSelectionDataState -> {
            ScreenContentColumn {
                // An explicit cast is needed because Kotlin cannot smart-cast a delegated property
                // such as `state`.
                val stateDiscipline = (state as PlanningUIDataState.DisciplineSelectionDataState)
                // This screen is always step 1 of `stepsCount`, matching the index checked in the
                // StepValidated branch.
                StepProgression(
                    stepIndex = 1,
                    stepsCount = stateDiscipline.stepsCount
                )
                SectionTitleText(label = stringResource(id = R.string.forYou_assessments_add_disciplinePicker))

                (categoryContentUIStateDataState.value?.value as? CategoryContentUIState.DisciplineListUIState)?.let { disciplineListUiStateDefault ->
                    val disciplineListUiState = disciplineListUiStateDefault

                    // Keyed on both view models so the same lambda instance is reused across
                    // recompositions, and items other than DisciplineListItem are ignored.
                    val onDisciplineItemClicked: (CategoryContentDisplayItem) -> Unit =
                        remember(categoryContentViewModel, viewModel) {
                            { disciplineItem ->
                                if (disciplineItem is CategoryContentDisplayItem.DisciplineListItem) {
                                    val onDisciplineSelectItemClick = viewModel.onDisciplineItemClicked(disciplineItem)
                                    // A false result means the planning model did not take the
                                    // item, so the list drills into that discipline's category,
                                    // passing a null id when the item has no category.
                                    if (!onDisciplineSelectItemClick) {
                                        categoryContentViewModel.loadData(
                                            categoryId = disciplineItem.category?.id
                                        )
                                    }
                                }
                            }
                        }

                    DisciplineListScreen(
                        viewModel = categoryContentViewModel,
                        data = disciplineListUiState,
                        overrideOnItemClicked = onDisciplineItemClicked
                    )
                }
            }
        }
        is PlanningUIDataState.StepValidated -> {
            if (!hasStepBeenValidated) {
                // Only a validation of step 1 advances from here; a StepValidated state for any
                // other step leaves this screen empty.
                if ((state as PlanningUIDataState.StepValidated).stepIndex == 1) {
                    hasStepBeenValidated = true
                    onStepValidated()
                }
            }
        }
        is PlanningUIDataState.OnBackPressedFromActivity -> LaunchedEffect(state) { onBackPressed() }
        else -> {}
    }
}
