package com.jaldevan.balthazar.android.ui.family.screens.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.ui.core.compose.components.AvatarView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.utils.isFirstCharIsVowel
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.family.R as FamilyR
import java.util.Date

// Content of one family member row: an optional warning line, the member's avatar or a
// placeholder image, the name with status or education level, and a remove or arrow control.
@Composable
private fun rowFamilyMemberContent(
    member: FamilyMember,
    displayName: String,
    onInvite: () -> Unit,
    showRemove: Boolean,
    onRemove: () -> Unit,
    isParent: Boolean,
    cardRow: RowScope
) {
    Column(
        Modifier
            .padding(
                start = 6.dp,
                end = 6.dp,
                bottom = 6.dp
            )
    ) {
        // The current time is read on each composition, so a passed enforcement date only shows
        // the warning once the row recomposes.
        val currentDate = Date()
        val profiling = member.refreshProfiling
        val enforcedAt = profiling?.enforcedAt
        // Profiling refresh is needed when it has no enforcement date or that date has passed
        if (profiling != null && (enforcedAt == null || enforcedAt < currentDate)) {
            // The refresh warning takes precedence: a placeholder member who also needs a
            // profiling refresh never shows the invitation prompt.
            RedWarningText(
                Modifier.fillMaxWidth().padding(top = paddingSmaller),
                stringResource(R.string.family_refreshProfilingNeeded_label)
            )
        } else if (member.isPlaceholder && member.displayInviteButton) {
            // Only this warning is clickable and calls onInvite; it is aligned to the end of the
            // column rather than filling the width.
            RedWarningText(
                Modifier.align(Alignment.End).clickable(onClick = onInvite),
                stringResource(R.string.family_placeholderNeedsInvitation_label, displayName)
            )
        } else {
            // Keeps some top spacing when no warning is shown, so rows without a warning still
            // have a gap above the avatar.
            Spacer(Modifier.size(8.dp))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            if (member.avatarMediaFile != null) {
                AvatarView(
                    Modifier.size(60.dp),
                    member.avatarMediaFile,
                    member.hasNomadPlus
                )
                Spacer(Modifier.size(20.dp))
            } else {
                // The 20dp end padding sits inside the 60dp size, so the placeholder is drawn in
                // 40dp. The whole slot is 60dp wide, versus 80dp for the avatar plus its spacer.
                Image(
                    painterResource(FamilyR.drawable.ic_user),
                    null,
                    Modifier.size(60.dp).padding(end = 20.dp)
                )
            }
            // Filling weight takes all remaining width, which pushes the remove button or arrow to
            // the row's end.
            Column(Modifier.weight(1f, true)) {
                if (isParent) {
                    Text(text = displayName, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.padding(4.dp))
                    Text(
                        stringResource(R.string.family_status_parent_text),
                        color = AppTheme.textLighterColor,
                        fontSize = 12.sp
                    )
                } else {
                    val memberDisplayName = when {
                        member.switchable -> {
                            // A name starting with a vowel selects a separate string variant, so
                            // the surrounding wording can adapt to it.
                            val startsWithVowel = isFirstCharIsVowel(displayName)
                            if (startsWithVowel) {
                                stringResource(R.string.family_switchableFirstname_label_vowel, displayName)
                            } else {
                                stringResource(R.string.family_switchableFirstname_label, displayName)
                            }
                        }

                        else -> {
                            displayName
                        }
                    }
                    Text(text = memberDisplayName, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.padding(4.dp))
                    // A missing education level becomes empty text, so the second line and its
                    // spacing stay in place.
                    Text(
                        text = member.levelOfEducationForDisplay ?: "",
                        color = AppTheme.textLighterColor,
                        fontSize = 12.sp
                    )
                }
                Spacer(Modifier.padding(4.dp))
            }
            // The remove control needs both the caller's flag and the member's own permission;
            // otherwise the arrow is shown.
            if (showRemove && member.canBeRemoved) {
                IconButton(
                    onRemove,
                    Modifier
                        .height(32.dp)
                        .padding(
                            start = 16.dp,
                            top = 5.dp,
                            end = 0.dp,
                            bottom = 5.dp
                        )
                        .drawBehind {
                            // A 22dp radius gives a 44dp circle, wider than the 32dp button
                            // height. drawBehind does not clip, so the circle extends past the
                            // button's bounds.
                            drawCircle(Color(0xFFEDEDED), radius = 22.dp.toPx())
                        }
                ) {
                    Icon(
                        painterResource(R.drawable.ic_deleteprof),
                        contentDescription = null,
                        tint = Color(0xFFF70521)
                    )
                }
            } else {
                Image(
                    painterResource(R.drawable.ic_arrow_right),
                    null,
                    Modifier.height(10.dp).padding(start = 30.dp)
                )
            }
        }
    }
}
