/*
 * One sponsor entry in a box list, parcelable so it can be passed between screens, holding either
 * newer sponsor info or a core sponsor plus its place in the box.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.os.Parcelable
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import kotlinx.parcelize.Parcelize

@Parcelize
data class MyFutureSponsor constructor(val sponsorInfo: SponsorInfoWithMedias?,
                                       val positionInBox: Int, val isLastInBox: Boolean,
                                       val sponsorCountInParentBox: Int, val parentBoxName: String?,
                                       val isDisabledForSelection: Boolean = false,
                                       val sponsor: SponsorWithMedias? = null): Parcelable {
    /** The older (v5) school basket's entry, holding a core SponsorWithMedias. */
    constructor(sponsor: SponsorWithMedias?, position: Int, isLast: Boolean, count: Int) :
            this(null, position, isLast, count, null, sponsor = sponsor)

    companion object {
        fun createMyFutureSponsor(sponsorInfo: SponsorInfoWithMedias, sponsorInfoList: List<SponsorInfoWithMedias>): MyFutureSponsor {
            // indexOf finds the first equal element, or gives -1 if the sponsor is absent, leaving
            // that entry at position -1 and not last.
            val indexPosition = sponsorInfoList.indexOf(sponsorInfo)
            // Example: index 2 in a three-item list gives 3 == 3, so last; the count is set to 0
            // and the entry is disabled.
            val isLastInBox = (indexPosition + 1) == sponsorInfoList.size
            return MyFutureSponsor(sponsorInfo, indexPosition, isLastInBox, 0, null, isDisabledForSelection = true)
        }
    }
}
