/*
 * Keeps a ready-made composable lambda for the careers banner icon, held in an object so any slot
 * that takes a composable can reuse it.
 */
package com.jaldevan.balthazar.android.ui.main.partners.careers

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R

object CareersBannerViewComposables {

    /**
     * The null content description marks the 32dp image as decorative for accessibility.
     */
    @Suppress("ObjectLiteralToLambda")
    internal val careersIcon: @Composable (() -> Unit) = {
        Image(
            painter = painterResource(id = R.drawable.ic_careers),
            contentDescription = null,
            modifier = Modifier.size(size = 32.dp)
        )
    }
}
