/*
 * Models one search hit as a mutable data class, built either directly or from a network DTO,
 * where nullable DTO fields get defaults and the lock state is mapped to an enum-like value.
 */
package com.jaldevan.balthazar.android.search.model

import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.search.network.ResAppInfo
import com.jaldevan.balthazar.android.search.network.SearchParentLockState
import com.jaldevan.balthazar.android.search.network.SearchResultAlgoliaDto

data class SearchResultAlgolia(var title: String,
                               var contentType: String,
                               var contentTypeTitle: String,
                               var contentId: String?,
                               var isSegmented: Boolean,
                               var type: String?,
                               var childrenType: String?,
                               var parentLockState: SearchParentLockState,
                               var appInfos: MutableList<ResAppInfo>,
                               var disciplineTitle: String) {

    /**
     * Missing strings become empty, contentType falls back to the UNKNOWN type's API value and
     * then to empty, a null isSegmented counts as false, appInfos is copied into a new mutable
     * list or becomes an empty one, and parentLockState goes through
     * SearchParentLockState.fromApiValue.
     */
    constructor(dto: SearchResultAlgoliaDto) : this(
        title = dto.title ?: "",
        contentType = dto.contentType ?: ContentType.UNKNOWN.apiValue() ?: "",
        contentTypeTitle = dto.contentTypeTitle ?: "",
        contentId = dto.contentId,
        isSegmented = dto.isSegmented == true,
        type = dto.type,
        childrenType = dto.childrenType,
        parentLockState = SearchParentLockState.fromApiValue(dto.parentLockState),
        appInfos = dto.appInfos?.toMutableList() ?: mutableListOf(),
        disciplineTitle = dto.disciplineTitle ?: ""
    )

    /**
     * True only when type matches the API value of ContentChildType.POST.
     */
    fun isPost(): Boolean = ContentChildType.POST.apiValue() == this.type

}
