package com.jaldevan.balthazar.android.ui.gaming.screens.room

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

@Composable
fun GamingRoomScreen(
        model: GamingRoomViewModel,
        onRankingButtonClicked: () -> Unit,
        onTrophyButtonClicked: () -> Unit,
        onChallengeButtonClicked: () -> Unit) {

    val context = LocalContext.current
    val gamingRoomUiData by model.dataState.observeAsState()
    val refreshDataNetworkErrorState = model.refreshDataNetworkErrorState.observeAsState()
    val viewPagerPositionState = model.viewPagerPositionState.observeAsState()
    val postUseBonusData by model.postUseBonusDataState.observeAsState()

    // These are kept with remember, not rememberSaveable, so they reset when the screen is
    // recreated.
    val showBonusDetails = remember { mutableStateOf(false) }
    val showBonusActivated = remember { mutableStateOf(false) }
    val selectedBonus = remember { mutableStateOf<GamingBonus?>(null) }

    // Copied into a local so the null check can smart-cast. A delegated property cannot be
    // smart-cast.
    val data = gamingRoomUiData

    if (data != null) {

        ScreenContentColumnNoHorizontalPadding {

            gamingRoomScreenContent(
                    refreshDataNetworkErrorState = refreshDataNetworkErrorState,
                    model = model,
                    data = data,
                    selectedBonus = selectedBonus,
                    showBonusDetails = showBonusDetails,
                    showBonusActivated = showBonusActivated,
                    onChallengeButtonClicked = onChallengeButtonClicked,
                    onTrophyButtonClicked = onTrophyButtonClicked,
                    onRankingButtonClicked = onRankingButtonClicked,
                    viewPagerPositionState = viewPagerPositionState
            )
        }
    }

    //Show the dialogs of the selected bonus
    val recentlySelectedBonus = selectedBonus.value
    // Both dialogs share the selected bonus. Their own show flags decide which one is visible.
    if (recentlySelectedBonus != null) {

        // Keyed on model so the callback keeps one identity across recompositions and is rebuilt
        // only when the view model changes.
        val onUseBonusClicked = remember(model) {
            { bonusId: String ->
                model.onUseBonusClicked(bonusId)
            }
        }

        BonusDetailsDialog(
                context = context,
                show = showBonusDetails,
                bonus = recentlySelectedBonus,
                onUseBonusClicked = onUseBonusClicked,
                postUseBonusDataState = postUseBonusData
        )

        val onBonusActivatedClicked = remember(model) {
            model::onBonusActivatedClicked
        }

        BonusActivatedDialog(
                context = context,
                show = showBonusActivated,
                bonus = recentlySelectedBonus,
                onOkClicked = onBonusActivatedClicked
        )
    }

    val recentlyActivatedBonus = postUseBonusData
    // While the use-bonus state stays Success, every recomposition rewrites these three values.
    // The activated dialog then shows the bonus returned by the server, and the details dialog is
    // closed.
    if (recentlyActivatedBonus is RemoteDataState.Success) {
        // bonus activated, show the dialog
        selectedBonus.value = recentlyActivatedBonus.result
        showBonusDetails.value = false
        showBonusActivated.value = true
    }

    val errorDialogContext = LocalContext.current
    DialogError(
            context = errorDialogContext,
            remoteDataState = postUseBonusData,
            remoteDataStateHandler = model,
            onDismiss = remember(model) {
                {
                    // The selection is read when the dismiss runs, not when the lambda is built,
                    // so it sends the use request again for whichever bonus is selected then. With
                    // no selection, dismissing does nothing.
                    val shouldReselect = selectedBonus.value?.id
                    if (shouldReselect != null) model.onUseBonusClicked(bonusId = shouldReselect)
                }
            }
    )
}

private val ColorButtonInRowSelected = Color(0xFFEAE7FF)
