package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.squareup.picasso.Transformation

// Draws one family member's avatar and first name, and makes the item
// clickable unless it is the selected user.
@Composable
fun FamilyMemberItem(
    member: FamilyMember,
    isSelectedUser: Boolean,
    onFamilyMemberClicked: () -> Unit
) {
    Box(contentAlignment = Alignment.Center) {
        // Modifier order matters. The highlight is drawn before clip and clickable, so the ripple
        // is clipped to the same 8dp corners. Padding comes last, so the whole 90dp box is the
        // touch target.
        Column(
            modifier = Modifier
                .width(90.dp)
                .let { if (isSelectedUser) it.background(AppTheme.alternateLightColor, RoundedCornerShape(8.dp)) else it }
                .clip(RoundedCornerShape(8.dp))
                .clickable {
                    // The selected user still gets a click ripple, but its clicks are ignored.
                    if (!isSelectedUser) {
                        onFamilyMemberClicked()
                    }
                }
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Only local media is cropped to a circle; other media is shown untransformed. With no
            // avatar file, the ic_user icon is shown instead.
            member.avatarMediaFile?.also { avatarMediaFile ->
                MediaImage(
                    modifier = Modifier.size(40.dp),
                    mediaWithFile = avatarMediaFile,
                    transformations = *(if (avatarMediaFile.isLocalMedia) arrayOf<Transformation>(ImageTransformations.cropCircleTransformation()) else emptyArray<Transformation>()),
                    )
            } ?: Image(
                painterResource(id = R.drawable.ic_user),
                contentDescription = null,
                modifier = Modifier.size(40.dp)
            )
            // A null first name shows as empty text. Long names are cut to one ellipsized line
            // within 66dp (90dp minus 12dp padding each side).
            Text(
                text = member.firstName ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = paddingMedium),
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
    }
}
