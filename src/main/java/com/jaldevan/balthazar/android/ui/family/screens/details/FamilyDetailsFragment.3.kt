package com.jaldevan.balthazar.android.ui.family.screens.details

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.user.model.FamilyMemberType

// Draws the row for one family member inside a clickable card.
@Composable
private fun RowFamilyMember(
    loggedMemberIsParent: Boolean,
    member: FamilyMember,
    onMemberClicked: () -> Unit,
    showDeleteMemberIcon: Boolean,
    isFamilyWithNomadPlus: Boolean,
    onDeleteMemberClicked: () -> Unit,
    onInvitePlaceholderClicked: () -> Unit
) {
    // Only PARENT status counts; every other status is treated as non-parent here, regardless of
    // who is logged in.
    val isParent = FamilyMemberType.PARENT == member.status
    val memberName = member.firstName ?: ""
    // A null first name is shown as an empty string, so the row still renders without a name
    // instead of needing a null check downstream.
    CardRow(
        onClick = onMemberClicked,
        modifier = Modifier.padding(vertical = 8.dp),
        contentPadding = 10.dp,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Arguments are positional, so their order must match the content function's parameters.
        RowFamilyMemberContent(
            member,
            memberName,
            onInvitePlaceholderClicked,
            showDeleteMemberIcon,
            onDeleteMemberClicked,
            isParent
        )
    }
}
