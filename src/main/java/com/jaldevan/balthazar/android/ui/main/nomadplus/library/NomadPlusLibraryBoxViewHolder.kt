/*
 * Binds one LibraryBox row of the NomadPlus library list. The companion factory inflates the row
 * layout against its parent and wraps it in a holder together with the presenter. Each call to
 * update fills the title, subtitle and icon and sends a tap on the whole row to the presenter's
 * onItemClicked.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.databinding.ItemNomadplusLibraryBoxBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

class NomadPlusLibraryBoxViewHolder private constructor(
    itemView: View,
    val binding: ItemNomadplusLibraryBoxBinding,
    private val presenter: NomadPlusLibraryListMvpPresenter,
    private val isRootChildBox: Boolean,
) : BaseListViewHolder<LibraryItem>(itemView) {

    companion object {
        fun newInstance(
            context: Context,
            parent: ViewGroup,
            presenter: NomadPlusLibraryListMvpPresenter,
            isRootChildBox: Boolean,
        ): NomadPlusLibraryBoxViewHolder {
            // Passing the parent with attachToRoot false lets the row take layout params from the
            // parent while the RecyclerView itself adds the row later.
            val binding =
                ItemNomadplusLibraryBoxBinding.inflate(LayoutInflater.from(context), parent, false)
            return NomadPlusLibraryBoxViewHolder(
                itemView = binding.root,
                binding = binding,
                presenter = presenter,
                isRootChildBox = isRootChildBox,
            )
        }
    }

    override fun update(position: Int, item: LibraryItem) {
        item?.let {
            // Items that are not a LibraryBox leave the row untouched, so it keeps whatever an
            // earlier bind put there.
            if (item is LibraryBox) {

                with(binding) {
                    txtTitle.text = item.title
                    txtDescription.text = item.subtitle

                    // The listener is set again on every bind, so a recycled row reports the box
                    // it now shows rather than the one it showed before.
                    itemView.setOnClickListener {
                        presenter.onItemClicked(item)
                    }
                    with(image) {
                        setMediaWithFile(item.iconMediaFile)
                    }
                }
            }
        }
    }
}
