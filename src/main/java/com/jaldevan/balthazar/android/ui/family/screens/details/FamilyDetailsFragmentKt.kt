/*
 * Builds the top of a family member details screen as a Compose extension on ColumnScope, so its
 * pieces stack in the caller's column. It draws a greeting with an optional FAQ button, then an
 * avatar with an optional camera badge, then an optional name row with a pencil button, then an
 * optional email line. Each nullable argument decides whether its piece appears, and each callback
 * is passed straight to a click modifier. The maxFamilyMembersCount parameter is accepted but not
 * read here.
 */
package com.jaldevan.balthazar.android.ui.family.screens.details

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.family.R
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import com.squareup.picasso.Transformation

// Lays out the family member's header, avatar, name and email.
@Composable
fun ColumnScope.SectionHeaderAndMemberInfo(parentName: String?, memberName: String?, memberAvatarMediaFile: MediaWithFile?,
                                           @DrawableRes defaultAvatarResourceId: Int = R.drawable.ic_user, memberEmail: String?,
                                           showEditAvatarIcon: Boolean = false, onAvatarClicked: () -> Unit = {},
                                           maxFamilyMembersCount: Int, onFAQClicked: (() -> Unit)? = null,
                                           onEditNameClicked: (() -> Unit)? = null) {
    // Header
    if (!parentName.isNullOrEmpty()) {
        // The greeting row appears only when parentName is neither null nor empty; otherwise a
        // 16dp spacer stands in for it.
        Row(verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // weight(1f, true) gives the greeting all the width the FAQ button does not take,
            // which pushes the button to the right edge.
            Text(
                modifier = Modifier
                    .padding(top = 30.dp, bottom = 16.dp)
                    .weight(1f, true),
                text = stringResource(CoreR.string.family_hello_memberName_text, parentName),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold)

            // The FAQ button shows only when a handler is given.
            onFAQClicked?.let {
                // The button's top padding of 20dp, against the text's 30dp, keeps the icon close
                // to the text's vertical position.
                IconButton(
                    modifier = Modifier.padding(top = 20.dp),
                    onClick = it,
                    content = ComposableSingletonsFamilyDetailsFragment.faqIcon)
            }
        }
    } else {
        Spacer(Modifier.size(16.dp))
    }

    // Avatar
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 20.dp, bottom = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The theme color is read here during composition so the drawBehind lambda below captures
        // a plain Color value.
        val alternateColor = AppTheme.alternateColor
        Box(contentAlignment = Alignment.TopStart) {
            // Avatar
            if (memberAvatarMediaFile != null) {
                // The circle crop is applied only when isLocalMedia is true; otherwise the array
                // is empty, so no Picasso transformation runs.
                val imageTransformation = if (memberAvatarMediaFile.isLocalMedia) arrayOf<Transformation>(ImageTransformations.cropCircleTransformation()) else arrayOf<Transformation>()
                // The spread operator passes the array as the vararg. Both avatar branches use the
                // same 100dp clickable size, so the badge lands in the same place whichever branch
                // runs.
                MediaImage(modifier = Modifier
                    .size(100.dp)
                    .clickableUnbound { onAvatarClicked() },
                    mediaWithFile = memberAvatarMediaFile,
                    picassoTransformations = *imageTransformation)
            } else {
                // With no media, the drawable falls back to defaultAvatarResourceId, which is
                // R.drawable.ic_user unless the caller gives another.
                Image(painter = painterResource(id = defaultAvatarResourceId),
                    modifier = Modifier
                        .size(100.dp)
                        .clickableUnbound { onAvatarClicked() },
                    contentDescription = null)
            }

            if (showEditAvatarIcon) {
                // The badge is aligned to the top-end corner of the Box, which is sized by the
                // 100dp avatar.
                Icon(painter = painterResource(R.drawable.ic_camera_avatar),
                    modifier = Modifier
                        .padding(top = 4.dp)
                        .size(16.dp)
                        .align(Alignment.TopEnd)
                        .drawBehind {
                            // The radius is 0.9 times the larger side. For the 16dp icon that is
                            // 14.4dp, against a half-width of 8dp, so the colored disc reaches
                            // well past the icon's bounds.
                            drawCircle(color = alternateColor, radius = size.maxDimension * 0.9f)
                        },
                    contentDescription = stringResource(CoreR.string.family_avatar_popup_title),
                    tint = Color.White)
            }
        }

        // Member name
        memberName?.let {
            // The spacer sits inside the let block, so there is no gap when memberName is null.
            Spacer(Modifier.size(16.dp))
            // The whole row is clickable, but with a null onEditNameClicked the safe call makes a
            // tap do nothing.
            Row(modifier = Modifier
                .fillMaxWidth()
                .clickable { onEditNameClicked?.invoke() },
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically) {
                Text(text = it,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold)

                // Edit name button
                onEditNameClicked?.let {
                    // This box is shown only when a handler exists, so the non-null value can be
                    // invoked directly. Its own click calls the same handler as the surrounding
                    // row.
                    Box(modifier = Modifier
                        .clickable { onEditNameClicked.invoke() }
                        .padding(start = 6.dp)
                        .size(16.dp)
                        .background(Color.White, shape = CircleShape),
                        contentAlignment = Alignment.TopStart) {
                        Icon(
                            painter = painterResource(R.drawable.ic_pencil),
                            modifier = Modifier.size(24.dp),
                            contentDescription = null,
                            tint = AppTheme.alternateColor)
                    }
                }
            }
        }

        // Member email
        memberEmail?.let {
            // The email line appears for any non-null value, including an empty string.
            Spacer(Modifier.size(6.dp))
            Text(text = it, fontSize = 14.sp)
        }
    }
}
