package com.jaldevan.balthazar.android.ui.gaming.screens.room

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.utils.formatted
import com.jaldevan.balthazar.android.ui.gaming.R

@Composable
private fun ColumnUser(userAvatarMedia: String?, userDisplayName: String?, edituserEnabled: Boolean) {
    Box(
        modifier = Modifier
    ) {
        // Null and empty avatars both fall back to the icon at the same 90dp, so the layout size
        // does not change.
        if (!userAvatarMedia.isNullOrEmpty()) {
            MediaImage(
                Modifier.size(90.dp),
                userAvatarMedia
            )
        } else {
            Icon(
                painter = painterResource(id = R.drawable.ic_user),
                contentDescription = null,
                modifier = Modifier.size(90.dp),
                tint = AppTheme.themedComponentColor
            )
        }

        if (edituserEnabled) {
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.TopEnd)
            )
            // Later Box children draw on top, so the edit badge overlays the avatar's top-right
            // corner.
            Image(
                painter = painterResource(id = R.drawable.ic_gaming_edit),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.TopEnd)
            )
        }
    }

    // Spacer and name are emitted outside the Box, so the caller's layout places them below the
    // avatar. Both are skipped for a null or empty name, leaving no 8dp gap.
    if (!userDisplayName.isNullOrEmpty()) {
        Spacer(Modifier.size(8.dp))
        AutoSizeText(
            Modifier.fillMaxWidth(),
            userDisplayName,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            maxLines = 2
        )
    }
}

@Composable
private fun TextXPLevel(modifier: Modifier = Modifier, xp: Int?) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null xp still emits an empty Text line above the image.
        Text(
            text = xp?.formatted() ?: "",
            color = AppTheme.themedComponentColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        // The offset moves the image up without changing its measured size. With the 1dp top
        // padding, the graphic draws 3dp higher than it would with neither, while the column grows
        // by only 1dp.
        Image(
            painter = painterResource(id = R.drawable.ic_gaming_xp),
            contentDescription = stringResource(id = com.jaldevan.balthazar.android.ui.core.R.string.gaming_xp),
            modifier = Modifier
                .width(60.dp)
                .padding(top = 1.dp)
                .offset(y = -(4).dp)
        )
    }
}
