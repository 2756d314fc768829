/*
 * Shows one sponsor content section inside a web view. newInstance packs the sponsor, the section
 * and the sponsor's events into the arguments bundle, and onCreate unpacks them into fields. Each
 * onResume attaches the web view client and asks the presenter to load, and the presenter calls
 * back into setContent to render a mustache template. The web view client then reports page
 * completion, image taps, link taps and video starts to this fragment through its listener
 * methods. The presenter is built from the datasource factory and the core service provider.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpFragment
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarSponsorInfoWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import timber.log.Timber

/**
 * Acts as the MVP view and as the listener of the sponsor info web view client, so it both renders
 * presenter output and receives web page callbacks.
 */
class SponsorInfoDetailsContentFragment : BaseMvpFragment<SponsorInfoDetailsContentMvp.IPresenter>(), SponsorInfoDetailsContentMvp.IView, BalthazarSponsorInfoWebViewClient.SponsorInfoWebviewClientListener {
    /**
     * Filled in onCreate from the arguments, and null when the matching argument is absent;
     * loadData and launchUrlIntent read these values.
     */
    private var sponsor: SponsorWithMedias? = null
    private var sponsorContent: ApiSponsorContent? = null
    private var sponsorEvents: List<EventWithLogo>? = null
    /**
     * Set in onViewCreated from the hosting activity.
     */
    private var isTablet = false

    companion object {
        private const val SPONSOR_EXTRA_KEY = "sponsor_extra_key"

        private const val EVENTS_EXTRA_KEY = "events_extra_key"

        /**
         * Writes all three values into a Bundle so they are restored along with the fragment. The
         * section is stored as a Serializable under a literal key that onCreate reads back with
         * the same literal, so the two strings must stay equal.
         */
        fun newInstance(sponsor: SponsorWithMedias?, contentSection: ApiSponsorContent?, sponsorEvents: ArrayList<EventWithLogo>?): Fragment {
            val args = Bundle()
            args.putParcelable(SPONSOR_EXTRA_KEY, sponsor)
            args.putSerializable("content_index_extra_key", contentSection)
            args.putParcelableArrayList(EVENTS_EXTRA_KEY, sponsorEvents)
            val fragment = SponsorInfoDetailsContentFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sponsor = arguments?.getParcelable(SPONSOR_EXTRA_KEY)
        // The cast accepts null, so a missing section yields a null field instead of a cast
        // failure.
        sponsorContent = arguments?.getSerializable("content_index_extra_key") as ApiSponsorContent?
        sponsorEvents = arguments?.getParcelableArrayList(EVENTS_EXTRA_KEY)
    }

    /**
     * Builds the presenter from the content, analytics and login datasources plus the app events
     * service.
     */
    protected override fun createPresenter(): SponsorInfoDetailsContentMvp.IPresenter {
        val contentDatasource: IContentDatasource? = DatasourceFactory.contentDatasource(getContext())
        val analyticsManager: IAnalyticsManager = DatasourceFactory.analyticsManager(getContext())
        val loginDatasource: ILoginDatasource? = DatasourceFactory.loginDatasource(getContext())
        val appEventsManager: AppEventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS)
        return SponsorInfoDetailsContentPresenter(contentDatasource, analyticsManager, loginDatasource, appEventsManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_partners_details_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isTablet = TabletUtils.isTablet(getActivity())
    }

    /**
     * The client is reattached and the data reloaded on every resume, so returning to this
     * fragment renders the content again. If there is no presenter, nothing is loaded.
     */
    override fun onResume() {
        super.onResume()
        initWebView()
        if (presenter != null) {
            presenter!!.loadData(sponsor, sponsorContent, sponsorEvents)
        }
    }

    private fun initWebView() {
        val webView = requireView().findViewById<BalthazarWebView>(R.id.partners_details_content_webview)!!
        // Passing this fragment as the listener sends page-finish, URL, image and video callbacks
        // here.
        webView.setWebViewClient(BalthazarSponsorInfoWebViewClient(this))
    }

    /**
     * Shows the loader and the web view, then picks the template and the colour. For example,
     * isContentFormatted = true with displayColor null renders SPONSOR_DETAIL_INFOS_FORMATTED in
     * the app's main colour.
     */
    override fun setContent(content: String?, isContentFormatted: Boolean, displayColor: String?) {
        val progress = requireView().findViewById<LoaderView>(R.id.progress)!!
        progress.visibility = View.VISIBLE
        val webView = requireView().findViewById<BalthazarWebView>(R.id.partners_details_content_webview)!!
        webView.visibility = View.VISIBLE

        //If no brand color is received, use main color instead
        var brandColor = AppThemeManager.mainColorAsHex
        // isEmpty treats both null and "" as missing, so either one keeps the main colour.
        if (!TextUtils.isEmpty(displayColor)) {
            brandColor = displayColor!!
        }
        var template = BalthazarWebViewTemplate.SPONSOR_DETAIL_INFOS
        if (isContentFormatted) {
            template = BalthazarWebViewTemplate.SPONSOR_DETAIL_INFOS_FORMATTED
        }
        requireView().findViewById<BalthazarWebView>(R.id.partners_details_content_webview)!!.loadMustacheTemplate(template, SimpleMustacheData(null, content, brandColor))
    }

    /**
     * Runs after the page loads. Each step looks the view up through the nullable view property
     * and is skipped when no view exists. INVISIBLE hides the loader but keeps its layout space.
     */
    override fun onPageFinishedLoading() {
        val progress = view?.findViewById<LoaderView?>(R.id.progress)
        if (progress != null) progress.visibility = View.INVISIBLE
        val webView = view?.findViewById<BalthazarWebView?>(R.id.partners_details_content_webview)
        if (webView != null) {
            //Add bottom padding inside the page body
            webView.evaluateJavascriptCompat("document.body.style.paddingBottom = '" + UIUtils.dpToPx(getContext(), 8) + "px';")
        }
        val webView1 = view?.findViewById<BalthazarWebView?>(R.id.partners_details_content_webview)
        if (webView1 != null) {
            // Fades the web view to full opacity. Clearing the listener stops any listener left on
            // this view's animator from firing again.
            webView1.animate()
                    .alpha(1f)
                    .setListener(null)
        }
    }

    override fun openImageUrl(url: String) {
        startActivity(PhotoViewerActivity.getStartingIntent(getActivity(), url))
    }

    /**
     * The sponsor's own openURLinExternalBrowser flag takes precedence: when it is true the URL
     * goes straight to an intent, whatever the openInExternalBrowser argument says. Otherwise the
     * base fragment handles it with that argument.
     */
    override fun launchUrlIntent(redirectUrl: String, openInExternalBrowser: Boolean) {
        val balthazarSponsor = if (sponsor != null && sponsor!!.sponsor() != null) sponsor!!.sponsor() else null
        if (balthazarSponsor != null && balthazarSponsor.openURLinExternalBrowser()) {
            try {
                startActivity(IntentUtils.createUrlIntent(redirectUrl))
            } catch (e: Exception) {
                Timber.e("Could not open url  %s", redirectUrl)
            }
        } else {
            super<BaseMvpFragment>.launchUrlIntent(redirectUrl, openInExternalBrowser)
        }
    }

    /**
     * Only the URL and the id are forwarded; the presenter uses them to report each video once.
     */
    override fun onVideoStarted(videoUrl: String?, videoId: String?, videoTitle: String) {
        if (presenter != null) {
            presenter!!.onVideoStarted(videoUrl, videoId)
        }
    }
}
