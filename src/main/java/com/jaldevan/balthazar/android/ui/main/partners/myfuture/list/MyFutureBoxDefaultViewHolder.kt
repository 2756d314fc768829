/*
 * Binds a plain My Future box row: the title is always set, and the icon is shown from its media
 * file only when that file is available. newInstance inflates the layout and hands its root and
 * binding to the private constructor, which is the only way to build this holder.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ItemMyfutureBoxDefaultBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter

import kotlinx.android.extensions.LayoutContainer

class MyFutureBoxDefaultViewHolder private constructor(override val containerView: View,
                                   val binding: ItemMyfutureBoxDefaultBinding,
                                   val presenter: MyFutureItemPresenter?) :
        BaseListViewHolder<Any>(containerView), LayoutContainer {

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter: MyFutureItemPresenter?): MyFutureBoxDefaultViewHolder {
            val binding = ItemMyfutureBoxDefaultBinding.inflate(LayoutInflater.from(context), parent, false)
            return MyFutureBoxDefaultViewHolder(binding.root, binding, presenter)
        }
    }

    override fun update(position: Int, item: Any) {
        if (item is MyFutureBox) {

            binding.txtTitle.text = item.title

            // All three checks must pass: a non-empty icon id, a media file object, and a file
            // that exists on storage; a box whose icon id is set but not yet stored shows no icon.
            if (!TextUtils.isEmpty(item.icon) && item.iconMediaFile != null && item.iconMediaFile!!.isFileExists()) {
                binding.icon.visibility = View.VISIBLE
                binding.icon.setMediaWithFile(item.iconMediaFile)
            } else {
                // GONE removes the icon from layout so the title can use its space, and setting
                // visibility in both branches clears what a recycled holder showed before.
                binding.icon.visibility = View.GONE
            }
        }
    }
}
