/*
 * Offers three ErrorView variants that share the same sad icon, title and generic French retry
 * message. They differ only in which action callbacks and secondary label resource are supplied.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.runtime.Composable

import com.jaldevan.balthazar.android.ui.core.R

internal object ComposableSingletonsErrorView {

    val errorViewWithIcon: @Composable () -> Unit = {
        // Affiche la vue d'erreur dans un contexte standard
        ErrorView(
            iconResId = R.drawable.sad,
            title = "Oups !",
            message = "Une erreur est survenue. Veuillez réessayer ultérieurement.",
            onButtonClicked = {}
        )
    }

    /**
     * Passes null rather than an empty lambda for onButtonClicked, which is the only difference
     * from errorViewWithIcon.
     */
    val errorViewMinimal: @Composable () -> Unit = {
        // Affiche la vue d'erreur minimale sans action
        ErrorView(
            iconResId = R.drawable.sad,
            title = "Oups !",
            message = "Une erreur est survenue. Veuillez réessayer ultérieurement.",
            onButtonClicked = null
        )
    }

    /**
     * Supplies a secondary label resource and a secondary handler on top of the primary one, and
     * both handlers are empty lambdas.
     */
    val errorViewWithActions: @Composable () -> Unit = {
        // Affiche la vue d'erreur avec les deux boutons d'action
        ErrorView(
            iconResId = R.drawable.sad,
            title = "Oups !",
            message = "Une erreur est survenue. Veuillez réessayer ultérieurement.",
            onButtonClicked = {},
            buttonSecondaryLabelResId = R.string.common_later,
            onButtonSecondaryClicked = {}
        )
    }

}
