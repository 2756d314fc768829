/*
 * Shows the adventure intro screen for a category passed as an argument: it sets the toolbar
 * title, adds two child fragments when hosted by MainActivity, and routes the open button to the
 * adventure destination. After layout, a plume view slides into place above the description and
 * then bobs up and down without end. onDestroyView stops that loop and releases the view binding.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.databinding.FragmentIntroAdventureBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.coaching.indicators.CoachingIndicatorsComposeFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment
import timber.log.Timber

class AdventureIntroFragment : BaseMvpMainFragment<Mvp.IPresenter<Mvp.IView>>() {

    private var _binding: FragmentIntroAdventureBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access after _binding is cleared
     * throws.
     */
    private val binding get() = _binding!!

    /**
     * Only the endless floating animator is kept, so onDestroyView can cancel it.
     */
    private var plumeFloating: ObjectAnimator? = null

    companion object {

        /**
         * The category is stored under "EXTRA_CATEGORY", the same key onViewCreated reads back.
         */
        fun newInstance(adventureCategory: Category): AdventureIntroFragment {
            val fragment =
                AdventureIntroFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", adventureCategory)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentIntroAdventureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing category leaves the toolbar alone, and a null title becomes an empty string.
        arguments?.getParcelable<Category>("EXTRA_CATEGORY")?.let {
            setupToolbar(it.title ?: "", false, null)
        }

        // The coaching indicators and the book switcher are added only under MainActivity.
        if (activity is MainActivity) {
            setupTopCoachingIndicators()
            setupLibraryBookSwitcher()
        }

        binding.btnOpen.setOnClickListener {
            navigateTo(NavigableDestination.Adventure(null))
        }

        // Posting waits until layout has run, so the widths and positions read in animatePlume are
        // measured values and not zero; an exception there is logged and the screen still works.
        binding.icon.post {
            try {
                animatePlume()
            } catch (ex: Exception) {
                Timber.e("Could not animate plume")
            }
        }
    }

    /**
     * The infinite animator is cancelled while the binding still exists, and only then is the
     * binding cleared.
     */
    override fun onDestroyView() {
        plumeFloating?.cancel()
        plumeFloating = null
        super.onDestroyView()
        _binding = null
    }
    
    private fun setupLibraryBookSwitcher() {
        // The tag lookup stops a second switcher from being added when the child fragment manager
        // already holds one, such as after recreation.
        if (childFragmentManager.findFragmentByTag("LibraryBookSwitcherFragment") == null) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.container_fragment_switcher_librarybooks,
                    LibraryBookSwitcherFragment.newInstance(),
                    "LibraryBookSwitcherFragment"
                )
                .commitAllowingStateLoss()
        }
    }

    private fun setupTopCoachingIndicators() {
        if (childFragmentManager.findFragmentByTag("CoachingIndicatorsComposeFragment") == null) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.container_fragment_coaching_indicators,
                    CoachingIndicatorsComposeFragment.newInstance(),
                    "CoachingIndicatorsComposeFragment"
                )
                .commitAllowingStateLoss()
        } else {
            // This runs only when the indicators fragment is already present.
            val appBarLayout = binding.appBarContainer
            appBarLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT)
        }
    }

    private fun animatePlume() {
        // For example, with a plume 40 px wide and a container 400 px wide, plumeX = 400/2 - 20 =
        // 180, which centres the plume.
        val plumeWidh = binding.plume.width / 2
        val plumeDist = UIUtils.dpToPx(context, 80)
        val plumeY = binding.txtDescription.top - plumeDist.toFloat()
        val plumeX = (binding.container.width / 2 - plumeWidh).toFloat()
        val translateX =
            ObjectAnimator.ofFloat(binding.plume, "y", binding.container.bottom.toFloat(), plumeY)
        val translateY =
            ObjectAnimator.ofFloat(binding.plume, "x", binding.container.width.toFloat(), plumeX)
        val animSetXY = AnimatorSet()
        animSetXY.duration = 2000
        animSetXY.interpolator = AccelerateDecelerateInterpolator()
        animSetXY.playTogether(translateY, translateX)
        animSetXY.start()

        val floatingDist = UIUtils.dpToPx(context, 3)
        val plumeFloatingAnimation = ObjectAnimator.ofFloat(
            binding.plume, "y", plumeY,
            plumeY + floatingDist, plumeY - floatingDist
        )
        plumeFloatingAnimation.duration = 3000
        plumeFloatingAnimation.interpolator = LinearInterpolator()
        // With a 2000 ms entrance, floating starts after 3000 ms, one second after the plume
        // settles.
        plumeFloatingAnimation.startDelay = 1000 + animSetXY.duration
        // The values go from plumeY down by the float distance, then up past plumeY by the same
        // distance. REVERSE plays them back the other way, so the plume drifts within the float
        // distance on either side of its resting point.
        plumeFloatingAnimation.repeatMode = ObjectAnimator.REVERSE
        plumeFloatingAnimation.repeatCount = ObjectAnimator.INFINITE
        plumeFloatingAnimation.start()
        plumeFloating = plumeFloatingAnimation
    }

    /**
     * No presenter is created for this screen.
     */
    override fun createPresenter(): Mvp.IPresenter<Mvp.IView>? {
        return null
    }
}
