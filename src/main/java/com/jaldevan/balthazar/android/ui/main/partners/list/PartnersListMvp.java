package com.jaldevan.balthazar.android.ui.main.partners.list;

import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.domains.DomainsListMvp;

import java.util.List;
import java.util.Map;

/**
 * Contract of the older partners list (PartnersListFragment): the sponsors of the user's wished
 * domains, grouped under the horizontal domain tags, or the sponsors of one domain.
 */
public interface PartnersListMvp {

    interface IView extends Mvp.IView, IViewPagerItem {

        void displayContentList();

        void displayProgressBar();

        void displayErrorView();

        /** Each domain of the map is listed with its sponsors below it. */
        void setSponsorListForUserWishedDomains(Map<Domain, List<SponsorWithMedias>> mapSponsorUserWishedDomains);

        void setSponsorsListForDomain(List<Object> sponsorsList, Domain domain);

        void onDomainTagClicked(Domain domain, int position);

        void launchPartnerDetailsScreen(SponsorWithMedias sponsorWithMedias, int count);

        void openMoreDomainsScreen();

        void openProfilingScreen();
    }

    interface IPresenter extends Mvp.IPresenter<IView>, DomainsListMvp.IPresenter, SponsorGridMvp.IPresenter {

        void setCategoryId(String categoryId);

        void loadData();

        void loadSponsorsForDomain(Domain domain, List<SponsorWithMedias> sponsors);

        void onMenuMoreClicked();

        void onErrorButtonClicked();
    }
}
