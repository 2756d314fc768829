/*
 * Draws a user avatar in two overloads, one taking a media id string and one taking a
 * MediaWithFile, which follow the same branching. With no media, a tinted default user icon is
 * shown. With media, MediaImage draws it cropped to a circle. Premium users also get a circular
 * border ring and a badge pinned to the bottom-end corner. In the premium layout the caller's
 * modifier is applied to both the ring box and the image, so they share the same bounds and
 * overlap.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

/**
 * Blank ids such as "" or "   " count as missing and show the fallback icon, just like null. The
 * fallback icon and the image both call onClicked when tapped.
 */
@Composable
fun AvatarView(modifier: Modifier,
               avatarMediaId: String?,
               isPremium: Boolean = false,
               premiumIconHeight: Dp = 18.dp,
               onClicked: () -> Unit = {},
               fallbackImageTintColor: Color = Color.White){
    if (avatarMediaId.isNullOrBlank()) {
        // Default avatar
        Icon(
            painterResource(id = R.drawable.ic_user),
            "",
            modifier
                .clickable { onClicked() },
            tint = fallbackImageTintColor
        )
    }else{
        // The image is only considered for premium styling once a usable id exists; a premium user
        // without an avatar still gets the plain default icon with no ring or badge.
        if (isPremium) {
            Box(contentAlignment = Alignment.CenterStart) {
                // This empty box only draws the 2dp ring. It must come before the image so the
                // image is stacked on top of it.
                Box(modifier
                    .border(width = 2.dp, shape = CircleShape, color = AppTheme.alternateColor))
                // Padding is applied before clickable, so the 2dp inset matches the ring width. As
                // a result, neither the ring area nor the badge responds to taps.
                MediaImage(
                    modifier = modifier
                        .padding(all = 2.dp)
                        .clickable { onClicked() },
                    mediaId = avatarMediaId,
                    picassoTransformations = *arrayOf(ImageTransformations.cropCircleTransformation())
                )
                //  Nomad + icon
                Image(
                    painter = painterResource(id = R.drawable.ic_nomadplus_diamant),
                    contentDescription = "",
                    modifier = Modifier
                        .height(premiumIconHeight)
                        .align(Alignment.BottomEnd)
                )
            }
        }else{
            // Here the caller's modifier carries the whole size, since there is no ring or inset.
            MediaImage(
                modifier = modifier.clickable { onClicked() },
                     mediaId = avatarMediaId,
                     picassoTransformations = *arrayOf(ImageTransformations.cropCircleTransformation()))
        }
    }
}

/**
 * Only null triggers the fallback here; there is no blank check as in the id-based overload.
 */
@Composable
fun AvatarView(modifier: Modifier,
               avatarMediaFile: MediaWithFile?,
               isPremium: Boolean = false,
               premiumIconHeight: Dp = 18.dp,
               onClicked: () -> Unit = {},
               fallbackImageTintColor: Color = Color.White){
    if (avatarMediaFile == null) {
        // Default avatar
        Icon(
            painter = painterResource(id = R.drawable.ic_user),
            contentDescription = "",
            modifier
                .clickable { onClicked() },
            tint = fallbackImageTintColor
        )
    }else{
        if (isPremium) {
            Box(contentAlignment = Alignment.CenterStart) {
                Box(modifier
                    .border(width = 2.dp, shape = CircleShape, color = AppTheme.alternateColor))
                // The inset here is 1.5dp against the same 2dp ring, so the image edge covers the
                // inner 0.5dp of the ring.
                MediaImage(
                    modifier = modifier
                        .padding(all = 1.5.dp)
                        .clickable { onClicked() },
                    mediaWithFile = avatarMediaFile,
                    picassoTransformations = *arrayOf(ImageTransformations.cropCircleTransformation())
                )
                //  Nomad + icon
                Image(
                    painter = painterResource(id = R.drawable.ic_nomadplus_diamant),
                    contentDescription = "",
                    modifier = Modifier
                        .height(premiumIconHeight)
                        .align(Alignment.BottomEnd)
                )
            }
        }else{
            MediaImage(
                modifier = modifier.clickable { onClicked() },
                mediaWithFile = avatarMediaFile,
                picassoTransformations = *arrayOf(ImageTransformations.cropCircleTransformation()))
        }
    }
}
