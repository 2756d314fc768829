/*
 * Shows a school ranking card, a user ranking card and an optional invite card, and shares ranks
 * through a chooser or as a Snapchat sticker. createPresenter builds the presenter from
 * DatasourceFactory managers. onViewCreated sets up both lists and adapters, then asks the
 * presenter to load. The overridden view-interface methods then fill the cards, toggle the loader
 * and open the full ranking pages. Both adapters are lateinit, so any display callback that
 * arrives before onViewCreated has assigned them would throw.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiSchoolRanking
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiUserRanking
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.core.SharingType
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarRankingWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.IntentUtils
import com.jaldevan.balthazar.android.utils.SnapchatUtils

import kotlinx.android.synthetic.main.fragment_schools_ranking.view.*

import timber.log.Timber

/**
 * Fragment showing the schools ranking
 */
class SchoolsRankingFragment : AbstractMainFragment<SchoolRankingMvp.IPresenter>(), SchoolRankingMvp.IView, BalthazarRankingWebViewClient.RankingWebViewClientListener {

    /**
     * Assigned only in onViewCreated; displaySchoolsRanking and displayUsersRanking write into
     * these, so they must not run before the view is created.
     */
    private lateinit var schoolsRankingAdapter: RankingSchoolsAdapter
    private lateinit var usersRankingAdapter: RankingUsersAdapter

