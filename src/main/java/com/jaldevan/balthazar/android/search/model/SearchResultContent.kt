/*
 * Describes one content hit with its lock state and optional valid parent, plus a helper that
 * checks label uniformity across a list.
 */
package com.jaldevan.balthazar.android.search.model

import com.jaldevan.balthazar.android.search.network.SearchParentLockState

data class SearchResultContent(
    var contentId: String?,
    var contentType: String,
    var contentTypeLabel: String,
    var contentLockedState: SearchParentLockState,
    var isLocked: Boolean = false,
    var childrenType: String?,
    var disciplineTitle: String?,
    var contentValidParent: SearchResultParent? = null,
    var type: String?
) {

    companion object {

        /**
         * Returns false for a null or empty list, otherwise true only when every entry's
         * contentTypeLabel equals the first one's, so a one-item list gives true.
         */
        fun haveSameContentTypeLabel(list: List<SearchResultContent>?): Boolean {
            return if (list == null || list.isEmpty()) {
                false
            } else {
                val ctxContentTypeLabel = list.first().contentTypeLabel

                !list.any { result -> result.contentTypeLabel != ctxContentTypeLabel }
            }
        }
    }
}
