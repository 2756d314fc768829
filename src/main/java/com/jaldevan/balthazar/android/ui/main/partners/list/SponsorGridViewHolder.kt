/*
 * Binds a sponsor to a grid cell: the tags as text, the first two medias as images, and a tap that
 * reports the sponsor and its position to the presenter. Picasso loads images only from media
 * files that exist on disk, after clearing the view. Cells are built through newInstance, which
 * inflates the cell layout.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.squareup.picasso.Picasso

/**
 * A sponsor of the older sponsor grid: its logo (first media), its image (second media) and its
 * tags; a tap opens it through the presenter.
 */
class SponsorGridViewHolder private constructor(
        itemView: View,
        private val presenter: SponsorGridMvp.IPresenter,
        private val isTablet: Boolean) : BaseListViewHolder<Any>(itemView) {

    override fun update(position: Int, item: Any) {
        // Any other item leaves the cell as it was last bound, click listener included.
        if (item !is SponsorWithMedias) return
        val sponsor = item.sponsor()
        itemView.findViewById<TextView>(R.id.item_partners_list_tags_textview)?.text =
                sponsor?.tags()?.joinToString("  ") { it.replace("\\s+".toRegex(), "") } ?: ""
        itemView.findViewById<TextView>(R.id.txt_already_selected)?.visibility = View.GONE
        setImage(R.id.item_partners_list_logo_imageview, item.medias().getOrNull(0))
        setImage(R.id.item_partners_list_image1_imageview, item.medias().getOrNull(1))
        // The position captured is the one at bind time.
        itemView.setOnClickListener { presenter.onPartnerClicked(item, position) }
    }

    private fun setImage(viewId: Int, media: MediaWithFile?) {
        val imageView = itemView.findViewById<ImageView>(viewId) ?: return
        // Cleared first, so a recycled cell never shows another sponsor's image.
        Picasso.get().cancelRequest(imageView)
        imageView.setImageDrawable(null)
        // A missing media, a missing file or a file that does not exist leaves the cleared image
        // empty.
        media?.mediaFile?.takeIf { it.exists() }?.let { Picasso.get().load(it).into(imageView) }
    }

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: SponsorGridMvp.IPresenter, isTablet: Boolean): SponsorGridViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_sponsor_grid, parent, false)
            return SponsorGridViewHolder(itemView, presenter, isTablet)
        }
    }
}
