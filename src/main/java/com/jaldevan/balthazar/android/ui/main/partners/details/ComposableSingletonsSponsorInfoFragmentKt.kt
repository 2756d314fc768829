/*
 * Holds four composable lambdas, forming text and icon pairs for two contact request types. Each
 * is a single stored instance, so callers pass the same slot content on every recomposition.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.jaldevan.R

// Shared labels and icons for the "be called" and WhatsApp request types.
internal object ComposableSingletonsSponsorInfoFragmentKt {
    internal val beCalledTextLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.sponsorsRequestsScreen_type_beCalled_text))
    }

    /**
     * Drawables come from a different R class than the strings. A null contentDescription keeps
     * accessibility services from announcing the icon, and the tint follows the theme's default
     * text color.
     */
    internal val telIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_sponsor_tel),
            contentDescription = null,
            tint = AppTheme.textDefaultColor
        )
    }

    internal val whatsappTextLambda: @Composable () -> Unit = {
        Text(stringResource(R.string.sponsorsRequestsScreen_type_whatsapp_text))
    }

    internal val whatsappIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_sponsor_whatsapp),
            contentDescription = null,
            tint = AppTheme.textDefaultColor
        )
    }
}
