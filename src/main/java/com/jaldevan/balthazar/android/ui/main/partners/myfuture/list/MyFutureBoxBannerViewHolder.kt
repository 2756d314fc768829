/*
 * Binds a banner-style My Future box: the box icon is loaded with rounded corners at the icon
 * view's measured width, and tapping the row reports the box to the presenter. newInstance
 * inflates the layout and passes its root and binding to the private constructor.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.databinding.ItemMyfutureBoxBannerBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter

import kotlinx.android.extensions.LayoutContainer

class MyFutureBoxBannerViewHolder private constructor(override val containerView: View,
                                  val binding: ItemMyfutureBoxBannerBinding,
                                  val presenter: MyFutureItemPresenter?)
    : BaseListViewHolder<Any>(containerView), LayoutContainer {

    companion object {

        fun newInstance(context: Context, parent: ViewGroup, presenter: MyFutureItemPresenter?): MyFutureBoxBannerViewHolder {
            val binding = ItemMyfutureBoxBannerBinding.inflate(LayoutInflater.from(context), parent, false)
            return MyFutureBoxBannerViewHolder(binding.root, binding, presenter)
        }
    }

    override fun update(position: Int, item: Any) {
        if (item is MyFutureBox) {
            // Wait for layout so the icon width is known
            binding.icon.post {
                // Before the first layout the width is still 0, so the image request is skipped
                // rather than made with no size.
                if (binding.icon.width > 0) {
                    binding.icon.setMediaIdWithRoundedCorners(item.icon, binding.icon.width, 0, null, 8)
                }
            }
            // Set again on every bind so a recycled holder reports its current box; with a null
            // presenter the tap does nothing.
            containerView.setOnClickListener { presenter?.onMyFutureBoxClicked(item) }
        }
    }
}
