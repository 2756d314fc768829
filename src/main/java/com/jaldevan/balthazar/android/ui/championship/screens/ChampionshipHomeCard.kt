/*
 * Shows the championship card on the home screen, as either a full card (division, time left,
 * position and an optional list of pool ranks) or a compact card (division, position and time
 * left). ChampionshipHomeCard checks the view model first, then observes its member and pool
 * LiveData states and picks one layout. It also reloads data on resume and stops the countdown on
 * pause. Both layouts show a default title and a no-division text when member info is null.
 * TextTimeLeft turns a remaining-seconds count into one rounded unit string, using the three
 * constants at the end.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.gamification.model.MemberChampionshipInfo
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPoolRank
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemedItalic
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.homeCardTitleStyle
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

@Composable
fun ChampionshipHomeCard(
    modifier: Modifier = Modifier,
    viewModel: ChampionshipHomeViewModel = viewModel(factory = ChampionshipViewModelsFactory()),
    compactDisplay: Boolean = false,
    displayPoolExtract: Boolean,
    onClick: () -> Unit
) {

    // Returning here skips state observation and the lifecycle hook, so loadData is never called
    // while the card cannot be displayed.
    if (!viewModel.canDisplayChampionshipHomeCard()) {
        return
    }

    observeCommonStates(viewModel)
    // observeAsState yields null until the LiveData emits, so the layouts below must accept null
    // info and null pool data, which selects the default card.
    val memberDataState by viewModel.memberDataState.observeAsState()
    val poolDataState by viewModel.poolDataState.observeAsState()

    // The compact layout ignores poolDataState entirely, and only it receives the caller's
    // modifier; the full card uses its own vertical padding.
    if (compactDisplay) {
        ChampionshipCompactMemberCard(
            modifier = modifier,
            info = memberDataState?.info,
            onClick = onClick
        )
    } else {
        ChampionshipMemberCard(
            info = memberDataState?.info,
            onClick = onClick,
            poolExtractRanks = poolDataState?.poolRanks,
            memberDisplayPosition = poolDataState?.memberDisplayPosition,
        )
    }

    // Data is reloaded on every resume, not only on first composition, and displayPoolExtract is
    // passed through to decide what is loaded; the countdown is stopped on pause.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                viewModel.loadData(displayPoolExtract)
            }
            Lifecycle.Event.ON_PAUSE -> {
                viewModel.stopTimeLeftCountdown()
            }
            else -> {}
        }
    }

}

@Composable
fun ChampionshipMemberCard(
    info: MemberChampionshipInfo?,
    onClick: () -> Unit,
    poolExtractRanks: List<ApiPoolRank>?,
    memberDisplayPosition: Int?
) {
    CardView(
        onClick = onClick,
        modifier = Modifier.padding(vertical = paddingSmall)
    ) {
        if (info != null) {
            Row(
                modifier = Modifier.padding(10.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The image is shown only when the media id is neither null nor empty.
                if (!info.divisionMediaId.isNullOrEmpty()) {
                    MediaImage(
                        mediaId = info.divisionMediaId,
                        modifier = Modifier
                            .size(60.dp)
                            .padding(start = 6.dp, end = 16.dp),
                    )
                }
                Spacer(modifier = Modifier.size(3.dp))
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .align(Alignment.CenterVertically)
                ) {
                    if (!info.divisionName.isNullOrEmpty()) {
                        // The check above already rules out null and empty, so the empty fallback
                        // only keeps the local value non-null.
                        val divisionName = info.divisionName ?: ""
                        // Both the formatted sentence and the division name are passed to
                        // toAnnotatedStringFontBold.
                        val text = stringResource(R.string.championship_currentDivision_text, divisionName)
                        Text(
                            text = toAnnotatedStringFontBold(text, divisionName),
                            fontSize = 16.sp
                        )
                    }
                    // TextTimeLeft emits nothing when secondsLeft is zero or negative.
                    TextTimeLeft(info.secondsLeft)
                }
                if (!info.positionIndicator.isNullOrEmpty()) {
                    Text(
                        text = info.positionIndicator ?: "",
                        color = colorTextLighter,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .align(Alignment.Bottom)
                            .padding(bottom = 12.dp, end = 4.dp)
                    )
                }
            }

            // The rank list is drawn only when it is non-null and has at least one entry.
            if (!poolExtractRanks.isNullOrEmpty()) {
                Column {
                    // A divider goes before every row except the last one. With three ranks,
                    // dividers precede the rows at index 0 and 1, and none precedes index 2.
                    poolExtractRanks.forEachIndexed { index, poolRank ->
                        if (index < poolExtractRanks.lastIndex) {
                            Divider(
                                thickness = cardBorderWidth,
                                color = AppTheme.cardBorderColor
                            )
                        }
                        // Display positions are 1-based and become 0-based here, and the member
                        // position gets the same shift. For example, memberDisplayPosition 4 gives
                        // selectedPosition 3, which matches the row whose displayPosition is 4. A
                        // null member position gives -1.
                        ChampionshipRow(
                            position = poolRank.displayPosition - 1,
                            memberName = poolRank.displayName,
                            memberAvatarId = poolRank.avatarId,
                            statLabel = poolRank.statLabel,
                            moveType = null,
                            selectedPosition = (memberDisplayPosition ?: 0) - 1
                        )
                    }
                }
            }

        } else {
            // No member data => display default card
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.championship_title),
                        style = homeCardTitleStyle
                    )
                    Spacer(modifier = Modifier.size(3.dp))
                    TextThemedItalic(text = stringResource(R.string.championship_noDivision_text))
                }
            }
        }
    }
}

@Composable
fun ChampionshipCompactMemberCard(
    modifier: Modifier = Modifier,
    info: MemberChampionshipInfo?,
    onClick: () -> Unit
) {
    // Unlike the full card, this card takes the caller's modifier and centers its content
    // vertically.
    CardView(
        onClick = onClick,
        modifier = modifier,
        contentVerticalArrangement = Arrangement.Center
    ) {
        if (info != null) {
            Row(
                modifier = Modifier.padding(horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (!info.divisionMediaId.isNullOrEmpty()) {
                    MediaImage(
                        mediaId = info.divisionMediaId,
                        modifier = Modifier
                            .size(50.dp)
                            .padding(start = 6.dp, end = 16.dp)
                    )
                }
                // Unlike the full card, the position indicator sits inside this column, between
                // the division name and the time left, instead of at the row's bottom end.
                Column(modifier = Modifier.weight(1f).align(Alignment.CenterVertically)) {
                    if (!info.divisionName.isNullOrEmpty()) {
                        Text(text = info.divisionName ?: "", fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    }
                    if (!info.positionIndicator.isNullOrEmpty()) {
                        Text(
                            text = info.positionIndicator ?: "",
                            color = colorTextLighter,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(bottom = 5.dp, top = 5.dp)
                        )
                    }
                    TextTimeLeft(info.secondsLeft)
                }
            }
        } else {
            // No member data => display default card
            Row(
                modifier = Modifier.padding(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.championship_title),
                        style = homeCardTitleStyle
                    )
                    Spacer(modifier = Modifier.size(3.dp))
                    TextThemedItalic(text = stringResource(R.string.championship_noDivision_text))
                }
            }
        }
    }
}

/**
 * Picks the largest unit below which the value falls: seconds under a minute, minutes under an
 * hour, hours under a day, and days otherwise. Each branch uses a singular resource for 1 and a
 * plural resource for larger counts.
 */
