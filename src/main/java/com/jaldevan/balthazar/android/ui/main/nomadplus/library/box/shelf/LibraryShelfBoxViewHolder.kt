/*
 * Shows one library box as a row of a list: an optional title over an inner RecyclerView of the
 * box's children. newInstance must be used to build each holder. It picks either a grid that fills
 * the width or a horizontal strip that wraps its content, and it attaches a ListBooksAdapter
 * before update runs. update then shows or hides the title and hands the box's children to that
 * adapter, which creates LibraryShelfHorizontalChildBoxViewHolder cells. Every level shares the
 * same presenter, so a tap on any child reaches it.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ItemLibraryShelfBoxBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter

/**
 * Responsible to display a box with a title (optional) and a recyclerview to list
 * its children horizontally.
 *
 * Depending of the [LibraryShelfBoxViewHolder.singleShelf], the view will behave differently:
 *      - if true, the recyclerview will be displayed as a grid (vertical scroll) and the title
 *      will be hidden.
 *      - if false : the recyclerview will be displayed as list of boxes (horizontal scroll)
 */
class LibraryShelfBoxViewHolder private constructor(
        itemView: View,
        val binding: ItemLibraryShelfBoxBinding,
        private val presenter: NomadPlusLibraryListMvpPresenter,
        private val singleShelf: Boolean
) : BaseListViewHolder<LibraryBox>(itemView) {

    /*
     ****************************************************************************
     * BaseListViewHolder methods
     ****************************************************************************
     */

    override fun update(position: Int, item: LibraryBox) {
        item?.let {
            // The mode was fixed when the holder was built, so the title choice matches the layout
            // manager chosen in newInstance.
            if (singleShelf) {
                // Hide the title
                binding.txtTitle.visibility = View.GONE
            } else {
                // Set the title
                binding.txtTitle.visibility = View.VISIBLE
                binding.txtTitle.text = it.title
            }


            // This cast holds only because newInstance set a ListBooksAdapter on this
            // RecyclerView; attaching any other adapter would make update throw.
            val listBooksAdapter: ListBooksAdapter = (binding.recyclerViewBooks.adapter as ListBooksAdapter)
            if(it.children != null) {

                // The value is read a second time here, so the !! relies on children not changing
                // between the null check and this call.
                listBooksAdapter.setItemList(it.children!!)

            } else {
                // A box without children still gets an empty list, so a recycled holder does not
                // keep showing the books of the box it showed before.
                val emptyList : List<LibraryItem> = emptyList()
                listBooksAdapter.setItemList(emptyList)
            }
            // This refreshes every row of the inner list, because the whole child list may have
            // been replaced.
            listBooksAdapter.notifyDataSetChanged()
        }
    }

    /*
     ****************************************************************************
     * Companion object
     ****************************************************************************
     */

    companion object {

        /**
         * This is the only way to build the holder, since the constructor is private.
         */
        fun newInstance(
                context: Context,
                parent: ViewGroup,
                presenter: NomadPlusLibraryListMvpPresenter,
                isSingleShelf: Boolean
        ): LibraryShelfBoxViewHolder {

            val layoutInflater = LayoutInflater.from(context)
            val binding = ItemLibraryShelfBoxBinding.inflate(layoutInflater, parent, false)
            val itemView = binding.root

            val layoutParams = itemView.layoutParams
            // The books list has to sit directly inside a LinearLayout in this layout, or this
            // cast fails.
            val recyclerViewtBooksLayoutParams = binding.recyclerViewBooks.layoutParams as LinearLayout.LayoutParams
            val layoutManager: RecyclerView.LayoutManager

            if (isSingleShelf) {
                // In single shelf mode, fill the parent, display as grid
                layoutManager = GridLayoutManager(itemView.context, TabletUtils.getDefaultGridSpanCount(TabletUtils.isTablet(context)))
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT
                recyclerViewtBooksLayoutParams.gravity = Gravity.CENTER
                val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL)
                val ressourceDivider = ContextCompat.getDrawable(itemView.context, R.drawable.divider_12dp)
                // The !! throws if the divider drawable cannot be loaded.
                itemDecoration.setDrawable(ressourceDivider!!)
                // The decoration is added only once, here, so rebinding the holder does not stack
                // extra dividers.
                binding.recyclerViewBooks.addItemDecoration(itemDecoration)
            } else {
                // Not in single shelf mode
                layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                recyclerViewtBooksLayoutParams.gravity = Gravity.START
            }

            binding.recyclerViewBooks.layoutManager = layoutManager
            // Each shelf holder gets its own adapter instance, and all of them forward clicks to
            // the same presenter.
            binding.recyclerViewBooks.adapter = ListBooksAdapter(presenter)


            return LibraryShelfBoxViewHolder(
                    itemView,
                    binding,
                    presenter,
                    isSingleShelf
            )
        }
    }

    /*
     ****************************************************************************
     * Embedded classes
     ****************************************************************************
     */

    private class ListBooksAdapter(private val presenter: NomadPlusLibraryListMvpPresenter) :
            BaseListAdapter<LibraryShelfHorizontalChildBoxViewHolder, LibraryItem>() {
        /**
         * viewType is ignored, so every child is shown with the same cell type.
         */
        override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
        ): LibraryShelfHorizontalChildBoxViewHolder {
            return LibraryShelfHorizontalChildBoxViewHolder.newInstance(parent.context, parent, presenter)
        }
    }
}
