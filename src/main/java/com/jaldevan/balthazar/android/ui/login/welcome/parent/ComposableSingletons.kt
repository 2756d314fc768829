/*
 * Supplies one pager page lambda that looks up PAGER_ITEMS by page index and passes its three
 * parts to PagerPage.
 */
package com.jaldevan.balthazar.android.ui.login.welcome.parent

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable

object ComposableSingletons {
    val pagerPageLambda: @Composable PagerScope.(Int) -> Unit = {
        val item = PAGER_ITEMS[it]
        PagerPage(pageNumber = it, item.first, item.second, item.third)
    }
}
