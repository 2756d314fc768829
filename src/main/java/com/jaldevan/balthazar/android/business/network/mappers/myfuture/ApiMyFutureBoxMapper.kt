/*
 * Builds a domain MyFutureBox from a network ApiMyFutureBox. Scalar settings are copied across,
 * several under new names: backgroundColor becomes backgroundColorCode, doNotShuffle becomes
 * doNotShuffleChildren, and libraryBook becomes libraryBookId. displayType is converted through
 * MyFutureBoxType.fromApiValue, and the children are mapped into childList after the box is
 * constructed.
 */
package com.jaldevan.balthazar.android.business.network.mappers.myfuture

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBoxType
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureBox
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper

class ApiMyFutureBoxMapper : Mapper<ApiMyFutureBox?, MyFutureBox?> {

    override fun map(model: ApiMyFutureBox?): MyFutureBox? {
        if (model == null) {
            return null
        }
        val myFutureBox = MyFutureBox(
            id = model.id,
            title = model.title,
            icon = model.icon,
            backgroundColorCode = model.backgroundColor,
            type = MyFutureBoxType.fromApiValue(model.displayType),
            appEventSectionId = model.appEventSectionId,
            doNotShuffleChildren = model.doNotShuffle,
            emptyMessage = model.emptyMessage,
            libraryBookId = model.libraryBook,
            deeplink = model.deeplink,
            hidden = model.hidden,
            needsSubscription = model.needsSubscription,
            displayCareerBasket = model.displayCareerBasket,
            description = model.description,
            matchMyWishedDomains = model.matchMyWishedDomains,
            matchOtherWishedDomains = model.matchOtherWishedDomains,
            matchMyWishedDomainsRootBox = model.matchMyWishedDomainsRoot,
            isRoot = model.isRoot,
            isFooter = model.isFooter
        )
        // Children with a null or blank id map to null in ApiMyFutureBoxChildMapper and are then
        // removed by filterNotNull, so childList holds only children that have an id.
        myFutureBox.childList = ListMapper(ApiMyFutureBoxChildMapper()).map(model.children)
            .filterNotNull()

        return myFutureBox
    }

}
