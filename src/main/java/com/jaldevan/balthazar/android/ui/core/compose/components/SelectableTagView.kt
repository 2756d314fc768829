/*
 * Draws a rounded, clickable tag whose colours and outline follow the isSelected flag, with an
 * optional leading drawable and an optional trailing close icon. A click only invokes onClicked;
 * the tag never changes its own selection, so the caller must hold that state and recompose with
 * the new value.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller

@Composable
fun SelectableTagView(
    title: String?,
    isSelected: Boolean,
    @DrawableRes imageId: Int? = null,
    showRemoveIcon: Boolean = false,
    onClicked: () -> Unit) {

    // Selected tags use the strong alternate colour with white text; unselected ones use the light
    // variant with the default text colour.
    val backgroundColor: Color = if (isSelected) AppTheme.alternateColor else AppTheme.alternateLightColor

    val textColor: Color = if (isSelected) Color.White else colorTextDefault

    val shape = RoundedCornerShape(25.dp)
    // In the selected branch, shadow with an elevation above zero also clips to the shape by
    // default, so the plain background still fills only the rounded outline.
    val backgroundModifier = if (isSelected) {
        Modifier.shadow(3.dp, shape = shape)
            .background(backgroundColor)
    }
    else {
        // Unselected tags get no shadow, so they need an explicit clip to the same 25dp shape to
        // stay flat but rounded.
        Modifier.clip(shape)
            .background(backgroundColor, shape)
    }

    // clickable comes after the clip, so the ripple stays inside the rounded shape instead of
    // filling a square.
    Box(
        modifier = Modifier
            .then(backgroundModifier)
            .clickable { onClicked.invoke() },
        contentAlignment = Alignment.Center
    ) {
        Row (
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading icon is drawn only when an id is given, at 16dp with a small gap before
            // the title.
            imageId?.let {
                Image(
                    painter = painterResource(id = it),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = paddingSmaller)
                        .size(16.dp)
                )
            }

            // A null title becomes empty text, but the minimum size keeps the tag at least 50 by
            // 32dp so it stays visible and tappable. The end padding is added only when the close
            // icon follows, so plain tags do not get extra space on the right.
            Text(
                text = title ?: "",
                modifier = Modifier
                    .defaultMinSize(minWidth = 50.dp, minHeight = 32.dp)
                    .wrapContentHeight()
                    .then(if (showRemoveIcon) Modifier.padding(end = paddingSmaller) else Modifier),
                color = textColor,
                fontSize = 15.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center)

            // The close icon has no click handler of its own, so tapping it fires the same
            // onClicked as the rest of the tag.
            if (showRemoveIcon) {
                Image(
                    painter = painterResource(R.drawable.ic_close_white_24dp),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                )
            }
        }
    }
}
