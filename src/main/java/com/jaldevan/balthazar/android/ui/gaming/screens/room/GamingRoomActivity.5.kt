package com.jaldevan.balthazar.android.ui.gaming.screens.room

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.ui.core.compose.components.BlackSmallButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

/*
 * Draws an activated bonus card: its label, the row with the icon and title,
 * the optional countdown and the optional action button.
 */
@Composable
fun BonusActivatedCard(
    bonus: GamingBonus, onClick: (String?) -> Unit
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = bonus.activatedLabel ?: "",
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 6.dp)
        )

        // Tapping anywhere on the row passes the deeplink too, even when it is null or empty, so
        // onClick must accept that.
        CardRowCentered(
            onClick = {
                onClick(bonus.activatedButtonDeeplink)
            },
            elevation = 0.dp
        ) {
            MediaImage(
                media = bonus.icon,
                modifier = Modifier
                    .size(60.dp)
                    .padding(start = 10.dp, end = 12.dp)
            )

            // weight(1f) gives the title all leftover width, pushing the trailing column to the
            // end.
            Text(
                text = bonus.activatedTitle ?: "",
                fontSize = 18.sp,
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f)
            )

            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(
                        start = paddingLarge,
                        top = paddingMedium,
                        bottom = paddingMedium,
                        end = 22.dp
                    )
            ) {
                // Shown whenever a remaining time is present, including zero.
                bonus.expirationRemainingTimeInSeconds?.let {
                    TextCountdown(it)
                }

                // Copied into a local val so the null check below smart-casts it to String for the
                // button text.
                val buttonLabel = bonus.activatedButtonLabel
                // The button appears only when both the label and the deeplink are non-null and
                // non-empty, so it never fires an empty link; the row tap below has no such check.
                if (buttonLabel != null && buttonLabel.isNotEmpty() && !bonus.activatedButtonDeeplink.isNullOrEmpty()) {
                    // Added whenever the button is shown, even without a countdown above it.
                    Spacer(
                        modifier = Modifier.size(paddingSmall)
                    )

                    BlackSmallButton(
                        text = buttonLabel,
                        onClick = {
                            onClick(bonus.activatedButtonDeeplink)
                        },
                        fontSize = 10.sp
                    )
                }
            }
        }
    }
}
