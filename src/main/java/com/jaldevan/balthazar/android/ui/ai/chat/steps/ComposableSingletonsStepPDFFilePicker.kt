package com.jaldevan.balthazar.android.ui.ai.chat.steps

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton

/**
 * Singleton object that holds reusable, stable composable lambdas used in [StepPDFFilePicker].
 */
object `ComposableSingletons$StepPDFFilePickerKt` {

    /**
     * Composable lambda for the trash icon with red tint color.
     *
     * Includes:
     * - A trash icon with alignment, width, and tint settings.
     * - Accessibility description ("common delete").
     */
    internal val `lambda$1141767012`: @Composable BoxScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_trash),
            contentDescription = stringResource(id = com.jaldevan.jaldevan.R.string.common_delete),
            modifier = Modifier.width(15.dp).align(Alignment.Center),
            tint = colorRedButton
        )
    }

}
