package com.jaldevan.balthazar.android.ui.family.screens.memberDetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.family.R
import kotlin.math.min
import com.jaldevan.balthazar.android.ui.core.R as CoreR

@Composable
private fun GamingXPIndicator(gamingXp: Long?) {
    // A null XP value draws nothing, so the row and its bottom padding take no space.
    gamingXp?.also {
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp, 0.dp, 0.dp, 12.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                    text = it.toString(),
                    color = AppTheme.alternateColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
            )
            Image(
                    painter = painterResource(id = R.drawable.ic_gaming_xp),
                    contentDescription = stringResource(id = CoreR.string.gaming_xp, it),
                    modifier = Modifier
                            .height(26.dp)
                            .padding(start = 2.dp),
                    contentScale = ContentScale.FillHeight
            )
        }
    }
}

@Composable
private fun CardObjective(minutesThisWeek: Long?, objectiveThisWeekInMinutes: Long?, percentGoalReachedThisWeek: Float?) {
    // The dialog flag is remembered before the null check so it keeps its value across
    // recompositions whether or not the card is drawn.
    val showInfoDialog = remember { mutableStateOf(false) }
    // The card needs all three weekly values; if any is null, nothing but the dialog is drawn, not
    // even the spacer.
    if (minutesThisWeek != null && objectiveThisWeekInMinutes != null && percentGoalReachedThisWeek != null) {
        val context = LocalContext.current
        Spacer(
                modifier = Modifier.size(8.dp)
        )
        CardView(
        ) {
            Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // The title takes all leftover width, pushing the percentage and info button to
                // the end of the row.
                Text(
                        text = stringResource(id = CoreR.string.coachingScreen_objectiveCard_title_text),
                        color = AppTheme.textLighterColor,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.run { weight(1f, fill = true) }
                )
                // The fraction is scaled to a percentage and capped at 100 before truncating, so
                // 0.456 shows "45 %" and 1.3 shows "100 %" even when the weekly goal is exceeded.
                TextThemed(
                        text = "${
                            min(
                                    100.0f,
                                    percentGoalReachedThisWeek * 100.0f
                            ).toInt()
                        } %",
                        color = AppTheme.alternateColor,
                        fontWeight = FontWeight.Bold
                )

                IconButton(
                        onClick = {
                            showInfoDialog.value = true
                        },
                        modifier = Modifier
                                .padding(start = 8.dp)
                                .size(20.dp)
                ) {
                    Icon(
                            imageVector = Icons.Default.Info,
                            contentDescription = "Info"
                    )
                }
            }
            // Progress is capped at 1 so a week past its objective draws a full bar instead of
            // overflowing; the label above and this bar share the same cap.
            RoundedLinearProgressIndicator(
                    progress = min(1f, percentGoalReachedThisWeek),
                    progressColor = AppTheme.alternateColor,
                    backgroundColor = Color(0x1F6048FD),
                    modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp, 12.dp, 0.dp, 6.dp),
                    heightLinearProgressIndicator = 9.dp
            )
        }
    }
    // This check sits outside the null check above, so an open dialog stays composed even if the
    // weekly figures later become null.
    if (showInfoDialog.value) {
        // The dialog gets the state holder itself so it can reset the flag to false when
        // dismissed.
        SimpleDialog(
            dismiss = showInfoDialog,
            message = stringResource(CoreR.string.family_objective_info_message)
        )
    }
}
