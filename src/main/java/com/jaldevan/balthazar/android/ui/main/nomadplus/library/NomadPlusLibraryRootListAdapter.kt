/*
 * Shows a header row at position 0 followed by the root's child boxes, each drawn as a media box
 * or a plain box by its type. `setItemList` prepends a placeholder item for the header. The
 * header's content comes from `libraryRootBox`, which `refreshLibraryTitle` sets, so the two calls
 * can arrive in either order. Every view holder gets the presenter cast to
 * `NomadPlusLibraryListMvpPresenter`, so the presenter must implement that too.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.view.ViewGroup
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

/**
 * Adapter to display children root boxes
 */
class NomadPlusLibraryRootListAdapter(private val presenter: NomadPlusLibraryMvp.IPresenter) :
    BaseListAdapter<BaseListViewHolder<LibraryItem>, LibraryItem>() {

    private var libraryRootBox: LibraryBox? = null
    /**
     * The header uses -1 so it cannot clash with the non-negative box types.
     */
    private val TYPE_HEADER = -1
    private var TYPE_BOX = 0
    private val TYPE_MEDIABOX = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<LibraryItem> {
        if (TYPE_HEADER == viewType) {
            // The cast throws if the presenter does not also implement
            // `NomadPlusLibraryListMvpPresenter`.
            return NomadPlusLibraryHeaderViewHolder.newInstance(parent.context, parent,
                presenter as NomadPlusLibraryListMvpPresenter,
                presenter.isPurchaseEnabled()) as BaseListViewHolder<LibraryItem>
        } else if (TYPE_MEDIABOX == viewType) {
            return NomadPlusLibraryMediaBoxViewHolder.newInstance(parent.context, parent,
                presenter as NomadPlusLibraryListMvpPresenter, true) as BaseListViewHolder<LibraryItem>
        } else {
            return NomadPlusLibraryBoxViewHolder.newInstance(parent.context, parent,
                presenter as NomadPlusLibraryListMvpPresenter, true) as BaseListViewHolder<LibraryItem>
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<LibraryItem>, position: Int) {
        if (holder is NomadPlusLibraryBoxViewHolder) {
            val item = getItemAt(position)
            // Box positions are assumed to hold a non-null item.
            holder.update(position, item!!)
        } else if (holder is NomadPlusLibraryHeaderViewHolder) {
            // Kept out of recycling so the header holder is not reused for a box row.
            holder.setIsRecyclable(false)
            holder.update(libraryRootBox)
        } else if (holder is NomadPlusLibraryMediaBoxViewHolder) {
            val item = getItemAt(position)
            holder.update(position, item!!)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        // Position 0 is always the header, whatever item sits there.
        if (position == 0) {
            return TYPE_HEADER
        } else if (item is LibraryBox && "mediabox" == item.type) {
            return TYPE_MEDIABOX
        }
        return TYPE_BOX
    }

    fun setItemList(libraryBoxList: List<LibraryBox>, alreadySubscribed: Boolean, singleProductConfigured: Boolean) {
        val itemList = ArrayList<LibraryItem>()
        // Add empty header item
        itemList.add(0, LibraryBox(null, null, null, null, null, null, null, null, null, null, null))
        itemList.addAll(libraryBoxList)
        super.setItemList(itemList)
    }

    fun refreshLibraryTitle(rootBox: LibraryBox?) {
        this.libraryRootBox = rootBox
        // Only the header row is rebound to show the new root.
        notifyItemChanged(0)
    }
}
