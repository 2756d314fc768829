/*
 * Shows a ranking screen: a web header, a short list of up to three entries around the user's
 * rank, an optional Snapchat sticker share button, a "more" button and an optional footer card
 * with web content and a share button. The fragment's arguments carry the ranking type, label,
 * sponsor id and reload flag; doLoadData passes them to RankingViewModel. The view model's
 * dataState LiveData then drives the screen: Loading shows the loader, a successful result fills
 * the views through displayRanking, and failures or empty results go to displayError, whose retry
 * button loads again. Button clicks are reported back to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.FragmentRankingBinding
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingItem
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingType
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.SnapchatUtils
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.jaldevan.R

class RankingFragment : BaseMvvmFragment(), BalthazarWebViewClient.WebViewClientListener, IContentScreen {

    /**
     * One view model per fragment instance, built by RankingViewModelsFactory, so it keeps its
     * state while the view is recreated.
     */
    private val viewModel: RankingViewModel by viewModels { RankingViewModelsFactory() }
    private var _binding: FragmentRankingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onViewCreated and read by doDisplayRankingExtractedList, so a ranking must not
     * be displayed before the view exists.
     */
    private lateinit var rankingAdapter: RankingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are registered once per fragment, before any view exists, with the fragment
        // itself as lifecycle owner.
        subscribeObservers()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentRankingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView(binding.recyclerViewRanking)
        rankingAdapter = RankingAdapter(viewModel)
        binding.recyclerViewRanking.adapter = rankingAdapter
        // A missing reload key in an existing bundle means reload (true); a missing bundle means
        // no reload (false).
        doLoadData(arguments?.getBoolean(EXTRA_RELOAD_RANKING, true) ?: false)
    }

    private fun doLoadData(reloadRanking: Boolean) {
        val rankingType = arguments?.getString(EXTRA_RANKING_TYPE)
        val rankingLabel = arguments?.getString(EXTRA_RANKING_LABEL)
        val customerSponsorId = arguments?.getString(EXTRA_CUSTOMER_SPONSOR_ID)
        // A missing ranking type is sent as an empty string, while the label and sponsor id may
        // stay null.
        viewModel.loadRanking(rankingType.orEmpty(), rankingLabel, reloadRanking, customerSponsorId)
    }

    private fun subscribeObservers() {
        subscribeCommonObservers(viewModel)
        viewModel.dataState.observe(this) { dataState ->
            when (dataState) {
                is DataState.Completed -> {
                    // Only Completed and Loading states change the UI; every other state is
                    // ignored.
                    when (val apiResult = dataState.result){
                        is NetworkResult.Success -> {
                            apiResult.value?.let {
                                displayRanking(it)
                            } ?: run {
                                // A successful response with no body is shown as an error with a
                                // null Error, so ErrorUtils chooses the message.
                                displayError(null)
                            }
                        }

                        is NetworkResult.GenericError -> {
                            // Any NetworkResult other than Success or GenericError leaves the
                            // screen as it was.
                            displayError(apiResult.error)
                        }

                        else -> {
                        }
                    }
                }

                is DataState.Loading -> {
                    showLoading(true)
                }

                else -> {
                }
            }
        }
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        // A grid with a span count of 1 lays the rows out as a single-column list.
        recyclerView.layoutManager = GridLayoutManager(context, 1)
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), R.drawable.divider_grey_light, forceShowLastDivider = false, showFirstDivider = false))
        AppThemeManager.applyThemedBorderColor(recyclerView)
    }

    private fun displayError(error: Error?) {
        // Order matters here: showLoading(false) makes the scroll view visible, and the next line
        // hides it again.
        showLoading(false)
        binding.scrollView.isInvisible = true
        binding.errorView.apply {
            setErrorText(ErrorUtils.getErrorMessage(requireContext(), error))
            setErrorButtonListener(getLabel(R.string.common_alert_retryButton_text), object : ErrorView.ErrorButtonListener {
                override fun onErrorButtonClicked() {
                    // A retry always forces a reload, whatever reload flag the fragment was
                    // created with.
                    doLoadData(true)
                }
            })
            isVisible = true
        }
    }

    private fun displayRanking(rankingData: ApiRankingData) {
        showLoading(false)
        binding.errorView.isVisible = false
        binding.scrollView.isVisible = true

        // Display header of ranking screen
        binding.webviewHeader.apply {
            loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData(body = rankingData.headerContent))
            // Sets this fragment as the web view listener, so image taps in the header reach
            // openImageUrl.
            webViewClient = BalthazarWebViewClient(this@RankingFragment)
        }
        // The ranking list is trimmed and shown before the optional parts, so it still appears
        // when the footer check returns early.
        doDisplayRankingExtractedList(rankingData.rank, rankingData.ranking)

        // Snapchat part
        val isSnapchatButtonVisible = SnapchatUtils.isSnapchatFeatureAvailable(requireContext()) &&
                rankingData.snapchatShare != null &&
                !rankingData.rankDisplay.isNullOrEmpty()
        // The button needs three things: the Snapchat feature is available, a snapchatShare config
        // exists, and rankDisplay is non-empty.
        if (isSnapchatButtonVisible) {
            binding.btnSnapchatText.text = rankingData.snapchatShare?.buttonLabel
            binding.btnSnapchatKit.isVisible = true
            binding.btnSnapchatKit.setOnClickListener {
                // The lambda captures this rankingData, so a later click shares the values from
                // the response that was displayed.
                onClickButtonSnapchat(rankingData.rank, rankingData.rankDisplay, rankingData.total,
                    rankingData.snapchatShare?.shareTextTop.orEmpty(), rankingData.snapchatShare?.shareTextBottom.orEmpty(), rankingData.snapchatShare?.rankingIndicator)
            }
        } else {
            binding.btnSnapchatKit.isVisible = false
        }

        // See more button part
        binding.btnMore.apply {
            text = rankingData.moreButtonLabel.orEmpty()
            setOnClickListener {
                viewModel.onFullRankingButtonClicked()
            }
        }

        // Display footer part
        val isFooterVisible = !(rankingData.footer == null || (rankingData.footer?.content.isNullOrEmpty() && rankingData.footer?.shareButtonLabel.isNullOrEmpty()))
        binding.cardFooter.isVisible = isFooterVisible
        if (!isFooterVisible) {
            // When the footer is hidden, its web view and button are not configured at all.
            return
        }
        AppThemeManager.applyThemedBorderColor(binding.cardFooter) // Apply border color programmatically

        // Init webview content part
        rankingData.footer?.content?.takeIf { it.isNotEmpty() }?.let { htmlFooterContent ->
            binding.webviewFooter.apply {
                isVisible = true
                loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData(body = htmlFooterContent.orEmpty()))
            }
        } ?: run {
            // With no footer content, only the share button stays in the card.
            binding.webviewFooter.isVisible = false
        }

        // Init share button
        rankingData.footer?.shareButtonLabel?.takeIf { it.isNotEmpty() }?.let { shareButtonText ->
            binding.btnFooter.apply {
                isVisible = true
                text = shareButtonText
                setOnClickListener {
                    // The share text goes through TextUtils.cleanKaneString, and a null result
                    // becomes an empty string.
                    displayShareDialog(TextUtils.cleanKaneString(rankingData.footer?.shareText).orEmpty())
                    viewModel.onFooterButtonClicked()
                }
            }
        } ?: run {
            binding.btnFooter.isVisible = false
        }
    }

    /**
     * userRank is read as a 1-based position in rankingList. A negative rank or an empty list
     * leaves the adapter unchanged.
     */
    private fun doDisplayRankingExtractedList(userRank: Int, rankingList: List<ApiRankingItem>?) {
        if (rankingList.isNullOrEmpty() || userRank < 0) {
            return
        }

        // Number each item by its position in the list
        rankingList.forEachIndexed { index, apiRankingItem ->
            // WARN: Override rank value in local for display
            apiRankingItem.rankDisplay = index + 1
        }

        // Create new list from the backend list with 3 items maximum
        val startIndex = maxOf(0, if ((userRank - 1) == rankingList.lastIndex) { userRank - 3 } else { userRank - 2 })
        // Clamping to the size handles short lists: 2 items with rank 2 gives start max(0, -1) = 0
        // and end 2.
        val endIndex = minOf(startIndex + 3, rankingList.size)
        val displayedRankingList = rankingList.subList(startIndex, endIndex)
        rankingAdapter.setItemList(displayedRankingList, userRank)
    }

    fun displayShareDialog(engagementText: String) {
        // Wraps the share intent in a system chooser with a localized title.
        startActivity(Intent.createChooser(IntentUtils.createShareIntent(engagementText), getLabel(R.string.sharingScreen_others_button_text)))
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the views keep their layout space.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            binding.loaderView.isVisible = true
            binding.scrollView.isInvisible = true
            binding.errorView.isInvisible = true
        } else {
            binding.loaderView.isInvisible = true
            // Hiding the loader does not touch the error view; callers set it themselves.
            binding.scrollView.isVisible = true
        }
    }

    private fun onClickButtonSnapchat(rank: Int, rankDisplay: String?, total: Int, labelLineTop: String, labelLineBottom: String, rankIndicator: String?) {
        // The click is reported to the view model before the sticker is built.
        viewModel.onSnapchatSharingButtonClicked()
        val appsFlyerDeepLink = getString(R.string.appsflyer_deeplink_snapchat_app_unique)

        // Create sticker view
        binding.snapchatView.init(rank = rank, rankLabel = (rankDisplay ?: rank.toString()), total = total,
            rankIndicator = rankIndicator, labelLine1 = labelLineTop, labelLine2 = labelLineBottom)

        // Send the sticker view to Snapchat once it has been laid out
        binding.snapchatView.post {
            // This runs after the view's next layout pass. The feature is checked again, and
            // _binding is read null-safely in case the view was destroyed meanwhile.
            if (SnapchatUtils.isSnapchatFeatureAvailable(requireContext())) {
                _binding?.snapchatView?.let {
                    SnapchatUtils.sendStickerToSnapchat(requireContext(), it, SNAPCHAT_STICKER_FILENAME, appsFlyerDeepLink)
                }
            }
        }
    }

    override fun onPageFinishedLoading() {
        // Nothing to do
    }

    override fun openImageUrl(url: String) {
        // Called by BalthazarWebViewClient when an image in the header or footer web view is
        // tapped; it opens the image full screen.
        navigateTo(NavigableDestination.ImageFullScreen(url))
    }

    companion object {
        /**
         * Private, unlike the other keys, so only newInstance sets the reload flag.
         */
        private const val EXTRA_RELOAD_RANKING = "EXTRA_RELOAD_RANKING"
        const val EXTRA_RANKING_TYPE = "EXTRA_RANKING_TYPE"
        const val EXTRA_RANKING_LABEL = "EXTRA_RANKING_LABEL"
        const val EXTRA_CUSTOMER_SPONSOR_ID = "EXTRA_CUSTOMER_SPONSOR_ID"

        private const val SNAPCHAT_STICKER_FILENAME = "snap_ranking_sticker"

        /**
         * A null ranking type stores null name and label, which doLoadData later turns into an
         * empty type string.
         */
        fun newInstance(rankingType: ApiRankingType?, reloadRanking: Boolean, customerSponsorId: String? = null) = RankingFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_RANKING_TYPE, rankingType?.name)
                putString(EXTRA_RANKING_LABEL, rankingType?.label)
                putBoolean(EXTRA_RELOAD_RANKING, reloadRanking)
                putString(EXTRA_CUSTOMER_SPONSOR_ID, customerSponsorId)
            }
        }
    }
}
