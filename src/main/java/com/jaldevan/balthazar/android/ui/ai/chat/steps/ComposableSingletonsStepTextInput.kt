package com.jaldevan.balthazar.android.ui.ai.chat.steps

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R

/**
 * A singleton object exposing stable, reusable composable lambdas used within [StepTextInput].
 */
object `ComposableSingletons$StepTextInputKt` {

    /**
     * Composable lambda that displays a white "send" icon.
     */
    internal val `lambda$71566760`: @Composable () -> Unit = {
        val modifier = Modifier.size(24.dp)
        Icon(
            painter = painterResource(id = R.drawable.ic_message_send),
            contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.common_validate),
            modifier = modifier,
            tint = Color.White
        )
    }

}
