/*
 * Binds a MyFutureBox to a shelf item: it tints the background from the box's colour code, shows
 * the title and icon, and sends clicks to the presenter. Any box whose title ends in "formations"
 * also queues a tip on the item. Instances come only from newInstance, which inflates the binding
 * and passes its root as the container view.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.drawable.DrawableCompat

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ItemMyfutureBoxShelfBinding
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.core.utils.TipkitXML
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureItemPresenter
import com.jaldevan.jaldevan.R

import kotlinx.android.extensions.LayoutContainer

import timber.log.Timber

class MyFutureBoxShelfViewHolder private constructor(
    override val containerView: View,
    val binding: ItemMyfutureBoxShelfBinding,
    val presenter: MyFutureItemPresenter?
)
    : BaseListViewHolder<Any>(containerView), LayoutContainer {

    /**
     * Computed once per holder from 100 dp and passed as the size to each icon load.
     */
    private var iconSize = UIUtils.dpToPx(containerView.context, 100f)

    override fun update(position: Int, item: Any) {

        // Items of any other type leave the recycled view exactly as it was.
        if (item is MyFutureBox) {
            // background color
            if (!TextUtils.isEmpty(item.backgroundColorCode)) {
                try {
                    // mutate() keeps the tint from reaching other views that share this drawable's
                    // state. Color.parseColor throws on a code it cannot parse; that case is only
                    // logged, and the previous tint stays.
                    DrawableCompat.setTint(binding.backgoundImage.drawable.mutate(), Color.parseColor(item.backgroundColorCode))
                } catch (e: Exception) {
                    Timber.e("Impossible to colour background")
                }
            } else {
                // Clears any tint left by an earlier box bound to this recycled holder, so an
                // empty colour code shows the untinted drawable.
                binding.backgoundImage.drawable?.mutate()?.let { DrawableCompat.setTintList(it, null) }
            }


            binding.txtName.text = item.title
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or not
            // a box has an icon.
            binding.icon.visibility = if (item.iconMediaFile != null) View.VISIBLE else View.INVISIBLE
            binding.icon.setMediaWithFile(item.iconMediaFile, iconSize, 0)
            // The listener is replaced on every bind, so a click always reports the box currently
            // shown.
            containerView.setOnClickListener { presenter?.onMyFutureBoxClicked(item) }

            // Tips : Si la box s'appelle "...formations", on montre le Tipkit schools
            if (item.title?.endsWith("formations") == true) {
                // The queue is reset first, so each bind of a matching box leaves only this tip
                // queued before display starts.
                TipkitManager.resetTipkitsQueue()
                TipkitManager.addTipkitXMLToQueue(
                    TipkitXML(
                        TipkitID.TIP_MYFUTURE_BOX_SCHOOLS,
                        containerView,
                        containerView.context.getString(R.string.tip_myFuture_schools_title),
                        containerView.context.getString(R.string.tip_myFuture_schools_description),
                        com.jaldevan.balthazar.android.R.drawable.ic_tipkit_myfuture
                    )
                )
                TipkitManager.startTipkitsDisplayForScreen(containerView.context, null, 1000)
            }


        }


    }

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: MyFutureItemPresenter?): MyFutureBoxShelfViewHolder {

            val rootView = ItemMyfutureBoxShelfBinding.inflate(LayoutInflater.from(context), parent, false)

            // The binding is kept alongside its root so update() can reach the views without
            // lookups.
            return MyFutureBoxShelfViewHolder(rootView.root, rootView, presenter)

        }
    }


}
