/*
 * Fragment that shows sponsors in a grid whose column count depends on the flavor and the
 * tablet_mode resource, with MyFutureBox headers spanning the full width. onViewCreated builds the
 * RecyclerView and then asks the presenter to load either all sponsors or the data for a box held
 * in SharedBundle.tempData. The presenter answers through displayList and toggleProgressBar, and
 * sends taps back through launchPartnerDetailsScreen. Scrolling reports the range of completely
 * visible positions to the presenter. onDestroyView releases the presenter's subscription.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myschools.grid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.SharedBundle
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.core.model.sponsors.Domain
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoDetailsContentActivity
import com.jaldevan.balthazar.android.app.FlavorUtils

import timber.log.Timber

@Deprecated("Use MyFutureFragment")
class SponsorsByDomainGridFragment : AbstractMainFragment<SponsorsByDomainGridMvp.IPresenter>(), SponsorsByDomainGridMvp.IView {

    companion object {
        private const val EXTRA_LOAD_ALL_SPONSORS = "LOAD_ALL"

        /**
         * Passing true makes onViewCreated switch to all-sponsors mode.
         */
        fun newInstance(loadAllSponsors: Boolean): SponsorsByDomainGridFragment {
            val args = Bundle()
            args.putBoolean(EXTRA_LOAD_ALL_SPONSORS, loadAllSponsors)
            val fragment = SponsorsByDomainGridFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Gives an empty bundle, so onViewCreated skips all-sponsors mode and reads the box from
         * SharedBundle.tempData.
         */
        fun newInstance(box: MyFutureBox): SponsorsByDomainGridFragment {
            val args = Bundle()
            val fragment = SponsorsByDomainGridFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var adapter: SponsorByDomainAdapter

    /**
     * Holds the last list passed to displayList; launchPartnerDetailsScreen and getParentDomain
     * read it by adapter position.
     */
    private lateinit var itemList: ArrayList<Any>
    /**
     * Set to true only in onViewCreated; it picks which branch handles a tap.
     */
    private var allSponsorMode = false

    override fun createPresenter(): SponsorsByDomainGridMvp.IPresenter {
        return SponsorsByDomainGridPresenter(DatasourceFactory.analyticsManager(context), DatasourceFactory.businessDataSource(context), DatasourceFactory.appEventsManager(context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_simple_list_match_parent_with_header_logo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before any load so the adapter exists when the presenter calls displayList.
        initRecyclerView()
        itemList = ArrayList()
        // A fragment created with no arguments also loads all sponsors.
        if (arguments == null || requireArguments().getBoolean(EXTRA_LOAD_ALL_SPONSORS, false)) {
            //We want to load all sponsors
            allSponsorMode = true
            presenter.loadAllSponsors()
            // The toolbar is set up only when this fragment is not nested in a parent fragment.
            if (parentFragment == null) {
                setupToolbar(getString(R.string.alias_tab_partners_title), false, null)
            }
        }
        else if (SharedBundle.tempData is MyFutureBox) {
            presenter?.loadDataForBox(SharedBundle.tempData as MyFutureBox)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.releaseSubscription()
    }

    private fun initRecyclerView() {
        adapter = SponsorByDomainAdapter(presenter)
        val columnsCount: Int

        // Example: a flavor from the three-flavor group gets 1 column on a phone and 2 on a
        // tablet; other flavors get 2 and 4.
        if (FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppPasserelle()) {
            columnsCount = if (resources.getBoolean(R.bool.tablet_mode)) 2 else 1
        } else {
            columnsCount = if (resources.getBoolean(R.bool.tablet_mode)) 4 else 2
        }

        val layoutManager = GridLayoutManager(context, columnsCount)

        // Header rows (view type 1) take every column so each sits on its own line; all other rows
        // take one cell.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                //Defining variable row span size depending on the data type
                return if (adapter.getItemViewType(position) == 1) columnsCount else 1
            }
        }

        requireView().findViewById<RecyclerView>(R.id.list_recyclerview)!!.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview)!!.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Either position can be RecyclerView.NO_POSITION (-1) when no item is fully
                // visible.
                val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                presenter?.onItemsVisible(firstVisibleItem, lastVisibleItem)
            }
        })
    }

    override fun displayList(itemList: ArrayList<Any>) {
        // Stores the same list object the adapter receives, so indexes here match adapter
        // positions.
        this.itemList = itemList
        this.adapter.setItemList(itemList)
    }

    override fun toggleProgressBar(show: Boolean) {
        requireView().findViewById<LoaderView>(R.id.list_progressbar)!!.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun launchPartnerDetailsScreen(sponsorWithMedias: SponsorWithMedias?, position: Int) {
        try {
            if (allSponsorMode) {
                val sponsorList = ArrayList<Sponsor>()
                // Builds sponsors from every entry after index 0. A non-SponsorWithMedias entry or
                // a null sponsor throws, and the catch below handles it.
                for (`object` in itemList.subList(1, itemList.size)) {
                    sponsorList.add((`object` as SponsorWithMedias).sponsor()!!)
                }
                // Flavors that can generate leads open the sponsor by id. Others open the content
                // screen with the title, an empty event list and the first content entry.
                if (FlavorUtils.canGenerateLeads()) {
                    startActivity(SponsorInfoActivity.getStartingIntent(requireContext(), sponsorWithMedias!!.sponsor()?.id()))
                } else {
                    SponsorInfoDetailsContentActivity.start(requireContext(), sponsorWithMedias!!,sponsorWithMedias.sponsor()?.title(), ArrayList<EventWithLogo>(),sponsorWithMedias.sponsor()?.contents()?.get(0))
                }
            } else {
                // Outside all-sponsors mode, a null sponsor is ignored.
                if (sponsorWithMedias != null) {
                    startActivity(SponsorInfoActivity.getStartingIntent(requireContext(), sponsorWithMedias.sponsor()?.id()))
                }
            }

        } catch (e: Exception) {
            // Any exception from the casts, null assertions or launches is logged here, and the
            // tap does nothing.
            Timber.e("Could not launch Sponsor page")
        }

    }

    /**
     * Walks back from position, itself included, and returns the first Domain. Example: for
     * [Domain A, s1, s2], position 2 gives A. It returns null if no Domain comes before, and a
     * position past the end throws.
     */
    private fun getParentDomain(position: Int): Domain? {
        var i = position
        while (i >= 0) {
            if (itemList[i] is Domain) {
                return itemList[i] as Domain
            }
            i--
        }
        return null
    }
}
