/*
 * Feeds a box's contents to a list, with the box itself as the first row. setItemList puts the box
 * at index 0, getItemViewType maps position 0 to the header and the other rows to media-box, box
 * or book types, and onCreateViewHolder builds the matching holder, with all holders sharing one
 * presenter for clicks. The free-book flag saved by setItemList is read only when a header holder
 * is created.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.view.ViewGroup
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryBoxViewHolder
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryMediaBoxViewHolder

class NomadPlusLibraryBoxContentAdapter(private val presenter: NomadPlusLibraryListMvpPresenter): BaseListAdapter<BaseListViewHolder<LibraryItem>, LibraryItem>()  {

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private val TYPE_HEADER = -1;
    private var TYPE_BOX = 0;
    private val TYPE_BOOK = 1;
    private val TYPE_MEDIABOX = 2

    /**
     * Passed to the header holder at creation, so a header that already exists keeps the value it
     * was built with.
     */
    private var isFreeLibraryBookMode: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<LibraryItem> {
        return if (TYPE_MEDIABOX == viewType) {
            NomadPlusLibraryMediaBoxViewHolder.newInstance(parent.context, parent, presenter, false) as BaseListViewHolder<LibraryItem>
        } else if (TYPE_BOX == viewType) {
            NomadPlusLibraryBoxViewHolder.newInstance(parent.context, parent, presenter, false) as BaseListViewHolder<LibraryItem>
        } else if (TYPE_HEADER == viewType) {
            NomadPlusLibraryBoxHeaderViewHolder.newInstance(parent.context, parent, isFreeLibraryBookMode) as BaseListViewHolder<LibraryItem>
        } else {
            // Any code that is not matched above, including TYPE_BOOK, gets a book holder.
            NomadPlusLibraryBookViewHolder.newInstance(parent.context, parent, presenter) as BaseListViewHolder<LibraryItem>
        }
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<LibraryItem>, position: Int) {
        // The !! requires the position to be inside the list, so it throws on a null item.
        val item = getItemAt(position)!!
        holder.update(position, item)
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItemAt(position)
        // Position 0 is always the header, whatever it holds; for example, the list [box,
        // mediabox, book] maps to -1, 2, 1.
        return if (position == 0) {
            TYPE_HEADER
        } else {
            val isBox = (item is LibraryBox)
            if (isBox && ("mediabox" == item.type)) {
                TYPE_MEDIABOX
            } else if (isBox) {
                TYPE_BOX
            } else {
                TYPE_BOOK
            }
        }
    }

    fun setItemList(libraryBox: LibraryBox, itemList: MutableList<LibraryItem>, freeLibraryBookMode: Boolean) {
        isFreeLibraryBookMode = freeLibraryBookMode
        // Mutates the caller's list, so passing the same list twice inserts the box twice.
        itemList.add(0, libraryBox)
        super.setItemList(itemList)
    }
}
