/*
 * Feeds the older partners list either with every wished domain that has sponsors or with one
 * domain's sponsors given by the caller. loadData shows the progress bar and builds the
 * domain-to-sponsors map inside the UI scope's coroutine. It then shows the error view if the map
 * is empty, or the list otherwise. Taps on domains, sponsors and the more menu pass to the view
 * unchanged, and the error button reloads the wished domains.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.core.datasources.IBusinessDatasource
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.Domain
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import kotlinx.coroutines.launch

/**
 * Presenter of the older partners list. In the user's wished domains mode, each child box of the
 * MyFuture boxes matching the user's wished domains is a domain, listed with the sponsors under it;
 * in domain mode the sponsors given by the caller are listed.
 */
class PartnersListPresenter(private val contentDatasource: IContentDatasource,
                            private val loginDatasource: ILoginDatasource,
                            private val analyticsManager: IAnalyticsManager,
                            private val sharedPreferencesUtils: SharedPreferencesUtils,
                            private val businessDatasource: IBusinessDatasource)
    : BaseCoroutinePresenter<PartnersListMvp.IView>(), PartnersListMvp.IPresenter {

    private var categoryId: String? = null

    override fun setCategoryId(categoryId: String?) {
        this.categoryId = categoryId
    }

    override fun loadData() {
        view?.displayProgressBar()
        uiScope?.launch {
            // The map is awaited inside the launched coroutine before any view call that depends
            // on it.
            val sponsorsByDomain = inBackground { getSponsorsByWishedDomain() }
            if (sponsorsByDomain.isEmpty()) {
                view?.displayErrorView()
            } else {
                view?.setSponsorListForUserWishedDomains(sponsorsByDomain)
                view?.displayContentList()
            }
        }
    }

    private fun getSponsorsByWishedDomain(): Map<Domain, List<SponsorWithMedias>> {
        // LinkedHashMap keeps the domains in box order, so the view lists them in the order the
        // boxes give.
        val sponsorsByDomain = LinkedHashMap<Domain, List<SponsorWithMedias>>()
        businessDatasource.getMyFutureWishedDomainsBoxes().forEach { wishedDomainsBox ->
            wishedDomainsBox.getSafeChildren()?.filterIsInstance<MyFutureBox>()?.forEach { domainBox ->
                val sponsors = businessDatasource.toSponsorWithMedias(domainBox.getSponsorChildrenDescendants().distinctBy { it.id() })
                // Domains left with no sponsors get no entry. For example, one child box holding
                // sponsors A, A and B and another holding none give one domain with A and B,
                // because distinctBy drops the repeated id before conversion.
                if (sponsors.isNotEmpty()) {
                    // A later put with an equal Domain replaces the sponsors stored earlier.
                    sponsorsByDomain[Domain(domainBox.id, domainBox.title)] = sponsors
                }
            }
        }
        return sponsorsByDomain
    }

    override fun loadSponsorsForDomain(domain: Domain?, sponsors: List<SponsorWithMedias>?) {
        // A null domain or a null or empty list shows the error view rather than an empty list.
        if (domain == null || sponsors.isNullOrEmpty()) {
            view?.displayErrorView()
        } else {
            // Copied into a List<Any> because the view's setter takes List<Object>.
            view?.setSponsorsListForDomain(ArrayList<Any>(sponsors), domain)
            view?.displayContentList()
        }
    }

    override fun onDomainClicked(domain: Domain, position: Int) {
        view?.onDomainTagClicked(domain, position)
    }

    override fun onPartnerClicked(sponsor: SponsorWithMedias?, position: Int) {
        // The row position is passed on as the view's count argument.
        view?.launchPartnerDetailsScreen(sponsor, position)
    }

    // This list holds core sponsors only: no sponsor info row is ever bound to it.
    override fun onPartnerClicked(sponsorInfo: SponsorInfoWithMedias?, position: Int) {}

    override fun onMenuMoreClicked() {
        view?.openMoreDomainsScreen()
    }

    override fun onErrorButtonClicked() {
        // Always reloads the wished domains, even when the list was showing a single domain.
        loadData()
    }
}