    /**
     * Each of the seven managers is fetched with requireContext, so this only works while the
     * fragment is attached to a context.
     */
    override fun createPresenter(): SchoolRankingMvp.IPresenter {
        val analyticsManager = DatasourceFactory.analyticsManager(requireContext())
        val networkManager = DatasourceFactory.getNetworkManager(requireContext())
        val statsManager = DatasourceFactory.statsManager(requireContext())
        val contentDatasource = DatasourceFactory.contentDatasource(requireContext())
        val staticContentManager = DatasourceFactory.getStaticContentManager(requireContext())
        val dynamicContentManager = DatasourceFactory.getDynamicContentManager(requireContext())
        val appEventsManager = DatasourceFactory.appEventsManager(requireContext())
        return SchoolRankingPresenter(analyticsManager, networkManager, statsManager, contentDatasource,
                staticContentManager, dynamicContentManager, appEventsManager)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_schools_ranking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Users ranking card
        initRecyclerView(requireView().recycler_view_users)
        usersRankingAdapter = RankingUsersAdapter(presenter)
        requireView().recycler_view_users.adapter = usersRankingAdapter

        // Schools ranking card
        initRecyclerView(requireView().recycler_view_schools)
        schoolsRankingAdapter = RankingSchoolsAdapter(presenter)
        requireView().recycler_view_schools.adapter = schoolsRankingAdapter

        // Fetch schools ranking
        presenter?.loadSchoolsRanking()
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        // A span count of 1 lays the grid out as a single column, which behaves like a plain
        // vertical list.
        recyclerView.layoutManager = GridLayoutManager(context, 1)
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), R.drawable.divider_grey_light, false, false))
        AppThemeManager.applyThemedBorderColor(recyclerView)
    }

    /**
     * An empty invite HTML hides the whole invite card. An empty ranking-state HTML leaves that
     * header web view untouched. userSchoolPosition is zero-based: a position of 0 is sent to the
     * Snapchat sticker as rank 1.
     */
    override fun displaySchoolsRanking(cardInviteHTML: String?, schools: List<ApiSchoolRanking>, userSchoolPosition: Int, cardRankingStateHTML: String?,
                                       schoolsCount: Int, rankLabel: String?, rankIndicator: String?) {
        // Card invite
        if (!TextUtils.isEmpty(cardInviteHTML)) {
            AppThemeManager.applyThemedBorderColor(requireView().card_schools_sharing)
            requireView().webview_school_sharing_header.loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData.create(null, cardInviteHTML, AppThemeManager.getMainColorAsHex()))
            // The ranking web view client reports back to this fragment through
            // onPageFinishedLoading and onOpenSchoolsRankingClicked.
            requireView().webview_school_sharing_header.webViewClient = BalthazarRankingWebViewClient(this)

        } else {
            requireView().card_schools_sharing.visibility = View.GONE
        }

        // Card schools ranking
        if (!TextUtils.isEmpty(cardRankingStateHTML)) {
            requireView().webview_schools_ranking_header.loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData.create(null, cardRankingStateHTML, AppThemeManager.getMainColorAsHex()))
            requireView().webview_schools_ranking_header.webViewClient = BalthazarRankingWebViewClient(this)
        }
        AppThemeManager.applyThemedBorderColor(requireView().card_schools_ranking)
        // The user's school position is passed along with the list, presumably so the adapter can
        // mark that school.
        schoolsRankingAdapter.setItemList(schools, userSchoolPosition)
        requireView().txt_more_schools_ranking.visibility = View.VISIBLE
        // setOnClickListener replaces any earlier listener, so repeated display calls do not stack
        // handlers.
        requireView().txt_more_schools_ranking.setOnClickListener { presenter?.onMoreSchoolsRankingClicked() }
        requireView().btn_invite.setOnClickListener { presenter?.onInviteButtonClicked() }

        // Snapchat button
        if (SnapchatUtils.isSnapchatFeatureAvailable(requireContext()) && !TextUtils.isEmpty(rankLabel) && !TextUtils.isEmpty(rankIndicator)) {
            requireView().btn_snapchat_school.visibility = View.VISIBLE
            requireView().btn_snapchat_school.setOnClickListener {
                onClickButtonSnapchat(userSchoolPosition + 1, rankLabel, schoolsCount, rankIndicator,
                        getString(R.string.ranking_snap_school_part1_text), getString(R.string.ranking_snap_school_part2_text), false)
            }
        } else {
            requireView().btn_snapchat_school.visibility = View.GONE
        }
    }

    /**
     * Unlike the schools card, there is no empty-HTML branch that hides anything here. rankLabel
     * is not checked before wiring Snapchat; a null label is turned into the numeric rank later.
     */
    override fun displayUsersRanking(cardTitleHTML: String?, schoolInstitutName: String?, rankInSchool: Int, totalUsersInSchool: Int, rankLabel: String?,
                                     topUsersOfSchool: List<ApiUserRanking>, avatarsMediasMap: MutableMap<String, MediaWithFile?>?, rankIndicator: String?) {
        if (!TextUtils.isEmpty(cardTitleHTML)) {
            requireView().webview_users_ranking_header.loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData.create(null, cardTitleHTML, AppThemeManager.getMainColorAsHex()))
            requireView().webview_users_ranking_header.webViewClient = BalthazarRankingWebViewClient(this)
        }
        usersRankingAdapter.setItemList(topUsersOfSchool, rankInSchool, avatarsMediasMap)
        requireView().txt_more_users_ranking.setOnClickListener { presenter?.onMoreUserRankingClicked() }

        // This branch never sets btn_snapchat_kit to VISIBLE, so when the feature is available its
        // visibility is whatever the layout or an earlier call left.
        if (SnapchatUtils.isSnapchatFeatureAvailable(requireContext())) {
            requireView().btn_snapchat_kit.setOnClickListener {
                // rankInSchool is zero-based like the school position, so 4 is shared as rank 5
                // out of totalUsersInSchool.
                onClickButtonSnapchat(rankInSchool + 1, rankLabel, totalUsersInSchool, rankIndicator,
                        getString(R.string.ranking_snap_part1_text), getString(R.string.ranking_snap_part2_text), true)
            }
        } else {
            requireView().btn_snapchat_kit.visibility = View.GONE
        }
    }

    override fun displayShareDialog(engagementText: String) {
        // The deeplink is appended after a blank line, producing "text", an empty line, then the
        // link in the shared message.
        val deeplink = BaseMvpActivity.getAppsflyerDeeplink(context, SharingType.APPLICATION, null)
        startActivity(Intent.createChooser(IntentUtils.createShareIntent("$engagementText\n\n$deeplink"), getString(R.string.sharingScreen_others_button_text)))
    }

    /**
     * INVISIBLE rather than GONE keeps both views in the layout, so swapping loader and content
     * does not reflow the screen.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            requireView().loader_view.visibility = View.VISIBLE
            requireView().scroll_view.visibility = View.INVISIBLE
        } else {
            requireView().loader_view.visibility = View.INVISIBLE
            requireView().scroll_view.visibility = View.VISIBLE
        }
    }

    override fun openFullSchoolsRankingPage() {
        startActivity(SimpleFragmentActivity.getStartingIntent(requireContext(), getString(R.string.schoolRankingScreen_full_schools_title_text)))
    }

    override fun openFullUsersRankingPage() {
        startActivity(SimpleFragmentActivity.getStartingIntent(requireContext(), getString(R.string.schoolRankingScreen_full_users_title_text)))
    }

    /**
     * Hides the ranking card and the invite card together; the users ranking card is not touched.
     */
    override fun hideSchoolsRanking() {
        requireView().card_schools_ranking.visibility = View.GONE
        requireView().card_schools_sharing.visibility = View.GONE
    }

    override fun openImageUrl(url: String?) {
        PhotoViewerActivity.start(activity, url)
    }

    override fun onPageFinishedLoading() {
        // do nothing
    }

    /**
     * The presenter is told first, then snapchat_view is filled with the rank data. A null
     * rankLabel falls back to the rank as text, so rank 3 with no label shows "3".
     */
    private fun onClickButtonSnapchat(userRankingInStudy: Int, rankLabel: String?, userCountInStudy: Int, rankShort: String?, snapLabelLine1: String,
                                      snapLabelLine2: String, isFromUsersRanking: Boolean) {
        presenter?.onSnapchatSharingButtonClicked(isFromUsersRanking)
        val appsflyerDeeplink = getString(R.string.appsflyer_deeplink_snapchat_app_unique)
        requireView().snapchat_view.init(userRankingInStudy, rankLabel
                ?: userRankingInStudy.toString(), userCountInStudy, rankShort, snapLabelLine1, snapLabelLine2)
        // Posting defers sending until the view has been laid out with the new values, so the
        // sticker captures the updated content. The availability check runs again when the posted
        // task executes.
        requireView().snapchat_view.post {
            if (SnapchatUtils.isSnapchatFeatureAvailable(requireContext())) {
                SnapchatUtils.sendStickerToSnapchat(requireContext(), requireView().snapchat_view, SNAPCHAT_STICKER_FILENAME, appsflyerDeeplink)
            }
        }
    }

    /**
     * Scrolls so the top of the schools ranking card sits at the top of the scroll view. Any
     * exception, for example requireView failing once the view is gone, is only logged.
     */
    override fun onOpenSchoolsRankingClicked() {
        try {
            // scroll to cards
            requireView().scroll_view.smoothScrollTo(0, requireView().card_schools_ranking?.top ?: 0)
        } catch (e: Exception) {
            Timber.e("Could not scroll to number studens ranking")
        }
    }

    companion object {
        /**
         * Name handed to SnapchatUtils for the sticker image produced from snapchat_view.
         */
        private const val SNAPCHAT_STICKER_FILENAME = "snap_ranking_sticker"
        /**
         * Takes no arguments and sets no bundle, so the fragment needs no saved arguments to be
         * recreated.
         */
        fun newInstance(): SchoolsRankingFragment {
            return SchoolsRankingFragment()
        }
    }
}
