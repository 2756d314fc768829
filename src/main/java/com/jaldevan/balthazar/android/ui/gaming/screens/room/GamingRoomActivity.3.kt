package com.jaldevan.balthazar.android.ui.gaming.screens.room

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontSize
import com.jaldevan.balthazar.android.ui.core.compose.theme.greenyBlue
import com.jaldevan.balthazar.android.ui.core.compose.theme.nonScaledSp
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.red
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.gaming.R
import com.jaldevan.balthazar.android.ui.gaming.screens.streak.NoConnectivityWarning
import com.jaldevan.balthazar.android.ui.core.R as CoreR

/**
 * Lays out the gaming room: the user header, the streak, level and championship buttons, the
 * bonuses, and the row of challenges, trophies and ranking buttons. Bonus clicks write into the
 * given states rather than opening anything here.
 */
@Composable
private fun ColumnScope.gamingRoomScreenContent(
    errorState: State<Error?>,
    model: GamingRoomViewModel,
    data: GamingRoomUIData,
    activatedBonusState: MutableState<Boolean>,
    sameTypeBonusState: MutableState<Boolean>,
    selectedBonusState: MutableState<GamingBonus?>,
    onChallengesClick: () -> Unit,
    onTrophiesClick: () -> Unit,
    onRankingClick: () -> Unit,
    selectedButtonState: State<Int?>
) {
    // The connectivity warning sits above the content and offers a retry of the stats load.
    errorState.value?.let { error ->
        NoConnectivityWarning(error, model::retryLoadGamingRoomStats)
    }

    Column(modifier = Modifier.padding(horizontal = paddingMedium)) {
        Row(
            modifier = Modifier.padding(top = 32.dp, bottom = paddingMedium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The user column takes 40% of the width and the buttons column takes 60%, with a
            // fixed 16dp gap between them.
            Column(
                modifier = Modifier.weight(0.4f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableUnbound(onClick = {
                            if (data.editUserEnabled) {
                                model.onEditUserClicked()
                            }
                        }),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    ColumnUser(data.userAvatarMedia, data.userDisplayName, data.editUserEnabled)
                }
                // The XP line appears only when current XP is known. Tapping it opens the gaming
                // level.
                data.userCurrentXP?.let { currentXP ->
                    TextXPLevel(
                        Modifier
                            .padding(top = 8.dp)
                            .clickableUnbound(onClick = { model.onGamingLevelButtonClicked() }),
                        currentXP
                    )
                }
            }

            Spacer(modifier = Modifier.size(16.dp))

            Column(
                modifier = Modifier.weight(0.6f),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                data.userCurrentStreak?.let { streak ->
                    ButtonInColumn(
                        { streakIconContent() },
                        {
                            Row {
                                Text(
                                    text = streak.toString(),
                                    modifier = Modifier.alignByBaseline(),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                AutoSizeText(
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .alignByBaseline(),
                                    text = stringResource(
                                        if (streak > 1) CoreR.string.gaming_streak_day_plural
                                        else CoreR.string.gaming_streak_day_singular
                                    ),
                                    fontSize = 15.sp
                                )
                            }
                        },
                        model::onStreakClicked
                    )
                }

                data.userCurrentLevel?.let { level ->
                    ButtonInColumn(
                        { levelIconContent() },
                        {
                            Box {
                                Text(
                                    text = (stringResource(CoreR.string.gaming_level, level) +
                                            (if (data.showNewLevelBadge) "  " else ""))
                                        .toAnnotatedStringFontExtraBold(level.toString()),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                if (data.showNewLevelBadge) {
                                    // The text is empty. It only gives the badge a layout slot,
                                    // and the red circle of radius 6dp drawn behind it is the
                                    // visible dot. The size is in nonScaledSp, so the user's font
                                    // scale does not change the slot.
                                    Text(
                                        text = "",
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .padding(start = 16.dp)
                                            .drawBehind {
                                                drawCircle(red, 6.dp.toPx())
                                            },
                                        color = Color.White,
                                        fontSize = 10.nonScaledSp,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        },
                        model::onLevelClicked
                    )
                }

                // The real championship button needs both a division name and a rank text. Without
                // them, a loading placeholder shows if the championship is enabled, and nothing
                // shows otherwise.
                if (!data.championshipDivisionName.isNullOrEmpty() && !data.championshipRankDisplay.isNullOrEmpty()) {
                    ButtonInColumn(
                        {
                            MediaImage(
                                modifier = Modifier.size(24.dp),
                                mediaUrl = data.championshipDivisionIcon
                            )
                        },
                        {
                            Row {
                                Text(
                                    text = data.championshipDivisionName,
                                    modifier = Modifier.alignByBaseline(),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                AutoSizeText(
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(start = 4.dp, end = 4.dp)
                                        .alignByBaseline(),
                                    text = data.championshipRankDisplay,
                                    color = when (data.championshipPoolMove) {
                                        PoolRankMove.UP -> greenyBlue
                                        PoolRankMove.STAY -> Color.Unspecified
                                        PoolRankMove.DOWN -> red
                                        null -> Color.Unspecified
                                    },
                                    localizedTextAlignment = TextAlign.Start,
                                    fontSize = 13.sp,
                                    fontStyle = FontStyle.Italic
                                )
                                // The promotion or relegation arrow appears only for UP and DOWN.
                                // STAY and null show no arrow.
                                if (data.championshipPoolMove == PoolRankMove.UP || data.championshipPoolMove == PoolRankMove.DOWN) {
                                    Image(
                                        painter = painterResource(
                                            if (data.championshipPoolMove == PoolRankMove.UP) R.drawable.championship_promoted
                                            else R.drawable.championship_relegated
                                        ),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .height(16.dp)
                                            .padding(top = 3.dp, end = 8.dp)
                                    )
                                }
                            }
                        },
                        model::onChampionshipClicked
                    )
                } else if (data.championshipEnabled) {
                    ButtonInColumn(
                        { championshipPlaceholderContent1() },
                        { championshipPlaceholderContent2() },
                        model::onChampionshipPlaceholderClicked
                    )
                }
            }
        }

        // Activated bonuses are shown one card each, above the list of available bonuses.
        data.gamingActivatedBonusList.forEach { bonus ->
            BonusActivatedCard(bonus, model::onBonusActivatedClick)
        }

        BonusList(data.gamingBonusList) { bonus ->
            activatedBonusState.value = false
            sameTypeBonusState.value = false
            // An activated bonus shows the sync warning, any other one is checked against bonuses of the same type
            if (bonus.isActivated) {
                activatedBonusState.value = true
            } else {
                // The same-type check is requested from the model before the flag is raised, so
                // whatever reacts to the flag can use that check's result.
                model.checkBonusOfSameTypeStatus(bonus)
                sameTypeBonusState.value = true
            }
            // The selected bonus is stored last, once the flag matching it is already set.
            selectedBonusState.value = bonus
        }

        // IntrinsicSize.Max makes every button in the row as tall as the tallest one, so labels
        // that wrap differently still give buttons of equal height.
        Row(
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .padding(top = 22.dp, bottom = paddingLarge),
            horizontalArrangement = Arrangement.spacedBy(paddingSmall)
        ) {
            // Position of the next shown button in the row
            var position = 0
            // The challenges button is always the first one shown when present, so its index is
            // the literal 0. Each later button takes `position`, which counts only the buttons
            // actually shown, so indices stay 0, 1, 2 with no gaps when one is hidden. A null
            // selection falls back to 0, which selects the first visible button.
            if (data.challengesFinishedCount != null && data.challengesCount != null && data.challengesCount > 0) {
                ButtonInRow(
                    0,
                    selectedButtonState.value ?: 0,
                    R.drawable.ic_gaming_button_challenge,
                    "${data.challengesFinishedCount} /${data.challengesCount}"
                        .toAnnotatedStringFontSize(data.challengesFinishedCount.toString(), 22.sp),
                    stringResource(CoreR.string.challengeList_title),
                    onClick = onChallengesClick
                )
                position++
            }
            // A trophies total of 0 hides the button, the same as a null count.
            if (data.trophiesUnlockedCount != null && data.trophiesCount != null && data.trophiesCount > 0) {
                ButtonInRow(
                    position,
                    selectedButtonState.value ?: 0,
                    R.drawable.ic_gaming_button_trophy,
                    "${data.trophiesUnlockedCount} /${data.trophiesCount}"
                        .toAnnotatedStringFontSize(data.trophiesUnlockedCount.toString(), 22.sp),
                    stringResource(CoreR.string.trophyList_title),
                    data.showTrophiesBadge,
                    onTrophiesClick
                )
                position++
            }
            // The ranking button needs both the position and its display text. The position number
            // is enlarged inside that text.
            if (data.schoolRankingPosition != null && data.schoolRankingDisplay != null) {
                ButtonInRow(
                    position,
                    selectedButtonState.value ?: 0,
                    R.drawable.ic_gaming_button_ranking,
                    "${data.schoolRankingDisplay}"
                        .toAnnotatedStringFontSize(data.schoolRankingPosition.toString(), 22.sp),
                    stringResource(CoreR.string.statsScreen_ranking),
                    onClick = onRankingClick
                )
            }
        }
    }
}

@Composable
private fun streakIconContent() {
    Image(
        modifier = Modifier.size(24.dp),
        painter = painterResource(R.drawable.ic_gaming_bonus_streak),
        contentDescription = null,
    )
}

@Composable
private fun levelIconContent() {
    Image(
        modifier = Modifier.size(24.dp),
        painter = painterResource(R.drawable.ic_gaming_level),
        contentDescription = null,
    )
}

@Composable
private fun championshipPlaceholderContent1() {
    // A null URL shows the image's empty state while the championship is loading.
    MediaImage(
        modifier = Modifier.size(24.dp),
        mediaUrl = null,
    )
}

@Composable
private fun championshipPlaceholderContent2() {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        androidx.compose.material3.CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = Color.Gray)
        Text(
            text = stringResource(R.string.championship_loading_title),
            fontSize = 13.sp,
            fontStyle = FontStyle.Italic
        )
    }
}
