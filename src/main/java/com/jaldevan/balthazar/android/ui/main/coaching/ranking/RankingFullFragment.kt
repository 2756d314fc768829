/*
 * Shows a full ranking list in a RecyclerView, starts it scrolled near the current user's row, and
 * offers buttons to jump to the top or back to the user. The data comes from one of two places:
 * SharedSessionBundle.tempData, which newInstance fills, or the view model's loadFullRanking,
 * whose result arrives through the dataState observer registered in onCreate. displayRanking
 * numbers the rows, hands them to the adapter, stores the user's index and schedules a delayed
 * scroll. The scroll listener then calls onRecyclerViewScrolled, which shows or hides the buttons
 * by comparing the visible range with that stored index. The binding exists only between
 * onCreateView and onDestroyView, so delayed and scroll callbacks reach it through the nullable
 * _binding.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.databinding.FragmentRankingFullBinding
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.jaldevan.R
import kotlin.math.max
import timber.log.Timber

class RankingFullFragment : BaseMvvmFragment(), BalthazarWebViewClient.WebViewClientListener {

    private var _binding: FragmentRankingFullBinding? = null
    /**
     * Throws if read outside the view lifecycle, so code that can run later uses _binding instead.
     */
    private val binding: FragmentRankingFullBinding get() = _binding!!

    private lateinit var rankingAdapter: RankingAdapter
    private val viewModel: RankingViewModel by viewModels { RankingViewModelsFactory() }
    /**
     * Target index for both "to user" buttons: rank minus 3, clamped at 0.
     */
    private var userScrollPosition: Int = 0
    /**
     * Zero-based index of the user's row, compared against the visible range on every scroll.
     */
    private var userPosition: Int = 0

    companion object {
        const val EXTRA_RANKING_TYPE = "EXTRA_RANKING_TYPE"
        const val EXTRA_CUSTOMER_SPONSOR_ID = "EXTRA_CUSTOMER_SPONSOR_ID"

        fun newInstance(
            rankingType: String?,
            loadedRankingData: ApiRankingData?,
            customerSponsorId: String?
        ): RankingFullFragment {
            val fragment = RankingFullFragment()
            val args = Bundle()
            args.putString(EXTRA_RANKING_TYPE, rankingType)
            args.putString(EXTRA_CUSTOMER_SPONSOR_ID, customerSponsorId)
            // The ranking data is not put in the Bundle but in the shared holder, which
            // onViewCreated reads back. Passing null here overwrites any earlier value, so that
            // screen fetches instead.
            SharedSessionBundle.tempData = loadedRankingData
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment instance, before any view exists, with the fragment itself
        // as lifecycle owner.
        subscribeObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRankingFullBinding.inflate(inflater, container, false)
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

        val tempRankingData = SharedSessionBundle.tempData as? ApiRankingData
        // Set before either branch so the view model is in full-ranking mode whether the data is
        // cached or fetched.
        viewModel.setIsFullRanking(true)
        if (tempRankingData != null) {
            // Use previously loaded data
            displayRanking(tempRankingData)
        } else {
            // A missing ranking type is sent as an empty string, while the sponsor id may stay
            // null.
            viewModel.loadFullRanking(
                arguments?.getString(EXTRA_RANKING_TYPE).orEmpty(),
                arguments?.getString(EXTRA_CUSTOMER_SPONSOR_ID)
            )
        }
    }

    // region Observers

    private fun subscribeObservers() {
        subscribeCommonObservers(viewModel)

        viewModel.dataState.observe(this) { state ->
            when (state) {
                is DataState.Completed -> when (val result = state.result) {
                    is NetworkResult.GenericError -> {
                        displayError(result.error)
                    }
                    is NetworkResult.Success -> {
                        // A Success without a value is treated as an error. Other result types and
                        // non-Completed states do nothing.
                        result.value?.let { displayRanking(it) } ?: displayError(null)
                    }
                    else -> {
                    }
                }
                else -> {
                }
            }
        }
    }

    // endregion

    // region Setup UI

    private fun initRecyclerView(recyclerView: RecyclerView) {
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        recyclerView.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                R.drawable.divider_grey_light,
                false,
                false
            )
        )

        AppThemeManager.applyThemedBorderColor(recyclerView)

        // Uses the layoutManager captured above. The top edge counts partly visible rows, but the
        // bottom edge needs a fully visible row, so the user's row at the bottom only counts as
        // visible once it is shown in full.
        binding.recyclerViewRanking.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Any exception from the position lookup or button update is dropped, so one bad
                // frame does not crash scrolling.
                try {
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()

                    onRecyclerViewScrolled(firstVisibleItem, lastVisibleItem)
                } catch (ignored: Exception) {
                }
            }
        })
    }

    private fun displayRanking(rankingData: ApiRankingData) {
        // rankDisplay is overwritten with the 1-based list order, whatever the items held before.
        // If ranking is null, nothing is numbered and the scroll positions keep their old values,
        // which start at 0.
        rankingData.ranking?.let { rankingItems ->
            rankingItems.forEachIndexed { index, rankingItem -> rankingItem.rankDisplay = index + 1 }
            rankingAdapter.setItemList(rankingItems, rankingData.rank)
            // rank is 1-based, so the user's row index is rank - 1. Scrolling to rank - 3 leaves
            // two rows above the user. For example, rank 10 gives position 7 while the user sits
            // at index 9. For ranks 1 to 3 it clamps to 0. The user's own index drives the button
            // visibility in onRecyclerViewScrolled.
            userScrollPosition = max(0, rankingData.rank - 3)
            userPosition = max(0, rankingData.rank - 1)
            scrollToPosition(userScrollPosition, false)
        }

        // Listeners are replaced on every call and read userScrollPosition at click time, so they
        // follow the latest data.
        binding.iconScrollToFirst.setOnClickListener { scrollToPosition(0, true) }
        binding.iconScrollUpToUser.setOnClickListener { scrollToPosition(userScrollPosition, true) }
        binding.iconScrollDownToUser.setOnClickListener { scrollToPosition(userScrollPosition, true) }

        // getOrNull returns null for rank 0 (index -1) or a rank past the list end, and then the
        // button images are left unchanged.
        rankingData.ranking?.getOrNull(rankingData.rank - 1)?.let { rankingItem ->
            binding.iconScrollUpToUser.setMediaId(rankingItem.mediaId)
            binding.iconScrollDownToUser.setMediaId(rankingItem.mediaId)
        }
    }

    // endregion

    // region Utils

    internal fun onRecyclerViewScrolled(firstVisiblePosition: Int, lastVisiblePosition: Int) {
        // Display/hide "scroll to user" button according to visibility
        if (firstVisiblePosition <= userPosition && userPosition <= lastVisiblePosition) {
            // User entry is fully visible, hide buttons
            _binding?.iconScrollDownToUser?.visibility = View.INVISIBLE
            _binding?.iconScrollUpToUser?.visibility = View.INVISIBLE
        } else if (lastVisiblePosition < userPosition) {
            // User entry is after last visible item (scroll down to see it)
            _binding?.iconScrollDownToUser?.visibility = View.VISIBLE
            // Example: user index 9 with rows 0 to 6 visible, so only the down button shows. With
            // an empty list both positions are -1, which also lands here.
            _binding?.iconScrollUpToUser?.visibility = View.INVISIBLE
        } else {
            // User entry is before first visible item (scroll up to see it)
            _binding?.iconScrollDownToUser?.visibility = View.INVISIBLE
            _binding?.iconScrollUpToUser?.visibility = View.VISIBLE
        }

        // Hide "scroll to first" button if first item is visible
        if (firstVisiblePosition <= 0 && lastVisiblePosition >= 0) {
            // Reached when index 0 lies within the range. With an empty list both positions are
            // -1, so the button is shown instead.
            _binding?.iconScrollToFirst?.visibility = View.INVISIBLE
        } else {
            _binding?.iconScrollToFirst?.visibility = View.VISIBLE
        }
    }

    private fun scrollToPosition(scrollPosition: Int, smoothScroll: Boolean) {
        // The scroll runs 800 ms later on the view's queue. If the view is gone by then, each
        // _binding access yields null and no scroll happens. If _binding is already null now,
        // nothing is posted.
        _binding?.recyclerViewRanking?.postDelayed({
            try {
                val rankingListLayoutManager = _binding?.recyclerViewRanking?.layoutManager as LinearLayoutManager?
                val recyclerContext = _binding?.recyclerViewRanking?.context
                if (smoothScroll && rankingListLayoutManager != null && recyclerContext != null) {
                    val scroller = object : LinearSmoothScroller(recyclerContext) {
                        // Snapping to start puts the target row at the top, so with rank 10 row 7
                        // heads the screen and the user is the third row.
                        override fun getVerticalSnapPreference(): Int = SNAP_TO_START
                    }
                    scroller.targetPosition = scrollPosition
                    rankingListLayoutManager.startSmoothScroll(scroller)
                } else {
                    // Offset 0 also puts the row flush with the top, matching the smooth path. A
                    // null layout manager skips the scroll.
                    rankingListLayoutManager?.scrollToPositionWithOffset(scrollPosition, 0)
                }
            } catch (e: Exception) {
                Timber.e("Could not auto scroll to user position")
            }
        }, 800)
    }

    override fun onPageFinishedLoading() {
        // Nothing to do
    }

    override fun openImageUrl(url: String) {
        // Image links reported by the web view client open in the full-screen image destination.
        navigateTo(NavigableDestination.ImageFullScreen(url))
    }

    private fun displayError(error: Error?) {
    }

    // endregion
}
