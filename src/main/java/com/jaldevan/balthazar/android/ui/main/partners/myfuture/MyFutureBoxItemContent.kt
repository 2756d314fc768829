/*
 * Draws one lazy-list entry, found by its index, and picks the layout from the entry's runtime
 * type; click handlers send taps back to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox

class MyFutureBoxItemContent(
    private val items: List<Any>,
    private val maxColumnsCount: Int,
    private val viewModel: MyFutureViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // An entry that matches none of the three types draws nothing.
        when (item) {
            is MyFutureBoxWithSponsors -> {
                BoxDomain(item.box.title)
                val sponsors = item.sponsors
                // Only MyFutureSponsor entries are kept and any other type is dropped, so the rows
                // below hold sponsors alone.
                val sponsorList = ArrayList<MyFutureSponsor>()
                for (next in sponsors) {
                    val sponsor = next as? MyFutureSponsor
                    if (sponsor != null) sponsorList.add(sponsor)
                }
                // Sponsors are drawn in rows of two; for example, five sponsors give rows of 2, 2
                // and 1.
                for (chunk in sponsorList.chunked(2)) {
                    RowSponsorInfos(chunk, maxColumnsCount, MyFutureBoxSponsorClick(viewModel))
                }
            }

            is MyFutureSponsor -> {
                RowSponsorInfos(listOf(item, item), maxColumnsCount, MyFutureBoxSponsorItemClick(viewModel, item))
            }

            is MyFutureBox -> {
                // A box holding other boxes gets the clickable default style; any other box shows
                // only its title, with no click.
                if (item.containsOtherBoxes()) BoxDefault(item.title, MyFutureBoxClick(viewModel, item)) else BoxDomain(item.title)
            }
        }
    }

}
