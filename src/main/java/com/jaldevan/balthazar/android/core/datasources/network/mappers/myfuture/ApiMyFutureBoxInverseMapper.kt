/*
 * Converts a domain MyFutureBox tree back into ApiMyFutureBox form by recursing through its
 * children. Each child is dispatched by runtime type: sponsors go through ApiSponsorInverseMapper,
 * nested boxes go through a fresh instance of this mapper, and a child of any other type is
 * skipped. A null box maps to null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.myfuture

import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureBox
import com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors.ApiSponsorInverseMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor

class ApiMyFutureBoxInverseMapper : Mapper<MyFutureBox?, ApiMyFutureBox?> {
    override fun map(model: MyFutureBox?): ApiMyFutureBox? {
        if (model == null) return null

        return ApiMyFutureBox().apply {
            title = model.title
            backgroundColor = model.backgroundColorCode
            icon = model.icon
            id = model.id
            type = model.type
            appEventSectionId = model.appEventSectionId
            // A null shuffle flag is written as false.
            doNotShuffle = model.doNotShuffleChildren ?: false
            emptyMessage = model.emptyMessage
            libraryBook = model.libraryBookId
            matchMyWishedDomains = model.matchMyWishedDomains
            matchOtherWishedDomains = model.matchOtherWishedDomains
            deeplink = model.deeplink
            matchMyWishedDomainsRoot = model.matchMyWishedDomainsRootBox
            // The children list always starts as a new empty list, so a box whose children are
            // null is written with an empty list rather than null.
            children = arrayListOf()
            model.children?.forEach { child ->
                if (child is Sponsor) {
                    children.add(ApiSponsorInverseMapper().map(child))
                } else if (child is MyFutureBox) {
                    // Recursion stops at boxes that have no children, and the mapped child is
                    // added here without any id filter.
                    children.add(ApiMyFutureBoxInverseMapper().map(child))
                }
            }
        }
    }
}
