/*
 * Binds an ad list item into a recycled row. Each bind hides the row first. The ad is fetched once
 * per holder through the ads core service and cached. The row becomes visible only after the
 * banner image has been set, and at that point the impression is reported to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.ads.ui.NomadAdView
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder

import kotlinx.android.extensions.LayoutContainer

import timber.log.Timber

class NomadAdViewHolder(override val containerView: View,
                        val presenter: IAdsListPresenter?)
    : BaseListViewHolder<IListItem>(containerView), LayoutContainer {

    companion object {
        /**
         * Inflates the row without attaching it to parent, which leaves attachment to the list.
         */
        fun newInstance(context: Context, parent: ViewGroup,
                        presenter: IAdsListPresenter?): NomadAdViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_list_ad, parent, false)
            return NomadAdViewHolder(view, presenter)
        }
    }

    /**
     * Cached for the life of this holder; once set, later binds reuse this ad whatever the item's
     * ad type is.
     */
    private var adLoaded: INomadAd? = null

    override fun update(position: Int, item: IListItem) {
        // Prepare view
        containerView.visibility = View.GONE
        // Async load ad
        if (item is AdListItem) {
            val adType = item.adType
            // The first bind loads asynchronously and returns, and the callback caches the ad and
            // displays it; later binds display the cached ad at once.
            if (adLoaded == null) {
                try {
                    (ServiceProvider.getCoreService(FeatureCore.ADS) as AdsService).loadAd(adType, false, { ad ->
                        adLoaded = ad
                        onAdLoadedInternal(ad, adType)
                    })
                    return
                } catch (e: Exception) {
                    Timber.e("Could not load image")
                    return
                }
            }
            onAdLoadedInternal(adLoaded, adType)
        }
    }

    private fun onAdLoadedInternal(customAd: INomadAd?, adsType: AdType) {
        // A null ad leaves the row in the hidden state set at the start of update.
        if (customAd != null) {
            try {
                val nomadAdView = containerView.findViewById<NomadAdView>(R.id.item_list_ad_imageview)!!
                // Visibility and impression tracking wait for this callback, so a row whose image
                // is never set is never shown or counted.
                nomadAdView.setAdBannerRounded(customAd, containerView.width, {
                    containerView.visibility = View.VISIBLE // Display only if image has been set
                    nomadAdView.visibility = View.VISIBLE
                    // Track impression
                    this.presenter?.trackDisplayAdEvent(adsType, customAd)
                })
                // Set ad clickable
                nomadAdView.setOnClickListener {
                    // The presenter hears of the click only through the callback passed to
                    // performClick.
                    customAd.performClick {
                        this.presenter?.onAdClicked(adsType, customAd)
                    }
                }
            } catch (e: Exception) {
                Timber.e("Could not display ad image")
            }
        }
    }
}
