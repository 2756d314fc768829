/*
 * Describes a parent of a search hit, built directly or from a ResAppInfo network record.
 */
package com.jaldevan.balthazar.android.search.model

import com.jaldevan.balthazar.android.search.network.ResAppInfo

data class SearchResultParent (

    var shortTitle: String,
    var lbId:String?,
    var parentId:String?,
    var parentTitle:String?,
    var parentIsSegmented:Boolean?,
    var segmentedParentId: String?
) {

    /**
     * Copies each field as is, except that a null short title becomes an empty string.
     */
    constructor(dto: ResAppInfo): this(
        dto.shortTitle?: "",
        dto.lbId,
        dto.parentId,
        dto.parentTitle,
        dto.parentIsSegmented,
        dto.segmentedParentId
    )
}
