package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedSmallButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

// Hands the entered value to the view model once deleting the user data is confirmed.
private fun deleteUserDataConfirmed(model: MyAccountViewModel, deleteData: MutableState<String>) {
    // Reads the state's value when the confirmation happens, not when this screen was composed.
    model.onDeleteUserDataValidated(deleteData.value)
}

@Composable
private fun CardUser(appVersionName: String?,
             userAvatarId: String?,
             userName: String?,
             userEmail: String?,
             onCardClicked: ()-> Unit) {

    CardBox(onCardClicked,
        Modifier
            .fillMaxWidth(),
        cornerRadius = 9.dp
    ) {
        Row(modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {

            Column(modifier = Modifier
                .wrapContentSize()
                .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally) {

               // A null or empty avatar id falls back to the generic user icon. Both branches are
               // 80dp, so the layout does not shift between them.
               if(!userAvatarId.isNullOrEmpty()) {
                    MediaImage(modifier = Modifier.size(80.dp),
                        url = userAvatarId)

                } else {
                    Icon(painter = painterResource(id = R.drawable.ic_user),
                        null,
                        modifier = Modifier.size(80.dp),
                        tint = AppTheme.themedComponentColor)
                }

            }
            Column(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp, end = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally) {

                // A null or empty name or email is left out rather than shown as a blank line, so
                // the column gets shorter.
                if(!userName.isNullOrEmpty()) {
                    Text(text = userName,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold)
                }

                if(!userEmail.isNullOrEmpty()) {
                    Text(text = userEmail,
                        modifier = Modifier.padding(top = 3.dp),
                        color = AppTheme.textLighterColor,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center)
                }

                Spacer(modifier = Modifier.size(10.dp))

                // The button reuses the card's click handler, so tapping the button or the card
                // does the same thing.
                ThemedSmallButton(text = stringResource(id = com.jaldevan.jaldevan.R.string.menuScreen_profileCell_title),
                    backgroundColor = AppTheme.alternateColor,
                    onClick = onCardClicked)
            }
        }

        // A null version name renders as "v.null", since Kotlin string templates print null that
        // way. The label is drawn after the Row, so it sits on top of the card content in the
        // top-end corner.
        Text(text = "v.$appVersionName",
            modifier = Modifier.align(Alignment.TopEnd),
            color = AppTheme.textLighterColor,
            fontSize = 10.sp)
    }
}
