package com.jaldevan.balthazar.android.ui.main.foryou.planning

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.GamingCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DisciplineIconView
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.jaldevan.R

import java.time.temporal.ChronoUnit

import java.util.Date

import kotlin.math.min

import org.joda.time.DateTime

@Composable
fun PlanningListScreen(
    floatingHeaderContent: @Composable () -> Unit,
    scrollableHeaderContent: @Composable (isLoading: Boolean) -> Unit,
) {

    val viewModel: PlanningListViewModel = viewModel(factory = PlanningViewModelsFactory())

    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                viewModel.loadData()
            }
            else -> {}
        }
    }

    viewModel.observeCommonStates()

    val value = viewModel.dataState

    val showUnsubscribeDialog = remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxHeight(), contentAlignment = Alignment.TopCenter) {
        when (value) {
            is DataState.Completed -> {

                val result = value.result.orEmpty()

                LaunchedEffect(key1 = Unit) {
                    if (SharedSessionBundle.shouldOpenAddAssessment) {
                        onAddEvaluationButtonClicked(viewModel, result, showUnsubscribeDialog)
                        SharedSessionBundle.shouldOpenAddAssessment = false
                    }
                }

                if (result.isNotEmpty()) {
                    ScreenContentLazyColumn(
                        modifier = Modifier.supportWideScreen(),
                        header = {
                            scrollableHeaderContent(false)
                            Row(
                                modifier = Modifier
                                    .padding(horizontal = paddingScreen)
                                    .padding(top = paddingMedium)
                                    .padding(bottom = paddingMedium),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                TextTitle(
                                    text = stringResource(R.string.forYou_assessments_list_title),
                                    modifier = Modifier.padding(end = 10.dp)
                                )
                                Box(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(15.dp))
                                        .background(
                                            AppTheme.alternateLightColor,
                                            RoundedCornerShape(15.dp)
                                        )
                                        .clickable {
                                            onAddEvaluationButtonClicked(
                                                viewModel,
                                                result,
                                                showUnsubscribeDialog
                                            )
                                        }
                                        .size(45.dp), contentAlignment = Alignment.Center
                                ) {
                                    Text(
                                        text = "+",
                                        color = Color.Black,
                                        fontSize = 25.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        },
                        content = {
                            itemsIndexed(result, key = { index, _ -> "eval-${index}" }) { index, state ->
                                PlanningEvalItem(
                                    result,
                                    viewModel,
                                    index,
                                    state
                                )
                            }
                        }
                    )

                } else {
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                            .padding(bottom = paddingLarge)
                            .supportWideScreen(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Display header
                        scrollableHeaderContent(value is DataState.Loading)

                        Column(
                            modifier = Modifier.padding(horizontal = paddingScreen)
                        ) {
                            TextTitle(
                                text = stringResource(R.string.forYou_assessments_list_empty_title),
                                modifier = Modifier.padding(top = paddingMedium)
                            )
                        }
                        Column(
                            modifier = Modifier.padding(top = 24.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_planning_empty),
                                contentDescription = "planning"
                            )
                            Text(
                                text = stringResource(R.string.forYou_assessments_list_empty_message),
                                modifier = Modifier
                                    .padding(vertical = 16.dp)
                                    .padding(horizontal = 24.dp),
                                color = colorResource(R.color.greyish),
                                fontFamily = AppTheme.fontMedium,
                                textAlign = TextAlign.Center
                            )

                            GamingCircularProgressButton(
                                modifier = Modifier
                                    .defaultMinSize(minWidth = 135.dp)
                                    .supportWideScreen()
                                    .padding(bottom = paddingMedium),
                                label = stringResource(R.string.forYou_assessments_list_empty_button),
                                onClick = viewModel::onAddEvaluationButtonClicked,
                                enabled = true,
                                state = null
                            )
                        }
                    }
                }
            }
            is DataState.Loading -> {
                scrollableHeaderContent(true)
                ScreenLoading()
            }
            else -> {
                Log.e("PlanningListScreen", "ça devrait jamais arrivefr ça...")
            }
        }

        floatingHeaderContent()
    }

    if (showUnsubscribeDialog.value) {

        DialogUnsubscribedAccountView(showUnsubscribeDialog) {
            viewModel.onNomadPlusCardClicked()
        }

    }
}

