/*
 * Binds one row of the sponsor list. It shows the sponsor's title and excerpt, forwards row clicks
 * to the presenter, and uses the first media entry as the logo. That logo comes from a file
 * already on disk or from a forced download. newInstance inflates the row, and the adapter then
 * calls update, which passes only SponsorWithMedias items to the private typed overload.
 * currentItem is shared between binding and the asynchronous download callbacks, which act only
 * while it still holds their item.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.squareup.picasso.Picasso

import java.io.File

@Deprecated("Use MyFuture fragment")
class SponsorListViewHolder private constructor(
        itemView: View,
        private val presenter: SponsorGridMvp.IPresenter,
        private val isTablet: Boolean) : BaseListViewHolder<Any>(itemView) {

    /**
     * Item most recently passed to the typed update. Click handling and download callbacks compare
     * against it by reference.
     */
    private var currentItem: SponsorWithMedias? = null

    override fun update(position: Int, item: Any) {
        // -1 is passed as the selected position when the caller supplies none.
        update(position, item, -1)
    }

    fun update(position: Int, item: Any, selectedPosition: Int) {
        // Items of any other type are skipped, so the row keeps whatever it showed before.
        if (item is SponsorWithMedias) {
            update(position, item, selectedPosition)
        }
    }

    private fun update(position: Int, item: SponsorWithMedias, selectedPosition: Int) {
        // This is set before the sponsor null check. A row with no sponsor still becomes the
        // current item, so callbacks from an earlier binding are rejected.
        currentItem = item

        // A missing sponsor returns here, leaving the previous text, click listener and logo in
        // place.
        val sponsor = item.sponsor() ?: return

        // A null title is written as an empty string, so a recycled row does not keep the previous
        // sponsor's title. The excerpt below follows the same rule.
        if (sponsor.title() != null) {
            itemView.findViewById<TextView>(R.id.item_partners_list_title_textview)!!.text = sponsor.title()
        } else {
            itemView.findViewById<TextView>(R.id.item_partners_list_title_textview)!!.text = ""
        }

        if (sponsor.excerpt() != null) {
            itemView.findViewById<TextView>(R.id.item_partners_list_excerpt_textview)!!.text = sponsor.excerpt()
        } else {
            itemView.findViewById<TextView>(R.id.item_partners_list_excerpt_textview)!!.text = ""
        }

        // currentItem is read when the click happens, while position is the value captured at this
        // binding.
        itemView.setOnClickListener {
            presenter.onPartnerClicked(currentItem, position)
        }

        // Any pending Picasso load is cancelled and the image is cleared before a new source is
        // chosen. This stops an earlier load from finishing into this row.
        Picasso.get().cancelRequest(itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview)!!)
        itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview)!!.setImageResource(0)

        if (item.medias() != null && item.medias().isNotEmpty()) {
            val logoFile = item.medias()[0]

            // A local file that exists is loaded directly. Otherwise a download starts if the
            // media has a non-empty URL. If neither applies, the logo stays cleared by the step
            // above.
            if (logoFile?.mediaFile != null && logoFile.mediaFile!!.exists()) {
                setLogoImage(logoFile.mediaFile)
            } else if (logoFile?.media != null && !TextUtils.isEmpty(logoFile.media?.downloadUrl())) {
                // The callback may arrive after this row has been rebound to another sponsor; it
                // only writes to the row while this holder still shows the same item.
                SponsorUtils.forceMediaDownloading(itemView.context, logoFile.media, object: NetworkCallback<File> {
                    override fun onSuccess(file: File) {
                        // The check uses reference identity, so an equal but distinct item object
                        // also counts as a newer binding.
                        if (currentItem !== item) return
                        setLogoImage(file)
                    }

                    override fun onError(error: Error) {
                        if (currentItem !== item) return
                        itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview)!!.setImageDrawable(null)
                    }
                })
            }

        } else {
            itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview)!!.setImageDrawable(null)
        }

    }

    /**
     * The non-null assertion throws on null. Callers pass either a file checked above or the file
     * delivered by the download.
     */
    private fun setLogoImage(logoFile: File?) {
        Picasso.get().run {
            load(logoFile!!).into(itemView.findViewById<ImageView>(R.id.item_partners_list_logo_imageview)!!)
        }
    }

    companion object {
        /**
         * The layout is inflated with attachToRoot false, so the RecyclerView attaches the row
         * itself.
         */
        fun newInstance(context: Context, parent: ViewGroup, presenter: SponsorGridMvp.IPresenter, isTablet: Boolean): SponsorListViewHolder {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_sponsor_list, parent, false)
            return SponsorListViewHolder(itemView, presenter, isTablet)
        }
    }
}
