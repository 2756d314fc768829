/*
 * Shows a full ranking list in one of two modes chosen by a boolean argument: schools ranking or
 * users ranking. The argument picks the layout in onCreateView and is read again in onResume to
 * ask the presenter to load data. The presenter answers through displaySchoolsRanking or
 * displayUsersRanking. Each of these fills an optional HTML header web view, puts a new adapter on
 * the shared list and schedules a delayed scroll to the user's row. The layout manager is set in
 * onViewCreated, which runs before onResume, so it exists before any display call and before the
 * delayed scroll casts it.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiSchoolRanking
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiUserRanking
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarRankingWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity
import com.jaldevan.balthazar.android.utils.AppThemeManager
import timber.log.Timber

class SchoolsFullRankingFragment : AbstractMainFragment<SchoolsFullRankingMvp.IPresenter>(),
        SchoolsFullRankingMvp.IView, BalthazarRankingWebViewClient.RankingWebViewClientListener {

    companion object {
        /**
         * Key for the mode flag. A bundle without this key reads as true, which selects the users
         * ranking.
         */
        private const val EXTRA_USERS_RANKING = "EXTRA_USERS_RANKING"
        /**
         * Stores the mode in the fragment arguments, so the framework restores it when it
         * recreates the fragment.
         */
        fun newInstance(forUsersRanking: Boolean): SchoolsFullRankingFragment {
            val fragment = SchoolsFullRankingFragment()
            val args = Bundle()
            args.putBoolean(EXTRA_USERS_RANKING, forUsersRanking)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Uses requireContext, so it must only be called while the fragment is attached.
     */
    override fun createPresenter(): SchoolsFullRankingMvp.IPresenter {
        return SchoolsFullRankingPresenter(DatasourceFactory.analyticsManager(requireContext()),
                DatasourceFactory.statsManager(requireContext()),
                DatasourceFactory.contentDatasource(requireContext()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // When arguments is null the value is null rather than true, so the schools layout is
        // inflated. When only the key is missing, the users layout is used.
        val forUserRanking: Boolean? = arguments?.getBoolean(EXTRA_USERS_RANKING, true)
        return if (forUserRanking == true) {
            inflater.inflate(R.layout.fragment_schools_ranking_full_users, container, false)
        } else {
            inflater.inflate(R.layout.fragment_schools_ranking_full, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_recyclerview)
        initRecyclerView(recyclerView)
    }

    override fun onResume() {
        super.onResume()
        val forUserRanking: Boolean? = arguments?.getBoolean(EXTRA_USERS_RANKING, true)
        // Runs on every resume, so coming back to the screen reloads the data and rebuilds the
        // adapter.
        presenter?.loadData(forUserRanking == true)
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), R.drawable.divider_grey_light, false, false))
    }

    override fun displaySchoolsRanking(
        schools: List<ApiSchoolRanking>,
        userSchoolPosition: Int,
        cardRankingStateHTML: String?
    ) {
        // A null or empty HTML string leaves the header untouched. The new client sends the web
        // view's events to this fragment's listener methods.
        if (!TextUtils.isEmpty(cardRankingStateHTML)) {
            requireView().findViewById<BalthazarWebView>(R.id.webview_header)
                .loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData.create(null, cardRankingStateHTML, AppThemeManager.getMainColorAsHex()))
            requireView().findViewById<BalthazarWebView>(R.id.webview_header).webViewClient = BalthazarRankingWebViewClient(this)
        }

        // A new adapter is created on each call, replacing whatever the list showed before.
        val rankingSchoolsAdapter = RankingSchoolsAdapter(null)
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).adapter=rankingSchoolsAdapter
        rankingSchoolsAdapter.setItemList(schools, userSchoolPosition)

        // The position is a 1-based rank turned into a list index. With 10 schools, rank 1 scrolls
        // to index 0 and rank 10 to index 9. Rank 0 is clamped to index 0. A negative rank or rank
        // 11 causes no scroll.
        if (userSchoolPosition >= 0 && userSchoolPosition <= schools.size) {
            var scrollPosition = userSchoolPosition - 1
            if (scrollPosition < 0) scrollPosition = 0
            scrollToPosition(scrollPosition)
        }

        // The lookup may return null. The border is applied only when the inflated layout has this
        // view.
        val scrollView: CoordinatorLayout? = requireView().findViewById(R.id.scroll_view)
        if (scrollView != null) {
            AppThemeManager.applyThemedBorderColor(scrollView)
        }
    }

    override fun displayUsersRanking(
        cardTitleHTML: String?,
        rankInSchool: Int,
        topUsersOfSchool: List<ApiUserRanking>,
        avatarsMediasMap: Map<String, MediaWithFile>?
    ) {
        if (!TextUtils.isEmpty(cardTitleHTML)) {
            requireView().findViewById<BalthazarWebView>(R.id.webview_header)
                .loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData.create(null, cardTitleHTML, AppThemeManager.getMainColorAsHex()))
            requireView().findViewById<BalthazarWebView>(R.id.webview_header).webViewClient = BalthazarRankingWebViewClient(this)
        }
        // In users mode the themed border goes on the list itself.
        AppThemeManager.applyThemedBorderColor(requireView().findViewById<RecyclerView>(R.id.list_recyclerview))

        val rankingUsersAdapter = RankingUsersAdapter(null)
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).adapter=rankingUsersAdapter
        rankingUsersAdapter.setItemList(topUsersOfSchool, rankInSchool, avatarsMediasMap)

        // Unlike the schools case there is no lower bound. A negative rank clamps to index 0 and
        // scrolls to the top. With 10 users, rank 3 goes to index 2 and rank 11 causes no scroll.
        if (rankInSchool <= topUsersOfSchool.size) {
            var scrollPosition = rankInSchool - 1
            if (scrollPosition < 0) scrollPosition = 0
            scrollToPosition(scrollPosition)
        }
    }

    private fun scrollToPosition(scrollPosition: Int) {
        // The scroll runs 800 ms later and uses offset 0, so the target row lands at the top. If
        // the layout manager is missing, the nullable cast skips the scroll. Any failure is
        // logged, not rethrown.
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).postDelayed({
            // The fragment view may be gone by the time the delayed scroll runs
            if (view?.findViewById<RecyclerView>(R.id.list_recyclerview) != null) {
                try {
                    val layoutManager = view?.findViewById<RecyclerView>(R.id.list_recyclerview)?.layoutManager as LinearLayoutManager?
                    layoutManager?.scrollToPositionWithOffset(scrollPosition, 0)
                } catch (e: Exception) {
                    Timber.e("Could not auto scroll to user position")
                }
            }
        }, 800)
    }

    /**
     * Opens the photo viewer for an image URL reported by the header web view client.
     */
    override fun openImageUrl(url: String?) {
        PhotoViewerActivity.start(activity, url)
    }

    /**
     * Required by the web view listener. Page load completion needs no action here.
     */
    override fun onPageFinishedLoading() {
        // Do nothing
    }

    /**
     * Required by the web view listener. This screen already is the full ranking, so the click is
     * ignored.
     */
    override fun onOpenSchoolsRankingClicked() {
        // Do nothing
    }
}