@Composable
private fun TextTimeLeft(seconds: Long) {
    // A value of zero or less produces no text at all.
    if (seconds > 0) {
        val secondsLeft = when {
            // Because seconds is already positive, this branch is reached only for exactly 1
            // second.
            seconds < 2 -> {
                stringResource(R.string.championship_currentDivision_timeLeft_second, seconds.toInt())
            }
            seconds < MIN_IN_SECONDS -> {
                stringResource(R.string.championship_currentDivision_timeLeft_seconds, seconds.toInt())
            }
            seconds < HOUR_IN_SECONDS -> {
                // Rounds to the nearest minute rather than truncating. For example, 90 s gives
                // 1.5, which rounds to 2 and uses the plural string, and 3599 s gives 59.98, which
                // displays as 60 minutes.
                val minutes = (seconds.toFloat() / MIN_IN_SECONDS).roundToInt()
                // Seconds from 30 to 89 round to 1 and take the singular form. Values under 30 are
                // not reachable here, since they stay in the seconds branch.
                if (minutes < 2) {
                    stringResource(R.string.championship_currentDivision_timeLeft_minute, minutes)
                } else {
                    stringResource(R.string.championship_currentDivision_timeLeft_minutes, minutes)
                }
            }
            seconds < DAY_IN_SECONDS -> {
                // The same rounding applies here: 5400 s gives 1.5, so 2 hours, and 86399 s gives
                // 23.99, so 24 hours.
                val hours = (seconds.toFloat() / HOUR_IN_SECONDS).roundToInt()
                if (hours < 2) {
                    stringResource(R.string.championship_currentDivision_timeLeft_hour, hours)
                } else {
                    stringResource(R.string.championship_currentDivision_timeLeft_hours, hours)
                }
            }
            else -> {
                // There is no upper unit, so any longer span is shown in days. For example, 129600
                // s gives 1.5 and displays as 2 days.
                val days = (seconds.toFloat() / DAY_IN_SECONDS).roundToInt()
                // The smallest value reaching this branch is one full day, so days is at least 1
                // and the singular form covers only the result 1.
                if (days < 2) {
                    stringResource(R.string.championship_currentDivision_timeLeft_day, days)
                } else {
                    stringResource(R.string.championship_currentDivision_timeLeft_days, days)
                }
            }
        }
        // The resolved string is shown as small italic text under the division details in both
        // layouts.
        TextThemedItalic(
            text = secondsLeft,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 3.dp)
        )
    }
}

/**
 * These are 60, 3600 and 86400 seconds, and they are compared directly against the Long seconds
 * value in TextTimeLeft.
 */
val MIN_IN_SECONDS = TimeUnit.MINUTES.toSeconds(1)
val HOUR_IN_SECONDS = TimeUnit.HOURS.toSeconds(1)
val DAY_IN_SECONDS = TimeUnit.DAYS.toSeconds(1)
