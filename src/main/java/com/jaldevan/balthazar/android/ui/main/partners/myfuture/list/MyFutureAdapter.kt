/*
 * Shows the My Future list as one RecyclerView adapter over mixed items: boxes, sponsors and a
 * Nomad Plus banner. getItemViewType maps each item to one of seven view types, onCreateViewHolder
 * builds the matching holder, and getSpanSize tells the grid how many columns that type fills.
 * Sponsor selection is kept here in two structures: a SparseArray keyed by adapter position and a
 * map from sponsor info id to the chosen campus. toggleSelection, addSelectedItem and
 * removeSelectedItem update both together and rebind the changed row so its selected state is
 * redrawn.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.databinding.IncludeComposeViewBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureSponsor

import kotlinx.android.extensions.LayoutContainer

/**
 * isTablet only affects whether a trailing odd sponsor is laid out full width.
 */
class MyFutureAdapter(private val presenter: MyFutureItemPresenter, private val isTablet: Boolean) : BaseListAdapter<BaseListViewHolder<Any>, Any>() {

    companion object {
        const val VIEW_TYPE_SPONSOR = 0
        const val VIEW_TYPE_MYFUTURE_BOX_DEFAULT = 1
        const val VIEW_TYPE_MYFUTURE_BOX_SHELF = 2
        const val VIEW_TYPE_MYFUTURE_BOX_LIBRARY_BOOK = 3
        const val VIEW_TYPE_SPONSOR_HORIZONTAL = 4
        const val VIEW_TYPE_MYFUTURE_BOX_BANNER = 5
        const val VIEW_TYPE_NOMADPLUS_BANNER = 6
    }

    /**
     * Keyed by adapter position, not by sponsor id, so a position only counts as selected while it
     * holds the same entry.
     */
    private var selectedItems = SparseArray<SponsorInfoWithMedias>()
    /**
     * Keys may be null when the sponsor info has no id; selectedCampus drops those entries.
     */
    private var selectedCampusBySponsorInfoId: MutableMap<String?, SponsorCampus?> = HashMap()

    /**
     * VIEW_TYPE_SPONSOR and any unlisted type fall to the else branch, which builds the grid-cell
     * sponsor holder; the horizontal variant differs only by passing true.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<Any> {
        return when (viewType) {
            VIEW_TYPE_MYFUTURE_BOX_DEFAULT -> MyFutureBoxDefaultViewHolder.newInstance(parent.context, parent, presenter)
            VIEW_TYPE_MYFUTURE_BOX_SHELF -> MyFutureBoxShelfViewHolder.newInstance(parent.context, parent, presenter)
            VIEW_TYPE_MYFUTURE_BOX_LIBRARY_BOOK -> MyFutureBoxLibraryBookViewHolder.newInstance(parent.context, parent, presenter)
            VIEW_TYPE_SPONSOR_HORIZONTAL -> MyFutureSponsorInfoViewHolder.newInstance(parent.context, parent, presenter, true)
            VIEW_TYPE_MYFUTURE_BOX_BANNER -> MyFutureBoxBannerViewHolder.newInstance(parent.context, parent, presenter)
            VIEW_TYPE_NOMADPLUS_BANNER -> NomadPlusBannerViewHolder.newInstance(parent.context, parent)
            else -> MyFutureSponsorInfoViewHolder.newInstance(parent.context, parent, presenter, false)
        }
    }

    /**
     * Branch order matters: a box of type libraryBook or banner never becomes a shelf, even if it
     * contains other boxes or forceDisplayAsBoxWithBoxes is set.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)

        return when {
            item is MyFutureBox && "libraryBook" == item.type?.apiValue -> VIEW_TYPE_MYFUTURE_BOX_LIBRARY_BOOK
            item is MyFutureBox && "banner" == item.type?.apiValue -> VIEW_TYPE_MYFUTURE_BOX_BANNER
            item is MyFutureBox && (item.containsOtherBoxes() || "shelf" == item.type?.apiValue || item.forceDisplayAsBoxWithBoxes) -> VIEW_TYPE_MYFUTURE_BOX_SHELF
            item is MyFutureBox -> VIEW_TYPE_MYFUTURE_BOX_DEFAULT
            // On a phone, the last sponsor of a box with an odd count goes full width; with 3
            // sponsors in a 2-column grid, the third would otherwise sit alone in half a row.
            item is MyFutureSponsor && !isTablet && item.isLastInBox && item.sponsorCountInParentBox % 2 == 1 -> VIEW_TYPE_SPONSOR_HORIZONTAL
            item is NomadPlusUnlockBannerListItem -> VIEW_TYPE_NOMADPLUS_BANNER
            else -> VIEW_TYPE_SPONSOR
        }
    }

    /**
     * A null item returns without binding, leaving the holder as it was last bound.
     */
    override fun onBindViewHolder(holder: BaseListViewHolder<Any>, position: Int) {
        when (getItemViewType(position)) {
            // Only sponsor rows get the selected flag, true when this position has an entry in
            // selectedItems.
            VIEW_TYPE_SPONSOR, VIEW_TYPE_SPONSOR_HORIZONTAL -> (holder as MyFutureSponsorInfoViewHolder).update(position, getItemAt(position) ?: return, selectedItems.size() != 0 && selectedItems.get(position) != null)
            else -> holder.update(position, getItemAt(position) ?: return)
        }
    }

