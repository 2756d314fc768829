/*
 * A predicate on ResAppInfo that is true only when lbId equals mainContentLibraryBookId, the
 * parent is marked segmented, and the non-blank segmentedParentId is in the list. The list is read
 * through a Ref on each call, so reassigning it changes later results.
 */
package com.jaldevan.balthazar.android.core.search

import com.jaldevan.balthazar.android.search.network.ResAppInfo
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

internal class DoSearchMainContentLambda(
        private val mainContentLibraryBookId: String,
        private val allMissingAppInfosSegmentedParentIds: Ref.ObjectRef<List<String>>
) : Lambda<Boolean>(1), Function1<ResAppInfo, Boolean> {

    override fun invoke(appInfo: ResAppInfo): Boolean {
        return appInfo.lbId == mainContentLibraryBookId &&
                appInfo.parentIsSegmented == true && !appInfo.segmentedParentId.isNullOrBlank() &&
                allMissingAppInfosSegmentedParentIds.element.contains(appInfo.segmentedParentId)
    }
}
