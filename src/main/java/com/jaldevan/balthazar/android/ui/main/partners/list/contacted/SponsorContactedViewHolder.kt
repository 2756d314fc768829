/*
 * Binds one row of the contacted-sponsors list: the sponsor name, the logo, and a status line
 * listing how the user engaged with the sponsor. update first handles items without sponsor data
 * by blanking the row. Otherwise it sets the click listener and name, then loads the first media
 * as the logo from disk or through a forced download. Finally it turns each lead engagement type
 * into a localized label. currentItem is set at the start of each binding, and the download
 * callbacks read it so that late results for an older item do nothing.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.main.partners.list.SponsorGridMvp
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.squareup.picasso.Picasso

import java.io.File
import java.util.ArrayList

import timber.log.Timber

class SponsorContactedViewHolder private constructor(
        itemView: View,
        private val presenter: SponsorGridMvp.IPresenter,
        private val isTablet: Boolean): BaseListViewHolder<SponsorContactedItem>(itemView) {

    /**
     * Item from the latest update call. It is read by the click listener and by the download
     * callbacks.
     */
    private var currentItem: SponsorContactedItem? = null

    override fun update(position: Int, item: SponsorContactedItem) {
        val rootView = itemView

        currentItem = item

        // The nested check repeats the outer one; either way, an item without sponsor data clears
        // the listener, title, logo and status and returns.
        if (currentItem?.sponsorInfoWithMedias == null) {
            if (currentItem?.sponsorInfoWithMedias == null) {
                // Removing the listener stops a blanked row from reporting a click for a sponsor
                // it no longer shows.
                rootView.setOnClickListener(null)
                rootView.findViewById<TextView>(R.id.txt_name)?.text = null
                rootView.findViewById<ImageView>(R.id.img_sponsor_logo)?.let {
                    Picasso.get().cancelRequest(it)
                    it.setImageDrawable(null)
                }
                rootView.findViewById<TextView>(R.id.txt_status)?.text = null
                return
            }
        }

        rootView?.setOnClickListener {
            // The presenter receives the sponsorInfoWithMedias of whatever item is bound at click
            // time, together with the position captured when this binding ran.
            presenter.onPartnerClicked(currentItem!!.sponsorInfoWithMedias, position)
        }

        val sponsorWithMedias = item.sponsorInfoWithMedias

        rootView?.run {
            findViewById<TextView>(R.id.txt_name)?.run {
                // A null sponsorInfo or title sets the text to null, which clears the name.
                text = sponsorWithMedias!!.sponsorInfo?.title
            }
        }

        // The old logo is cleared before a download starts, so a recycled row does not show the
        // previous sponsor's image while the new one loads.
        if (sponsorWithMedias!!.medias.isNotEmpty()) {
            val logoFile = sponsorWithMedias.medias[0]

            // A logo file that exists on disk is loaded directly and no download starts.
            if (logoFile?.mediaFile != null && logoFile.mediaFile!!.exists()) {
                setLogoImage(logoFile.mediaFile)
            } else if (logoFile?.media != null && !TextUtils.isEmpty(logoFile.media?.downloadUrl())) {
                rootView.findViewById<ImageView>(R.id.img_sponsor_logo)?.let {
                    Picasso.get().cancelRequest(it)
                    it.setImageDrawable(null)
                }
                // The download callback can fire after the holder is rebound; results for an
                // older binding are ignored.
                SponsorUtils.forceMediaDownloading(rootView?.context, logoFile.media, object: NetworkCallback<File> {
                    override fun onSuccess(file: File) {
                        if (currentItem === item) {
                            setLogoImage(file)
                        }
                    }

                    override fun onError(error: Error) {
                        if (currentItem !== item) return
                        // An exception raised while clearing the image is logged and not rethrown.
                        try {
                            rootView?.run {
                                findViewById<ImageView>(R.id.img_sponsor_logo)?.run {
                                    setImageDrawable(null)
                                }
                            }
                        } catch (e: Exception) {
                            Timber.e("Error on sponsor image")
                        }
                    }
                })
            }

        } else {
            // With no media entries the logo is cleared.
            rootView?.run {
                findViewById<ImageView>(R.id.img_sponsor_logo)?.run {
                    setImageDrawable(null)
                }
            }
        }

        val ctx = itemView.context
        // Each engagement type adds one localized label in list order. For example, leadsTypes
        // [WHATSAPP, EVENT] yields two labels, and a repeated type yields its label twice. Types
        // without a branch add nothing.
        val types: MutableList<String> = ArrayList()
        for (type in currentItem!!.leadsTypes) {
            when(type) {
                SponsorLeadEngagmentType.WHATSAPP -> types.add(ctx.getString(R.string.sponsorsRequestsScreen_type_whatsapp_text))
                SponsorLeadEngagmentType.MESSENGER -> types.add(ctx.getString(R.string.sponsorsRequestsScreen_type_messenger_text))
                SponsorLeadEngagmentType.EVENT -> types.add(ctx.getString(R.string.sponsorsRequestsScreen_type_event_text))
                SponsorLeadEngagmentType.SPONSOR -> types.add(ctx.getString(R.string.sponsorsRequestsScreen_type_beCalled_text))
                SponsorLeadEngagmentType.SPONSOR_BROCHURE -> types.add(ctx.getString(R.string.sponsorsRequestsScreen_type_brochure_text))
                SponsorLeadEngagmentType.SPONSOR_APPOINTMENTS -> types.add(ctx.getString(R.string.sponsorsRequestsScreen_type_appointment_text))
                SponsorLeadEngagmentType.SCHOOL_BASKET -> types.add(ctx.getString(R.string.sponsorsRequestsScreen_type_schoolbasket_text))
                else -> {}
            }
        }

        // The labels are joined with ", ". An empty leadsTypes list gives an empty status text.
        itemView.findViewById<TextView>(R.id.txt_status)!!.text = android.text.TextUtils.join(", ", types)
    }

    /**
     * The non-null assertion throws on null. Callers pass either an existing local file or the
     * file delivered by the download.
     */
    private fun setLogoImage(logoFile: File?) {
        Picasso.get().run {
            load(logoFile!!).into(itemView.findViewById<ImageView>(R.id.img_sponsor_logo)!!)
        }
    }

    companion object {
        fun newInstance(context: Context, parent: ViewGroup, presenter: SponsorGridMvp.IPresenter, isTablet: Boolean): SponsorContactedViewHolder {
            // The row is inflated without attaching it to the parent, so the RecyclerView can add
            // it itself.
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_sponsor_contacted, parent, false)
            return SponsorContactedViewHolder(itemView, presenter, isTablet)
        }
    }
}
