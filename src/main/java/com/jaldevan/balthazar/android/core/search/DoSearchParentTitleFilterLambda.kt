package com.jaldevan.balthazar.android.core.search

import com.jaldevan.balthazar.android.search.network.ResAppInfo
import kotlin.jvm.internal.Lambda

/**
 * Returns true if the app info has no parent title or its short title doesn't match the current filter value
 */
internal class DoSearchParentTitleFilterLambda(
        private val searchManager: SearchManager,
        private val currentFilterMetaShortTitleValue: String
) : Lambda<Boolean>(1), Function1<ResAppInfo, Boolean> {

    /**
     * Returns false only for items with a parent title whose short title matches the current
     * filter.
     */
    override fun invoke(appInfo: ResAppInfo): Boolean {
        return when {
            // Null, empty or whitespace parent titles are always kept, regardless of the filter
            // value.
            appInfo.parentTitle.isNullOrBlank() -> true
            else -> !searchManager.isAppInfoMatchesCurrentFilterMetaShortTitle(appInfo.shortTitle, currentFilterMetaShortTitleValue)
        }
    }
}
