package com.jaldevan.balthazar.android.ui.friends.dialogs

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R

// Header illustration shown at the top of the friends home dialog
internal val friendsHomeDialogHeader: @Composable () -> Unit = {
    Image(
        painter = painterResource(R.drawable.ic_friends_home_popin),
        contentDescription = "",
        modifier = Modifier.padding(
            top = 12.dp,
            bottom = 8.dp,
        ),
        alignment = Alignment.TopCenter,
    )
}
