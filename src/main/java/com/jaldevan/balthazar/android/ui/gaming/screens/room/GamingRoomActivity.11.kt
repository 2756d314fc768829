package com.jaldevan.balthazar.android.ui.gaming.screens.room

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.getNonScaledSp
import com.jaldevan.balthazar.android.ui.core.compose.theme.red
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

// Row button with an icon, an optional red badge and two labels, plus small readers for the screen's state.

private val ColorButtonInRowSelected = Color(0xFFEAE7FF)

/**
 * This forwards the bonus's activated-button deeplink to the caller's handler.
 */
private fun bonusActivatedDialogContentClick(onDeeplinkClick: (String) -> Unit, bonus: GamingBonus) {
    onDeeplinkClick(bonus.activatedButtonDeeplink)
}

@Composable
private fun RowScope.ButtonInRow(buttonIndex: Int,
                                 selectedButtonIndex: Int,
                                 iconResourceId: Int,
                                 label: AnnotatedString,
                                 description: String,
                                 showRedBadge: Boolean = false,
                                 onClick: () -> Unit) {
    // Only the button whose index equals selectedButtonIndex gets the selected background and
    // default text colour. The others use Color.Unspecified, which falls back to the inherited
    // content colour.
    val selected = buttonIndex == selectedButtonIndex
    // weight(1f) gives every button in the row an equal share of width. fillMaxHeight makes them
    // match the tallest, with at least 100dp each.
    CardFullyCentered(modifier = Modifier
        .defaultMinSize(minHeight = 100.dp)
        .fillMaxHeight()
        .weight(1f),
            cornerSize = 8.dp,
            onClick = onClick,
            backgroundColor = if (selected) ColorButtonInRowSelected else AppTheme.cardBackgroundColor
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            // The icon is decorative (null description), because the label and description below
            // carry the meaning.
            Icon(painter = painterResource(id = iconResourceId),
                contentDescription = null,
                modifier = Modifier
                    .width(31.dp)
                    .padding(top = 8.dp),
                tint = AppTheme.themedComponentColor)

            if (showRedBadge) {
                // The text is empty, so only the red circle drawn behind it shows, centred on the
                // text box. drawBehind does not clip, so the 8dp radius can spill past the box and
                // the 4dp padding.
                Text(text = "",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(4.dp)
                        .drawBehind { drawCircle(red, 8.dp.toPx()) },
                    textAlign = TextAlign.Center,
                    fontSize = 10.getNonScaledSp(),
                    color = Color.White)
            }
        }

        Text(text = label,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp),
            textAlign = TextAlign.Center,
            fontSize = 13.sp,
            color = if (selected) colorTextDefault else Color.Unspecified,
            fontWeight = FontWeight.Bold)

        Text(text = description,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 2.dp),
            textAlign = TextAlign.Center,
            fontSize = 12.sp,
            color = if (selected) colorTextDefault else Color.Unspecified,
            fontStyle = FontStyle.Italic)
    }
}

/**
 * Reading State.value inside composition subscribes the caller to recomposition when it changes.
 */
private val State<GamingRoomUIData>.uiData
    get() = value

/**
 * The type is fully qualified because a bare Error would resolve to kotlin.Error.
 */
private val State<com.jaldevan.balthazar.android.core.model.error.Error?>.error
    get() = value

private val State<Int?>.level
    get() = value

private val State<RemoteDataState<GamingBonus>?>.bonusState
    get() = value
