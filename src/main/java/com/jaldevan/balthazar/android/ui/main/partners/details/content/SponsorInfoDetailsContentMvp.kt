/*
 * Contract between the sponsor content fragment and its presenter. The presenter pushes content to
 * the view through setContent, and the view forwards loading requests and video starts. IView also
 * takes the redirect view interface under a local alias.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView as ISponsorFormRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SponsorInfoDetailsContentMvp {
    /**
     * Define Mvp interface.
     */
    interface IView : Mvp.IView, ISponsorFormRedirectView {
        /**
         * isContentFormatted selects the template; a null or empty displayColor falls back to the
         * main colour.
         */
        fun setContent(content: String?, isContentFormatted: Boolean, displayColor: String?)
    }

    /**
     * Define Mvp presenter.
     */
    interface IPresenter : Mvp.IPresenter<IView> {
        /**
         * Called from the fragment on each resume with its stored arguments.
         */
        fun loadData(sponsor: SponsorWithMedias?, apiSponsorContent: ApiSponsorContent?, sponsorEvents: List<EventWithLogo>?)
        fun onVideoStarted(videoUrl: String?, videoId: String?)
    }
}
