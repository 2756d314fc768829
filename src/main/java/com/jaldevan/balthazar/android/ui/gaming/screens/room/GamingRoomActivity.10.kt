package com.jaldevan.balthazar.android.ui.gaming.screens.room

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.ui.core.compose.components.BlackButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

// Content of the bonus-activated dialog: the label, title, icon, countdown and button.
@Composable
fun BonusActivatedDialogContent(bonus: GamingBonus,
                                onBonusClicked: (String) -> Unit) {

    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 36.dp)
        .wrapContentHeight(),
        verticalArrangement = Arrangement.Top) {
        Column() {

            Row(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 5.dp, end = 5.dp, bottom = 16.dp),
                verticalAlignment = Alignment.Top) {

                // weight(1f) gives the text column whatever width remains after the 105dp icon
                // box.
                Column(modifier = Modifier.weight(1f)) {
                    Column(modifier = Modifier.padding(start = paddingMedium,
                        top = 10.dp,
                        end = 12.dp,
                        bottom = paddingMedium)) {

                        // A null label renders as empty text, so its padding and spacing still
                        // apply.
                        Text(text = bonus.activatedLabel?.uppercase() ?: "",
                            color = colorTextDefault,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold)

                        Text(text = bonus.activatedTitle ?: "",
                            modifier = Modifier.padding(top = 16.dp),
                            color = colorTextDefault,
                            fontSize = 18.sp)

                    }
                }

                Box(modifier = Modifier
                    .padding(end = paddingMedium)
                    .align(Alignment.CenterVertically),
                    contentAlignment = Alignment.Center) {
                    MediaImage(modifier = Modifier.size(105.dp),
                        mediaModel = bonus.icon)
                }
            }
        }

        // The 68dp minimum height keeps the white strip visible even when neither the countdown
        // nor the button is shown.
        Row(modifier = Modifier
            .defaultMinSize(minHeight = 68.dp)
            .fillMaxWidth()
            .background(Color.White),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically) {

            // The countdown is omitted only when the remaining time is null. Zero still renders
            // it.
            bonus.expirationRemainingTimeInSeconds?.let {
                TextCountdown(it)
            }

            val buttonLabel = bonus.activatedButtonLabel
            // The button appears only when both the label and the deeplink are non-empty. A label
            // alone shows nothing, and the click passes the bonus uid rather than the deeplink.
            if (buttonLabel.isNullOrEmpty() == false &&
                bonus.activatedButtonDeeplink.isNullOrEmpty() == false) {
                // Keyed on bonus and onBonusClicked, so the same lambda is reused across
                // recompositions and rebuilt only when either one changes.
                val onBonusClickedLambda = remember(bonus, onBonusClicked) {
                    { onBonusClicked.invoke(bonus.bonusUid) }
                }
                BlackButton(onClick = onBonusClickedLambda,
                    text = bonus.activatedButtonLabel ?: "")
            }
        }
    }
}
