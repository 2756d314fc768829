/*
 * Provides ready-made composable lambdas for dialogs. Two close icons share the same drawable,
 * 20.dp size and content description, and differ only in how the tint is chosen. The third is a
 * NomadDialog filled in with fixed French copy and empty button handlers. Each lambda is an object
 * property, so it is created once and the same instance is reused.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.useDarkMode

internal object ComposableSingletonsDialogs {

    /**
     * The tint follows useDarkMode(), read on each composition: white in dark mode, dark gray
     * otherwise.
     */
    val closeIconDarkMode: @Composable () -> Unit = {
        // ic_close_white_24dp
        val painter = painterResource(R.drawable.ic_close_white_24dp)
        val tint = if (useDarkMode()) Color.White else Color.DarkGray
        val modifier = Modifier.size(20.dp)
        Icon(
            painter = painter,
            contentDescription = stringResource(R.string.common_alert_closeButton_text),
            modifier = modifier,
            tint = tint
        )
    }

    /**
     * Same icon as closeIconDarkMode, but always tinted dark gray whatever the theme.
     */
    val closeIconDarkGray: @Composable () -> Unit = {
        // ic_close_white_24dp
        val painter = painterResource(R.drawable.ic_close_white_24dp)
        val tint = Color.DarkGray
        val modifier = Modifier.size(20.dp)
        Icon(
            painter = painter,
            contentDescription = stringResource(R.string.common_alert_closeButton_text),
            modifier = modifier,
            tint = tint
        )
    }

    /**
     * Passes model as null, and both click handlers are empty lambdas.
     */
    val familyResultsDialog: @Composable () -> Unit = {
        NomadDialog(
            model = null,
            title = "Boost ta motivation avec tes potes !",
            message = "Ajoute tes amis dès maintenant pour réviser ensemble, vous soutenir et relever des défis sur les quiz ! C’est plus fun à plusieurs !",
            iconResId = R.drawable.ic_family_results,
            confirmButtonLabel = "Retrouve tes potes",
            cancelButtonLabel = "Fermer",
            onConfirmButtonClicked = {},
            onCancelButtonClicked = {}
        )
    }

}
