/*
 * Shows the discipline grid on the search page when no search is active. The composable asks the
 * category view model to load the course-and-quiz main content and observes its dataState. A
 * discipline-list value renders DisciplineListScreen with that data and the same view model. Any
 * other value, including null while loading, shows a centred loader.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListScreen

/**
 * Embeds the AI chapter banner for the search page; screen-edge padding
 * plus a 20dp top gap separate it from the content above.
 */
private val chapterBannerContent : @Composable () -> Unit = {
    AppNavigation.buildComposable(destination = NavigableDestination.AIChapterBanner(placement = ContentType.SEARCH),
        modifier = Modifier.padding(start = paddingScreen, end= paddingScreen, top = 20.dp))
}

/**
 * By default the view model comes from CourseAndQuizViewModelsFactory through viewModel(), so it
 * is scoped to the current ViewModelStoreOwner rather than to this composable.
 */
@Composable
fun SearchDisciplineGridView(
    categoryContentViewModel : CategoryContentViewModel = viewModel(factory = CourseAndQuizViewModelsFactory())
) {
    observeCommonStates(categoryContentViewModel)
    val dataState by categoryContentViewModel.dataState.observeAsState()

    // Keyed on Unit, so the load runs once each time this composable enters composition, and again
    // if it leaves and comes back.
    LaunchedEffect(Unit) {
        categoryContentViewModel.loadCourseAndQuizMainContent(true, true)
    }

    // Either an unset dataState or a null inner value gives null here, which falls to the loader
    // branch.
    val dataValue = dataState?.value

    when(dataValue) {
        is CategoryContentUIState.DisciplineListUIState -> {
            DisciplineListScreen(
                modifier = Modifier,
                viewModel = categoryContentViewModel,
                data = dataValue,
            )
        }
        else -> {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                LoaderView()
            }
        }
    }
}
