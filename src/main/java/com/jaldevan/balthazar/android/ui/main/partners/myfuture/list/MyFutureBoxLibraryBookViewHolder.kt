/*
 * Binds a library-book My Future box: the row background is tinted with the app's main color, the
 * title and optional icon are shown, and a tap hands the box to the presenter. newInstance
 * inflates the layout and passes its root and binding to the private constructor.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.drawable.DrawableCompat

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.databinding.ItemMyfutureBoxLibrarybookBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter

import kotlinx.android.extensions.LayoutContainer

class MyFutureBoxLibraryBookViewHolder private constructor(override val containerView: View,
                                       val binding: ItemMyfutureBoxLibrarybookBinding,
                                       val presenter: MyFutureItemPresenter?) : BaseListViewHolder<Any>(containerView), LayoutContainer {

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter: MyFutureItemPresenter?): MyFutureBoxLibraryBookViewHolder {
            val binding = ItemMyfutureBoxLibrarybookBinding.inflate(LayoutInflater.from(context), parent, false)
            return MyFutureBoxLibraryBookViewHolder(binding.root, binding, presenter)
        }
    }

    override fun update(position: Int, item: Any) {
        if (item is MyFutureBox) {
            // The tint is reapplied on every bind so it follows the current main color from
            // AppThemeManager.
            DrawableCompat.setTint(containerView.background, AppThemeManager.getMainColor())
            binding.txtName.text = item.title
            // With no media file, the icon view is hidden.
            binding.icon.visibility = if (item.iconMediaFile != null) View.VISIBLE else View.INVISIBLE
            // With no media file nothing is loaded, so any image from an earlier bind stays behind
            // the invisible view.
            item.iconMediaFile?.let { binding.icon.setMediaWithFile(it) }

            // Replaced on each bind so a recycled holder reports the box it now shows; a null
            // presenter makes the tap a no-op.
            containerView.setOnClickListener { presenter?.onMyFutureBoxClicked(item) }
        }
    }
}
