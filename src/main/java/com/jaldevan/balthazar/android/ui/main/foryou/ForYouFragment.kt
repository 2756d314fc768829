/*
 * Builds the "For You" screen: a fragment hosts a Compose tree that observes ForYouViewModel's
 * state, puts the user's first name in the toolbar title, and shows either the planning list or
 * the favorites depending on the selected tab. Both tabs share a floating weekly goal card and a
 * horizontally scrolling row of tab buttons. The card opens a coaching goal sheet whose change
 * callback reloads the model, and tab clicks go back to the model. Data is reloaded on every
 * ON_RESUME, and nothing below the state check is drawn until the first load has published a
 * state.
 */
package com.jaldevan.balthazar.android.ui.main.foryou

import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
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
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.ToolbarThemedRoundedBottom
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBackgroundElevated
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragment
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragmentListener
import com.jaldevan.balthazar.android.ui.main.favorites.FavoritesScreen
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningListScreen

/**
 * Showing the sheet and setting the toolbar title stay in the fragment because they need the
 * activity's fragment manager and setupForYouToolbar. The composable reaches them only through the
 * two callbacks passed below.
 */
class ForYouFragment: BaseComposeMainFragment() {

    companion object {
        fun newInstance(): ForYouFragment {
            return ForYouFragment()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title starts empty and is replaced once ForYouScreen reports a first name, which is
        // formatted into the R.string.forYou_title label.
        setContentWithTitle(null, "") {
            ForYouScreen(onUserNameReady = { userName ->
                setupForYouToolbar(getLabel(R.string.forYou_title, userName))
            }, showCoachingGoalSheetFragment = { goalFragment ->
                activity?.supportFragmentManager?.let {
                    // If the fragment has no activity, the let is skipped and the sheet is not
                    // shown; "goal" is the fragment manager tag under which the sheet is added.
                    goalFragment.show(it, "goal")
                }
            })
        }
    }
}

/**
 * The default model comes from viewModel() with ForYouViewModelsFactory, so it is scoped to the
 * enclosing ViewModelStoreOwner and the same instance is returned on recomposition.
 */
@Composable
fun ForYouScreen(
    model: ForYouViewModel = viewModel(factory = ForYouViewModelsFactory()),
    onUserNameReady: ((userName: String) -> Unit),
    showCoachingGoalSheetFragment: ((bottomSheetFragment: CoachingGoalSheetFragment) -> Unit),
) {

    // Keying remember on model keeps one observer lambda across recompositions, so
    // OnLifecycleEvent gets a stable instance; a different model yields a new observer.
    val lifecycleEventObserver = remember(model) {
        { _: LifecycleOwner, event: Lifecycle.Event ->
            when (event) {
                // Every resume reloads, including the first one, which is what fills the state
                // initially; nothing loads at composition time itself.
                Lifecycle.Event.ON_RESUME -> model.loadData()
                else -> {}
            }
        }
    }

    OnLifecycleEvent(lifecycleEventObserver)
    observeCommonStates(model)

    // Null until the first loadData completes, and in that case the let below renders nothing at
    // all.
    val uiState = model.dataState.observeAsState().value

    uiState?.let {

        // This runs on every composition whose state has a non-null first name, so the toolbar
        // title is set again each time; a null name leaves the empty title.
        it.userFirstName?.let(onUserNameReady)

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            TopHeader(it)

            // The when covers both enum values. Switching tabs swaps the content composable, while
            // both branches pass the same floating header and tab row.
            when (it.tabSelected) {
                ForYouTab.PLANNING -> {
                    PlanningListScreen(floatingHeaderContent = {
                        TopFloatingHeader(uiState, model, showCoachingGoalSheetFragment)
                    }) { isLoading ->
                        //don't display assessment scrollable header before the assessment loading is finished
                        Column(
                            modifier = Modifier.padding(top = 50.dp)
                        ) {
                            // isLoading is supplied by PlanningListScreen to this content lambda,
                            // so here the tab row waits for the planning list.
                            TopScrollableHeader(uiState, model, isLoading)
                        }
                    }
                }
                ForYouTab.FAVORITES -> {
                    FavoritesScreen(withLibraryBookSwitcher = false, floatingHeaderContent = {
                        TopFloatingHeader(uiState, model, showCoachingGoalSheetFragment)
                    }) {
                        Column(
                            modifier = Modifier.padding(top = 50.dp)
                        ) {
                            // Favorites always passes false, so its tab row is shown at once.
                            TopScrollableHeader(uiState, model, false)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun TopHeader(uiState: ForYouUIState) {

    val context = LocalContext.current
    // Passes the same goal condition that TopFloatingHeader checks, so the toolbar and the card
    // agree on whether a weekly goal exists.
    ToolbarThemedRoundedBottom(uiState.goalWeekInMinutes > 0 && uiState.totalForThisWeekInMinutes >= 0)
}

@Composable
private fun TopFloatingHeader(
    uiState: ForYouUIState,
    model: ForYouViewModel,
    showCoachingGoalSheetFragment: (bottomSheetFragment: CoachingGoalSheetFragment) -> Unit
) {
    // The card appears only with a positive goal, which also keeps the division below away from
    // zero. A goal of 0 or a negative total hides the whole card.
    if (uiState.goalWeekInMinutes > 0 && uiState.totalForThisWeekInMinutes >= 0) {
        // Fraction of the goal reached: 45 of 60 minutes gives 0.75, while 90 of 60 gives 1.5,
        // which is passed to the indicator as is with no clamp here.
        val progress =
            uiState.totalForThisWeekInMinutes.toFloat() / uiState.goalWeekInMinutes
        val context = LocalContext.current
        val objectifMinutesStr = FormatUtils.getFormattedHoursMinutesForStudyTime(
            context,
            uiState.goalWeekInMinutes,
            61
        )

        val dailyProgressModifier = Modifier
            .fillMaxWidth()
            .supportWideScreen()
            .offset(y = (-42).dp)
            .padding(horizontal = 20.dp)
            .cardBackgroundElevated(10.dp, roundedCornerRadius = 16.dp)

        // Each click creates a new sheet and listener. When the objective changes, loadData
        // rebuilds the state so this card shows the new goal and progress.
        CardView(
            onClick = {
                val coachingObjectiveFragment = CoachingGoalSheetFragment()
                coachingObjectiveFragment.listener = (object :
                    CoachingGoalSheetFragmentListener {
                    override fun onObjectiveChanged() {
                        model.loadData()
                    }
                })
                showCoachingGoalSheetFragment(coachingObjectiveFragment)
            },
            modifier = dailyProgressModifier,
            border = null
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f, true) makes the title and icon fill the remaining width, which pushes
                // the totals text to the row's end.
                Row(
                    modifier = Modifier.weight(1f, true),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        stringResource(R.string.coachingScreen_objectiveCard_title_text),
                        fontWeight = FontWeight.Bold,
                        fontStyle = FontStyle.Italic,
                        fontSize = 13.sp
                    )
                    Icon(
                        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_edit),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp)
                            .padding(start = 6.dp),
                        tint = AppTheme.buttonIconColor
                    )
                }

                // Total minutes with the short minute unit, a slash, then the goal as formatted by
                // FormatUtils; the leading space keeps it apart from the title group.
                Text(
                    " ${uiState.totalForThisWeekInMinutes}${stringResource(R.string.common_unit_time_min_short)}/$objectifMinutesStr",
                    fontWeight = FontWeight.Bold,
                    fontStyle = FontStyle.Italic,
                    fontSize = 13.sp
                )
            }

            RoundedLinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp, bottom = 6.dp),
                progress = progress,
                progressColor = AppTheme.alternateColor,
                backgroundColor = AppTheme.alternateLightColor,
                height = 9.dp,
            )
        }
    }
}

