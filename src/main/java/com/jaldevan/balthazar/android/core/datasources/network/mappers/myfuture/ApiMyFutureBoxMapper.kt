/*
 * Builds a domain MyFutureBox tree from an ApiMyFutureBox and recurses into nested boxes. The box
 * is first built from its plain fields so it can be handed to each sponsor child as that child's
 * parent. Its children are then collected into a new list and assigned last. A sponsor that maps
 * to null, a nested box that maps to null or has an empty id, and a child of any other type are
 * left out.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.myfuture

import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureBox
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor
import com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors.ApiSponsorMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiMyFutureBoxMapper : Mapper<ApiMyFutureBox?, MyFutureBox?> {
    override fun map(model: ApiMyFutureBox?): MyFutureBox? {
        if (model == null) return null
        // The box is built without children here so that a childless copy can be passed to
        // sponsors before the children list is filled.
        val box = MyFutureBox(
                id = model.id,
                title = model.title,
                icon = model.icon,
                backgroundColorCode = model.backgroundColor,
                type = model.type,
                emptyMessage = model.emptyMessage,
                doNotShuffleChildren = model.doNotShuffle,
                appEventSectionId = model.appEventSectionId,
                libraryBookId = model.libraryBook,
                matchMyWishedDomains = model.matchMyWishedDomains,
                matchOtherWishedDomains = model.matchOtherWishedDomains,
                deeplink = model.deeplink,
                matchMyWishedDomainsRootBox = model.matchMyWishedDomainsRoot
        )

        val children = mutableListOf<MyFutureItem>()
        model.children?.forEach {
            if (it is ApiSponsor) {
                // The sponsor receives its parent box without children
                val sponsor = ApiSponsorMapper().map(it, box.copy(children = listOf()))
                if (sponsor != null) {
                    children.add(sponsor)
                }
            } else if (it is ApiMyFutureBox) {
                val childBox = ApiMyFutureBoxMapper().map(it)
                // For example, a nested box with an empty id is dropped together with its whole
                // subtree of children.
                if (childBox != null && !TextUtils.isEmpty(childBox.id)) {
                    children.add(childBox)
                }
            }
        }
        // Children are assigned only after every child has been mapped, and null children in the
        // API response leave an empty list.
        box.children = children

        return box
    }
}
