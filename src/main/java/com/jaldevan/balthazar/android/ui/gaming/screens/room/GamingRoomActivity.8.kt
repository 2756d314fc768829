package com.jaldevan.balthazar.android.ui.gaming.screens.room

import android.content.Context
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.ui.core.compose.components.BlackCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogColoredWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

// Dialog showing a bonus's details: title, description, icon and activation button.
@Composable
private fun BonusDetailsDialog(
    context: Context? = null,
    showDialog: MutableState<Boolean>,
    bonus: GamingBonus,
    onButtonUseBonusClicked: (String) -> Unit,
    postUseBonusState: RemoteDataState<GamingBonus>?
) {

    DialogColoredWithCloseButton(
        context = context,
        showDialog = showDialog,
        backgroundColor = AppTheme.alternateLightColor
    ) {

        // Only the start and bottom are padded here. The inner column adds the 20dp top and 12dp
        // end insets.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 20.dp, top = 0.dp, end = 0.dp, bottom = 22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 5.dp, top = 20.dp, end = 12.dp, bottom = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // A null title renders as an empty Text, which still takes its padding, rather
                // than being dropped.
                Text(modifier = Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 50.dp, bottom = 0.dp),
                    text = bonus.title.orEmpty(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = colorTextDefault
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {

                    // A weight with fill = true gives this column all the width the fixed 90dp
                    // icon box leaves free. Long descriptions wrap instead of pushing the icon
                    // off-screen.
                    Column(
                        modifier = Modifier
                            .weight(1f, true),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        Text(
                            modifier = Modifier
                                .padding(start = 0.dp, top = paddingMedium, end = 22.dp, bottom = 0.dp),
                            text = bonus.description.orEmpty(),
                            fontSize = 17.sp,
                            color = colorTextDefault
                        )

                        // Without this flag the dialog has no action row, so the description
                        // stands alone beside the icon.
                        if (bonus.isActivableByConfigurationAndStatus) {

                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {

                                // The button stays visible but disabled while another bonus of the
                                // same type is active. The note below explains why. The click
                                // reports bonus.id, and postUseBonusState lets the button reflect
                                // the pending request.
                                BlackCircularProgressButton(
                                    modifier = Modifier
                                        .defaultMinSize(minWidth = 170.dp)
                                        .padding(start = 0.dp, top = 16.dp, end = 8.dp, bottom = 0.dp),
                                    text = bonus.activateButtonLabel.orEmpty(),
                                    isEnabled = !bonus.isDeactivatedByAlreadyActivatedBonusType,
                                    state = postUseBonusState,
                                    onClick = { onButtonUseBonusClicked(bonus.id) }
                                )
                            }
                        }
                    }

                    Box(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 6.dp, end = 10.dp, bottom = 0.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        MediaImage(
                            modifier = Modifier
                                .size(90.dp),
                            mediaUrl = bonus.icon
                        )
                    }
                }
            }

            val labelAlreadyActivatedType = bonus.alreadyActivatedBonusTypeLabel
            // The note appears only when the bonus is blocked by an already-activated bonus of its
            // type and the label is non-null and non-empty. A null or blank label shows nothing
            // rather than an empty italic line.
            if (bonus.isDeactivatedByAlreadyActivatedBonusType && labelAlreadyActivatedType != null && labelAlreadyActivatedType.isNotEmpty()) {

                // This note sits outside the inner column, so its start inset is 20 + 8 = 28dp,
                // against 20 + 5 = 25dp for the title and description.
                Text(modifier = Modifier
                    .padding(start = 8.dp, top = 10.dp, end = paddingMedium, bottom = 6.dp),
                    text = labelAlreadyActivatedType,
                    fontSize = 15.sp,
                    color = colorTextDefault,
                    fontStyle = FontStyle.Italic,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