    /**
     * Returns the new state: false after a removal, and true after an add only if the row was a
     * sponsor with sponsor info, since addSelectedItem stores nothing otherwise.
     */
    fun toggleSelection(position: Int, campus: SponsorCampus?): Boolean {
        return if (selectedItems!!.get(position) != null) {
            removeSelectedItem(position)
            false
        } else {
            addSelectedItem(position, campus)
            selectedItems!!.get(position) != null
        }
    }

    /**
     * Items that are not sponsors, or sponsors without sponsor info, are ignored and the row is
     * not rebound.
     */
    private fun addSelectedItem(position: Int, campus: SponsorCampus?) {
        val item = getItemAt(position)
        if (item is MyFutureSponsor) {
            val sponsorInfoWithMedias = item.sponsorInfo
            if (sponsorInfoWithMedias != null) {
                selectedItems!!.put(position, sponsorInfoWithMedias)
                selectedCampusBySponsorInfoId[sponsorInfoWithMedias.sponsorInfo?.id()] = campus
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Unlike adding, the position is cleared and rebound even when the item is not a sponsor.
     */
    private fun removeSelectedItem(position: Int) {
        val item = getItemAt(position)
        if (item is MyFutureSponsor) {
            val sponsorInfoWithMedias = item.sponsorInfo
            if (sponsorInfoWithMedias != null) {
                selectedCampusBySponsorInfoId.remove(sponsorInfoWithMedias.sponsorInfo?.id())
            }
        }
        selectedItems!!.remove(position)
        notifyItemChanged(position)
    }

    /**
     * Builds a new map on each read, skipping null ids; its order follows the HashMap's iteration,
     * not the order of selection.
     */
    val selectedCampus: Map<String, SponsorCampus?>
        get() {
            val hashMap = LinkedHashMap<String, SponsorCampus?>()
            for (entry in selectedCampusBySponsorInfoId.entries) {
                val key = entry.key ?: continue
                hashMap[key] = entry.value
            }
            return hashMap
        }

    fun hasSelectedItems(): Boolean {
        return selectedItems!!.size() > 0
    }

    fun isAlreadySelected(position: Int): Boolean {
        return selectedItems!!.get(position) != null
    }

    /**
     * Only plain grid sponsors take one column; every other type, including the horizontal
     * sponsor, fills the whole row, for example 2 of 2 columns.
     */
    fun getSpanSize(position: Int, maxColumnCount: Int): Int {
        return if (getItemViewType(position) == VIEW_TYPE_SPONSOR) 1 else maxColumnCount
    }

    /**
     * Returns the adapter's own array, so later toggles show through it.
     */
    val selectedSponsorInfoList: SparseArray<SponsorInfoWithMedias>
        get() = selectedItems

    /**
     * Hosts the Compose banner inside an inflated ComposeView layout.
     */
    private class NomadPlusBannerViewHolder(override val containerView: View) : BaseListViewHolder<Any>(containerView), LayoutContainer {
        companion object {
            fun newInstance(context: Context, parent: ViewGroup): BaseListViewHolder<Any> {
                val binding = IncludeComposeViewBinding.inflate(LayoutInflater.from(context), parent, false)
                return NomadPlusBannerViewHolder(binding.root)
            }
        }

        /**
         * Content is set only when the item is a banner list item and the root really is a
         * ComposeView; otherwise the view is left unchanged.
         */
        override fun update(position: Int, item: Any) {
            if (item is NomadPlusUnlockBannerListItem) {
                val view = containerView
                if (view is ComposeView) {
                    view.init { NomadPlusUnlockBanner(NomadPlusUnlockBannerSource.MY_FUTURE) }
                }
            }
        }
    }
}
