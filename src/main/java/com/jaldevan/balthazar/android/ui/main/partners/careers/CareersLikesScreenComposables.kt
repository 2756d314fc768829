/*
 * Holds three composable lambdas as object fields so the same instances are reused: one shows
 * CareersFavoritesScreen, and two ColumnScope slots add a 16dp spacer or HeaderContent.
 */
package com.jaldevan.balthazar.android.ui.main.partners.careers

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object CareersLikesScreenComposables {

    @Suppress("ObjectLiteralToLambda")
    internal val lambda157862522: @Composable (() -> Unit) = {
        CareersFavoritesScreen()
    }

    /**
     * Its receiver is ColumnScope, so it can only run as the content of a Column.
     */
    @Suppress("ObjectLiteralToLambda")
    internal val lambda581272538: @Composable ColumnScope.() -> Unit = {
        Spacer(modifier = Modifier.size(size = 16.dp))
    }

    @Suppress("ObjectLiteralToLambda")
    internal val lambda2038683975: @Composable ColumnScope.() -> Unit = {
        HeaderContent()
    }
}
