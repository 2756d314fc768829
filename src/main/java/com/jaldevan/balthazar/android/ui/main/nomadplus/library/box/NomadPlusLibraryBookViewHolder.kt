/*
 * Binds one LibraryBook row: title, subtitle and icon file go into the inflated binding, and a
 * click on the row reports the book to the shared presenter. Instances are built only through
 * newInstance, which inflates the layout against the parent without attaching it.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.databinding.ItemNomadplusLibraryBookBinding
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryListMvpPresenter

class NomadPlusLibraryBookViewHolder private constructor(itemView: View, val binding: ItemNomadplusLibraryBookBinding,
                                                         private val presenter : NomadPlusLibraryListMvpPresenter)
    : BaseListViewHolder<LibraryItem>(itemView) {
    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter : NomadPlusLibraryListMvpPresenter): NomadPlusLibraryBookViewHolder {
            val binding = ItemNomadplusLibraryBookBinding.inflate(LayoutInflater.from(context), parent, false)
            return NomadPlusLibraryBookViewHolder(binding.root, binding, presenter)
        }
    }

    /**
     * For a non-book item nothing is bound, and any listener from an earlier bind stays; for a
     * book the listener is replaced on every bind, so a recycled row reports its current book.
     */
    override fun update(position: Int, item: LibraryItem) {
        if (item is LibraryBook) {
            itemView.setOnClickListener {
                presenter.onItemClicked(item)
            }
            binding.txtTitle.text = item.title
            binding.txtDescription.text = item.subtitle
            binding.image.setMediaWithFile(item.iconMediaFile)
        }
    }
}
