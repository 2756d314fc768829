/*
 * Binds one cell inside a shelf's horizontal or grid list. When the item is a LibraryBox, the cell
 * shows its title, tints its background and sends taps to the presenter as onItemClicked. Any
 * other LibraryItem gets a blank cell with no click listener and a transparent background. Because
 * holders are recycled, each branch resets what the other branch sets.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.databinding.ItemLibraryShelfHorizontalChildBoxBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter

import timber.log.Timber

class LibraryShelfHorizontalChildBoxViewHolder private constructor(
        itemView: View,
        val binding: ItemLibraryShelfHorizontalChildBoxBinding,
        private val presenter: NomadPlusLibraryListMvpPresenter) :
        BaseListViewHolder<LibraryItem>(itemView) {

    /*
     ****************************************************************************
     * BaseListViewHolder methods
     ****************************************************************************
     */

    override fun update(position: Int, item: LibraryItem) {

        // Only boxes can be tapped or shown in this cell; any other item type falls through to the
        // blank branch.
        if(item is LibraryBox) {
            itemView.setOnClickListener {
                // The lambda captures this item, so a rebind replaces the listener and the cell
                // reports its current box.
                presenter.onItemClicked(item)
            }

            binding.txtTitle.text = item.title

            // Set the color, which may come from either the box itself or its parentbox,
            // or the main color of the app.
            var colorCode = item.parentBox?.colorCode ?: item.colorCode ?: AppThemeManager.getMainColorAsHex()
            // The colour is taken in order from the parent box, then the box itself, then the
            // app's main colour. For example, a parent without a colorCode and a box with
            // "#FF0000" gives red. The null check only matters if all three are null.
            if (colorCode != null) {
                try {
                    // Color.parseColor throws on a badly formed string. In that case the error is
                    // logged and the drawable keeps whatever tint it already had.
                    UIUtils.tintDrawableMutate(binding.backgoundImage?.background, Color.parseColor(colorCode))
                } catch (ex: Exception) {
                    Timber.e("Could not parse background color")
                }
            }
        } else {
            // The click listener from an earlier box is removed here, so a recycled cell does not
            // report that box when tapped.
            itemView.setOnClickListener(null)
            // The title is cleared so a recycled cell does not show the text of the previous box.
            binding.txtTitle.text = ""
            // Remove background color
            UIUtils.tintDrawableMutate(binding.backgoundImage.background, Color.TRANSPARENT)
        }
    }

    /*
     ****************************************************************************
     * Companion object
     ****************************************************************************
     */

    companion object {

        /**
         * The cell is inflated against the parent without being attached, because the adapter's
         * RecyclerView attaches it.
         */
        fun newInstance(context: Context,
                        parent: ViewGroup,
                        presenter: NomadPlusLibraryListMvpPresenter
        ): LibraryShelfHorizontalChildBoxViewHolder {

            val layoutInflater = LayoutInflater.from(context)
            val binding = ItemLibraryShelfHorizontalChildBoxBinding.inflate(layoutInflater, parent, false)
            val itemView = binding.root

            return LibraryShelfHorizontalChildBoxViewHolder(
                    itemView,
                    binding,
                    presenter
            )
        }
    }
}