@Composable
private fun TopScrollableHeader(uiState: ForYouUIState, model: ForYouViewModel, isLoading: Boolean) {

    // The scroll state is remembered before the isLoading check, so it is kept while the row is
    // hidden during loading.
    val aLayoutScrollState = rememberScrollState()

    if (!isLoading) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp, bottom = paddingMedium)
                .horizontalScroll(aLayoutScrollState),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // This 12dp spacer plus the 10dp spacedBy gap puts the first button 22dp from the
            // row's start.
            Spacer(modifier = Modifier.size(12.dp))

            // Clicks only forward to the model; the selected look changes when the new state comes
            // back through dataState.
            ForYouTabButton(
                title = stringResource(id = R.string.forYou_tab_myAssessments_title),
                isSelected = uiState.tabSelected == ForYouTab.PLANNING,
                onClicked = { model.onTabClicked(ForYouTab.PLANNING) }
            )

            ForYouTabButton(
                title = stringResource(id = R.string.forYou_tab_myFavorites_title),
                isSelected = uiState.tabSelected == ForYouTab.FAVORITES,
                onClicked = { model.onTabClicked(ForYouTab.FAVORITES) }
            )
        }
    }
}

/**
 * Pill-shaped tab. Selected uses alternateColor, white text and a 3dp shadow; unselected uses
 * alternateLightColor and the default text color, clipped to the 25dp rounded shape.
 */
@Composable
private fun ForYouTabButton(title: String, isSelected: Boolean, onClicked: () -> Unit) {
    val backgroundColor =
        if (isSelected) {
            AppTheme.alternateColor
        } else {
            AppTheme.alternateLightColor
        }

    val textColor =
        if (isSelected) {
            Color.White
        } else {
            colorTextDefault
        }

    val shape = RoundedCornerShape(25.dp)

    val modifier = when {
        (isSelected) -> {
            Modifier.shadow(3.dp, shape).background(backgroundColor)
        }
        else -> {
            Modifier.clip(shape)
                .background(color = backgroundColor, shape = shape)
        }
    }

    // clickable sits on the Box, so the whole pill, including the Text's padding, is the touch
    // target.
    Box(
        modifier = modifier.clickable(onClick = onClicked),
        contentAlignment = Alignment.Center
    ) {

        Text(
            title,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .defaultMinSize(minWidth = 50.dp, minHeight = 32.dp)
                .wrapContentHeight()
                .align(Alignment.Center),
            color = textColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center
        )
    }
}
