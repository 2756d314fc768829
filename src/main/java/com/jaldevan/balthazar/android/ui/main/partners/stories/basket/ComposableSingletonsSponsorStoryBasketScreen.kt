package com.jaldevan.balthazar.android.ui.main.partners.stories.basket

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.R

// White close icon
internal val closeIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.ic_close_white_24dp) ,
        contentDescription =  stringResource(id = com.jaldevan.jaldevan.R.string.common_alert_closeButton_text),
        tint = Color.White
    )
}
