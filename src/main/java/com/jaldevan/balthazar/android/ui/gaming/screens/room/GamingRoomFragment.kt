/*
 * Shows a gaming room: a Compose header above a ViewPager whose tabs (challenges, trophies,
 * ranking) depend on the counts in the view model's data. onCreate observes dataState. A null
 * value shows the loader, and a non-null value hides it and hands the counts to initBottomTabs,
 * which builds the pager adapter and opens the preselected tab. onViewCreated wires the header
 * buttons to jump the pager to a feature's tab through the adapter's index lookup. onResume
 * reloads data each time, and page selections are forwarded to the view model.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.viewpager.widget.ViewPager

import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.ui.core.CurrentFragmentPagerAdapter
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.gaming.databinding.FragmentGamingRoomHybridBinding
import com.jaldevan.balthazar.android.ui.gaming.screens.GamingViewModelsFactory

import timber.log.Timber

class GamingRoomFragment : BaseMvvmMainFragment(), ViewPager.OnPageChangeListener {

    /**
     * Holds a value only between onCreateView and onDestroyView; reading binding outside that
     * window throws.
     */
    private var _binding: FragmentGamingRoomHybridBinding? = null
    private val binding get() = _binding!!
    private val viewModel: GamingRoomViewModel by viewModels { GamingViewModelsFactory() }
    /**
     * Stays null until initBottomTabs finds at least one tab. The header callbacks use safe calls,
     * so taps made before then do nothing.
     */
    private var viewPagerAdapter: GamingRoomPagerAdapter? = null

    companion object {

        private const val EXTRA_PRESELECT_TAB = "EXTRA_PRESELECT_TAB"

        /**
         * The tab travels as a Serializable argument and is read back with a safe cast in
         * initBottomTabs. It only takes effect if that feature actually gets a tab.
         */
        fun newInstance(preselectTab: FeatureOptional?): GamingRoomFragment {
            val fragment = GamingRoomFragment()
            val arguments = Bundle()
            // A null tab is stored as null and read back as no preselection.
            arguments.putSerializable(EXTRA_PRESELECT_TAB, preselectTab)
            fragment.arguments = arguments
            return fragment
        }

        fun newInstanceForTrophies(): GamingRoomFragment {
            return newInstance(FeatureOptional.TROPHIES)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentGamingRoomHybridBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Clearing the adapter as well as the binding lets initBottomTabs build a new adapter for the
     * next view, because its guard checks only for null.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        viewPagerAdapter = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        subscribeCommonObservers(viewModel)

        // Every emission toggles the loader, but only the first non-null one that yields at least
        // one tab builds the pager.
        viewModel.dataState.observe(this) { data ->
            if (data == null) {
                binding.loaderView.visibility = View.VISIBLE
            } else {
                binding.loaderView.visibility = View.GONE
                initBottomTabs(data.trophiesCount, data.challengesCount, data.schoolRankingDisplay)
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar(getString(R.string.gaming_gamingRoomScreen_title), false, null)
        // The loader stays visible until dataState delivers a non-null value.
        binding.loaderView.visibility = View.VISIBLE
        // ViewPager treats any limit below 1 as 1, so the neighbouring page is still created.
        binding.viewPager.offscreenPageLimit = 0
        binding.mainComposeView.init {
            Surface(modifier = Modifier.supportWideScreen()) {
                GamingRoomScreen(
                    model = viewModel,
                    onRankingButtonClicked = {
                        viewPagerAdapter?.getPositionForFeature(FeatureOptional.RANKING)?.let { position ->
                            if (position >= 0) {
                                binding.viewPager.setCurrentItem(position, true)
                            }
                        }
                    },
                    onTrophyButtonClicked = {
                        viewPagerAdapter?.getPositionForFeature(FeatureOptional.TROPHIES)?.let { position ->
                            if (position >= 0) {
                                binding.viewPager.setCurrentItem(position, true)
                            }
                        }
                    },
                    onChallengeButtonClicked = {
                        viewPagerAdapter?.getPositionForFeature(FeatureOptional.CHALLENGE)?.let { position ->
                            if (position >= 0) {
                                binding.viewPager.setCurrentItem(position, true)
                            }
                        }
                    }
                )
            }
        }

        // Runs once per view creation, not on each resume.
        viewModel.trackGamingRoomOpened()
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume. Once the adapter exists, initBottomTabs ignores the reloaded
        // counts for tab building.
        viewModel.loadData()
    }


    private fun initBottomTabs(trophiesCount: Int?, challengesCount: Int?, schoolRankingDisplay: String?) {

        // The adapter is built only once per fragment view; later dataState emissions
        // (loadData runs on every onResume) are ignored here even if the counts change, so the tab
        // set stays as first computed.
        if (viewPagerAdapter != null) return

        //BUILD LIST OF FEATURES
        val displayedBottomTabs = mutableListOf<Feature>()
        // Features and labels are added under the same three conditions in the same order, so
        // titleList[i] names featuresList[i]. With challenges 0, trophies 3 and ranking "A", both
        // lists become [trophies, ranking].
        if ((challengesCount ?: 0) > 0) {
            displayedBottomTabs.add(FeatureOptional.CHALLENGE)
        }
        if ((trophiesCount ?: 0) > 0) {
            displayedBottomTabs.add(FeatureOptional.TROPHIES)
        }
        if (!schoolRankingDisplay.isNullOrEmpty()) {
            displayedBottomTabs.add(FeatureOptional.RANKING)
        }

        // Must keep the same conditions and order as the feature list above, or the page titles
        // shift.
        val displayedBottomTabsLabel = mutableListOf<String>()
        if ((challengesCount ?: 0) > 0) {
            displayedBottomTabsLabel.add(getLabel(R.string.challengeList_title))
        }
        if ((trophiesCount ?: 0) > 0) {
            displayedBottomTabsLabel.add(getLabel(R.string.trophyList_title))
        }
        if (!schoolRankingDisplay.isNullOrEmpty()) {
            displayedBottomTabsLabel.add(getLabel(R.string.ranking_title_text))
        }

        // Clearing first keeps this fragment from being registered twice. It is attached even when
        // no tabs follow.
        binding.viewPager.clearOnPageChangeListeners()
        binding.viewPager.addOnPageChangeListener(this)

        // Without tabs the adapter stays null, so a later dataState emission tries again.
        if (displayedBottomTabs.isEmpty()) return

        //BUILD IF AT LEAST 1 FEATURE
        viewPagerAdapter = GamingRoomPagerAdapter(childFragmentManager, displayedBottomTabs, displayedBottomTabsLabel)
        binding.viewPager.adapter = viewPagerAdapter

        //OPEN ON PRESELECT TAB
        var initialPagerPosition = 0
        val preselectTab = arguments?.getSerializable(EXTRA_PRESELECT_TAB) as? FeatureOptional
        if (preselectTab != null) {
            // indexOf gives -1 when the preselected feature has no tab, and maxOf turns that into
            // the first page. For example, preselecting RANKING with tabs [CHALLENGE, TROPHIES]
            // opens position 0.
            initialPagerPosition = maxOf(0, displayedBottomTabs.indexOf(preselectTab))
        }

        binding.viewPager.currentItem = initialPagerPosition
        if (preselectTab != null) {
            try {
                // After 500 ms, scrolls so the pager's top sits 120.asPx below the scroll view's
                // top. If the view is gone by then, the safe call on _binding skips the whole
                // call, arguments included.
                binding.viewPager.postDelayed({
                    try {
                        _binding?.scrollView?.scrollTo(0, binding.viewPager.top - 120.asPx)
                    } catch (e: Exception) {
                        Timber.e("Could not autoscroll to preselected tab")
                    }
                }, 500)
            } catch (e: Exception) {
                Timber.e("Could not autoscroll to preselected tab")
            }
        }

    }

    /*Track on page changed*/
    override fun onPageSelected(position: Int) {
        // Position indexes the displayed tab list, so the same number can mean different features
        // for different users.
        viewModel.onViewPagerPositionChanged(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }


    /**
     * Pages are built lazily from featuresList. The resume-only-current behaviour flag limits
     * which page fragment is resumed.
     */
    private class GamingRoomPagerAdapter(
            fragmentManager: FragmentManager,
            private val featuresList: List<Feature>,
            private val titleList: List<String>
    ) : CurrentFragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            // Any feature other than the three handled falls back to the trophies list. The !!
            // throws if AppNavigation returns no fragment.
            return if (FeatureOptional.TROPHIES == featuresList[position]) {
                AppNavigation.getFragment(NavigableDestination.TrophiesList)!!
            } else if (FeatureOptional.RANKING == featuresList[position]) {
                AppNavigation.getFragment(NavigableDestination.Ranking(null))!!
            } else if(FeatureOptional.CHALLENGE == featuresList[position]) {
                AppNavigation.getFragment(NavigableDestination.ChallengesList)!!
            } else {
                AppNavigation.getFragment(NavigableDestination.TrophiesList)!!
            }
        }

        override fun getCount(): Int {
            return featuresList.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Positions beyond the label list get an empty title instead of throwing.
            return titleList.getOrElse(position) { "" }
        }

        fun getPositionForFeature(feature: Feature): Int {
            // Returns -1 for a feature without a tab, which the header callbacks test for.
            return featuresList.indexOf(feature)
        }

    }

}