private fun onAddEvaluationButtonClicked(
    viewModel: PlanningListViewModel,
    result: List<PlanningEvalUIState>,
    showUnsubscribeDialog: MutableState<Boolean>
) {
    if (viewModel.iAddEvaluationBlocked(result.size)) {
        showUnsubscribeDialog.value = true
    } else {
        viewModel.onAddEvaluationButtonClicked()
    }
}

@Composable
internal fun PlanningListItem(
    state: PlanningEvalUIState, onClick: () -> Unit
) {

    val compareDate: Date = Date(DateTime().withTimeAtStartOfDay().millis)
    var daysLeftToGo = -1L
    if (state.assessmentDate != null && state.assessmentDate.compareTo(Date()) > 0) {
        val daysLeft = ChronoUnit.DAYS.between(
            compareDate.toInstant(),
            state.assessmentDate.toInstant()
        )
        daysLeftToGo = daysLeft
    }
    Box(
        modifier = Modifier
            .padding(horizontal = paddingScreen)
            .padding(vertical = paddingSmall),
        contentAlignment = Alignment.TopEnd
    ) {
        CardView(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
            Row(
                modifier = Modifier.padding(end = 30.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                if (state.discipline != null) {
                    DisciplineIconView(
                        categoryWithIcon = state.discipline,
                        parentCategory = null,
                        displayType = state.displayType,
                        modifier = Modifier.size(18.dp)
                    )
                }
                Text(
                    text = state.discipline?.category?.title ?: "",
                    modifier = Modifier.padding(start = 6.dp),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Column(
                modifier = Modifier.padding(top = 16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start
            ) {
                state.chapters.forEachIndexed { index, chapter ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = stringResource(R.string.forYou_assessments_chapterNumber, index + 1),
                            color = if (daysLeftToGo >= 0) AppTheme.alternateColor else Color.Gray,
                            fontSize = 12.sp
                        )
                        Text(
                            text = chapter,
                            modifier = Modifier.weight(1F),
                            color = colorTextDefault,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Start,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
            if (state.currentProgressionQuizz > 0) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {

                    val progress = min(1F, state.currentProgressionQuizz)
                    RoundedLinearProgressIndicator(
                        modifier = Modifier
                            .weight(2F)
                            .padding(top = paddingMedium, bottom = 6.dp),
                        progress = progress,
                        progressColor = if (daysLeftToGo >= 0) AppTheme.alternateColor else Color.Gray,
                        backgroundColor = AppTheme.cardBorderColor,
                        height = 8.dp
                    )
                    Spacer(
                        modifier = Modifier.weight(1F)
                    )
                }
            }
            Row(
                modifier = Modifier.padding(top = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {


                if (state.assessmentDate != null) {

                    PlanningDateView(
                        state.assessmentDate, modifier = Modifier.weight(1F)
                    )
                } else {
                    Spacer(
                        modifier = Modifier.weight(1F)
                    )
                }

                if (daysLeftToGo >= 0) {
                    Box(modifier = Modifier
                        .align(Alignment.Bottom)
                        .clip(RoundedCornerShape(25.dp))
                        .background(colorRedButton, RoundedCornerShape(25.dp))
                        .clickable(onClick = onClick), contentAlignment = Alignment.Center) {
                        Text(
                            text = stringResource(R.string.forYou_assessments_reviewButton),
                            modifier = Modifier
                                .padding(horizontal = 20.dp, vertical = 6.dp)
                                .wrapContentHeight()
                                .align(Alignment.Center), textAlign = TextAlign.Center,
                            color = Color.White,
                            fontSize = 15.sp
                        )
                    }
                }

            }
        }

        if (daysLeftToGo >= 0) {
            Text(
                text = stringResource(
                    R.string.forYou_assessments_countdown, daysLeftToGo
                ), modifier = Modifier
                    .clip(RoundedCornerShape(0.dp, AppTheme.cardShapeCorner, 0.dp, 20.dp))
                    .background(AppTheme.alternateLightColor)
                    .padding(horizontal = 15.dp)
                    .padding(vertical = 12.dp),
                color = AppTheme.alternateColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
