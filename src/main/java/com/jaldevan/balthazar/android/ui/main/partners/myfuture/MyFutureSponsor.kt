package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.os.Parcelable
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import kotlinx.parcelize.Parcelize

@Parcelize
data class MyFutureSponsor constructor(val sponsorInfo: SponsorInfoWithMedias?,
                                       val positionInBox: Int, val isLastInBox: Boolean,
                                       val sponsorCountInParentBox: Int, val parentBoxName: String?,
                                       val isDisabledForSelection: Boolean = false): Parcelable {
    companion object {
        /**
         * Builds an entry from a flat list: no parent box name, a count of zero, and always
         * disabled for selection.
         */
        fun createMyFutureSponsor(sponsorInfo: SponsorInfoWithMedias, sponsorInfoList: List<SponsorInfoWithMedias>): MyFutureSponsor {
            // indexOf uses data equality and returns -1 when the item is absent; with duplicates
            // the first match wins.
            val indexPosition = sponsorInfoList.indexOf(sponsorInfo)
            // Example: with index 2 in a list of 3, 2 + 1 == 3 gives true; an absent item, -1 + 1,
            // only counts as last when the list is empty.
            val isLastInBox = (indexPosition + 1) == sponsorInfoList.size
            return MyFutureSponsor(sponsorInfo, indexPosition, isLastInBox, 0, null, isDisabledForSelection = true)
        }
    }
}
