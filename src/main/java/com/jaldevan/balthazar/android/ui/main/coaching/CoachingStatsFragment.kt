/*
 * Shows the coaching statistics screen as the view half of an MVP pair. It builds its presenter
 * from data-source singletons, starts several loads once the view exists, and the presenter then
 * calls the display methods to fill the stats card, the weekly goal pie chart, the day/week/month
 * chart pager, the sponsor and event buttons and a promotional ad. Taps go back to presenter
 * methods, while the navigation methods start activities or switch tabs in the host activity. The
 * state shared between callbacks is the checked state of three toggle buttons, which picks the
 * chart page, and a flag that reloads stats after returning from the ranking page.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.lb.auto_fit_textview.AutoResizeTextView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.ads.service.AdsUtils
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryCropType
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryFormat
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryManager
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.datasources.events.EditUserCompletedEvent
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView as ISponsorFormRedirectView
import com.jaldevan.balthazar.android.ui.core.views.ColoredCenteredIconButton
import com.jaldevan.balthazar.android.ui.core.views.stats.ThreeValuesStatsLayout
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBorderCheckedTextView
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.coaching.charts.CoachingChartPagerFragment
import com.jaldevan.balthazar.android.ui.main.coaching.charts.CoachingStatsResult
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureBoxActivity
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

/**
 * Every view lookup uses requireView(), so the display and navigation callbacks may only run while
 * the fragment's view exists; otherwise requireView() throws IllegalStateException.
 */
class CoachingStatsFragment : AbstractMainFragment<CoachingStatsMvp.IPresenter>(), CoachingStatsMvp.IView {
    companion object {

        /**
         * Pattern for the abbreviated day-of-week name, formatted in the device locale when the
         * view is created, for example "Mon" under an English locale.
         */
        private const val SDF_DAY_FORMAT = "EEE"

        /**
         * Passes an empty argument bundle, so the fragment gets all its data through the presenter
         * loads started in onViewCreated.
         */
        fun newInstance(): CoachingStatsFragment {
            val args = Bundle()
            val fragment = CoachingStatsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var sdfDay: SimpleDateFormat? = null
    /**
     * Set when the ranking page opens and consumed by onResume, so readiness stats reload exactly
     * once after returning from that page.
     */
    private var hasOpenedRankingPage = false

    /**
     * Most dependencies come from DatasourceFactory with the nullable context. The preferences and
     * the school-year flag use requireContext(), which throws if the fragment is not attached at
     * that moment.
     */
    override fun createPresenter(): CoachingStatsMvp.IPresenter {
        val context = context
        val statsManager = DatasourceFactory.statsManager(context)
        val analyticsManager = DatasourceFactory.analyticsManager(context)
        val businessDataSource = DatasourceFactory.businessDataSource(context)
        val userSessionManager = DatasourceFactory.getUserSessionManager(context)
        val libraryBookManager = DatasourceFactory.libraryBookManager(context)
        val networkManager = DatasourceFactory.getNetworkManager(context)
        val staticContentManager = DatasourceFactory.getStaticContentManager(context)
        val sharedPreferencesUtils = SharedPreferencesUtils.getInstance(requireContext())
        val adsManager = DatasourceFactory.adsManager(context)
        val eventsManager = DatasourceFactory.appEventsManager(context)
        // The same boolean resource decides in onViewCreated whether the library book switcher is
        // added, so the presenter and the view follow the same content mode.
        val isMainContentIsSchoolYear = requireContext().resources.getBoolean(R.bool.isMainContentIsSchoolYear)

        return CoachingStatsPresenter(statsManager, analyticsManager, businessDataSource, userSessionManager,
                libraryBookManager, networkManager, staticContentManager, sharedPreferencesUtils, adsManager,
                eventsManager, isMainContentIsSchoolYear)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coaching_stats, container, false)
    }

    /**
     * displaySearchIcon returns false, so this screen always asks the host listener to hide the
     * search icon. If no listener is set, nothing happens.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityListener?.setupSearchIcon(displaySearchIcon())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fix foreground
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the card's foreground is cleared where this layout supports one.
            val stats_card = requireView().findViewById<ConstraintLayout>(R.id.card_stats)!!
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                stats_card.setForeground(null)
            }
        }
        // Rebuilt on each view creation, so it uses the locale in effect at that moment.
        sdfDay = SimpleDateFormat(SDF_DAY_FORMAT, Locale.getDefault())

        // initCharts must run before the loads: it checks the week button by default, which
        // displayBarCharts reads to pick the page, and it installs the page listener that reports
        // chart changes to the presenter.
        initCharts()
        presenter?.loadBusinessData()
        presenter?.loadAutopromoAd()
        // true is passed only on this first load; onResume passes false when reloading after the
        // ranking page.
        presenter?.loadReadyStats(true)
        presenter?.loadCoachingStats()
        (requireView().findViewById<View>(R.id.btn_open_course_quiz) as ThemedButtonView).setOnClickListener { onRevisionsClicked() }

        // Update coaching objective
        requireView().findViewById<View>(R.id.txt_title_objective)!!.setOnClickListener { onGoalClicked() }
        // The edit icon is added only when the view is a TextView; hideCoachingObjectiveEdit later
        // removes both this icon and the click listener.
        val titleObjective = requireView().findViewById<View>(R.id.txt_title_objective)
        if (titleObjective is TextView) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(titleObjective, null, null, AppThemeManager.getThemeTintedDrawable(requireContext(), R.drawable.ic_edit), null)
        }


        // Library book switcher
        if (!resources.getBoolean(R.bool.isMainContentIsSchoolYear)) {
            // Added only when the main content is not the school-year mode.
            setupLibraryBookSwitcher()
        }
    }

    /**
     * replace() swaps any switcher already in the container instead of stacking a second one.
     * commitAllowingStateLoss lets the commit go through even after state was saved, but then the
     * change can be lost on restore.
     */
    private fun setupLibraryBookSwitcher() {
        childFragmentManager
                .beginTransaction()
                .replace(com.jaldevan.jaldevan.R.id.container_fragment_switcher_librarybooks, LibraryBookSwitcherFragment.newInstance())
                .commitAllowingStateLoss()
    }



    /**
     * The flag is set before the activity starts so that the next onResume reloads the readiness
     * stats.
     */
    override fun openRankingPage() {
        hasOpenedRankingPage = true
        startActivity(SimpleFragmentActivity.getStartingIntent(requireContext(), getString(R.string.ranking_title_text)))
    }

    private fun onRevisionsClicked() {
        presenter?.onRevisionsClicked()
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before the reload so that later resumes do not reload again.
        if (hasOpenedRankingPage) {
            hasOpenedRankingPage = false
            presenter.loadReadyStats(false)
        }
    }

    /**
     * onStart can run several times while the registration lasts until onDestroyView, and EventBus
     * throws if the same subscriber registers twice, hence the guard.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Runs on the posting thread (EventBus's default mode). Only successful user edits reload the
     * coaching stats; failed edits are ignored.
     */
    @Subscribe
    fun onUpdateMemberCoachingObjective(event: EditUserCompletedEvent) {
        if (event.isSuccessful) {
            presenter.loadCoachingStats()
        }
    }

    /**
     * The event registration and the presenter subscription both end with the view, since every
     * callback they drive needs requireView().
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        presenter.releaseSubscription()
    }

    /**
     * The three buttons act as a radio group. Each click moves the pager to its page (day 0, week
     * 1, month 2) and checks only itself. Swiping is disabled, so the page changes only through
     * these buttons or displayBarCharts.
     */
    private fun initCharts() {
        (requireView().findViewById<View>(R.id.btn_week) as ThemedBorderCheckedTextView).isChecked = true
        (requireView().findViewById<View>(R.id.btn_day) as ThemedBorderCheckedTextView).isChecked = false
        (requireView().findViewById<View>(R.id.btn_month) as ThemedBorderCheckedTextView).isChecked = false

        (requireView().findViewById<View>(R.id.btn_day) as ThemedBorderCheckedTextView).setOnClickListener {
            (requireView().findViewById<View>(R.id.viewpager_bar_charts) as DirectionAllowedViewPager).currentItem = 0
            (requireView().findViewById<View>(R.id.btn_week) as ThemedBorderCheckedTextView).isChecked = false
            (requireView().findViewById<View>(R.id.btn_month) as ThemedBorderCheckedTextView).isChecked = false
            (requireView().findViewById<View>(R.id.btn_day) as ThemedBorderCheckedTextView).isChecked = true
        }
        (requireView().findViewById<View>(R.id.btn_week) as ThemedBorderCheckedTextView).setOnClickListener {
            (requireView().findViewById<View>(R.id.viewpager_bar_charts) as DirectionAllowedViewPager).currentItem = 1
            (requireView().findViewById<View>(R.id.btn_week) as ThemedBorderCheckedTextView).isChecked = true
            (requireView().findViewById<View>(R.id.btn_month) as ThemedBorderCheckedTextView).isChecked = false
            (requireView().findViewById<View>(R.id.btn_day) as ThemedBorderCheckedTextView).isChecked = false
        }

        (requireView().findViewById<View>(R.id.btn_month) as ThemedBorderCheckedTextView).setOnClickListener {
            (requireView().findViewById<View>(R.id.viewpager_bar_charts) as DirectionAllowedViewPager).currentItem = 2
            (requireView().findViewById<View>(R.id.btn_week) as ThemedBorderCheckedTextView).isChecked = false
            (requireView().findViewById<View>(R.id.btn_month) as ThemedBorderCheckedTextView).isChecked = true
            (requireView().findViewById<View>(R.id.btn_day) as ThemedBorderCheckedTextView).isChecked = false
        }

        (requireView().findViewById<View>(R.id.viewpager_bar_charts) as DirectionAllowedViewPager).setAllowedSwipeDirection(DirectionAllowedViewPager.SwipeDirection.NONE)
        (requireView().findViewById<View>(R.id.viewpager_bar_charts) as DirectionAllowedViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Forwards 0, 1 or 2 to the presenter. ViewPager does not call this when the page set
            // is the one already shown, so re-tapping the checked button sends nothing.
            override fun onPageSelected(position: Int) {
                presenter.onChartSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Creates one CoachingChartPagerFragment per result, with the page position used as the list
     * index, so the order of the list is the order of the pages. The state adapter can destroy
     * off-screen page fragments and keep only their saved state.
     */
    internal class ChartsPagerAdapter(context: Context, fm: FragmentManager, private val results: List<CoachingStatsResult>) : FragmentStatePagerAdapter(fm) {
        private val context: Context = context.applicationContext

        override fun getItem(position: Int): Fragment {
            return CoachingChartPagerFragment.newInstance(results[position])
        }

        override fun getCount(): Int {
            return results.size
        }
    }

    /**
     * Skips the update when the fragment has no context or the list is empty, leaving any earlier
     * adapter and pages in place. Otherwise each call installs a new adapter built from the new
     * results.
     */
    override fun displayBarCharts(result: List<CoachingStatsResult>) {
        if (context != null) {
            if (result.isNotEmpty()) {
                val viewPager = requireView().findViewById<View>(R.id.viewpager_bar_charts) as DirectionAllowedViewPager
                viewPager.adapter = ChartsPagerAdapter(requireContext(), childFragmentManager, result)
                // Shows the page of the checked button (btn_week by default, see initCharts).
                // Pages are 0 day, 1 week, 2 month, so results must be in that order.
                viewPager.currentItem = when {
                    (requireView().findViewById<View>(R.id.btn_day) as ThemedBorderCheckedTextView).isChecked -> 0
                    (requireView().findViewById<View>(R.id.btn_month) as ThemedBorderCheckedTextView).isChecked -> 2
                    else -> 1
                }
                viewPager.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Does nothing unless the host is MainActivity. The interstitial load is requested before the
     * second content tab is selected.
     */
    override fun jumpToCourseTab() {
        if (activity is MainActivity) {
            (activity as MainActivity).loadInterstitial()
            (activity as MainActivity).selectSecondContentBottomTab()
        }
    }

    /**
     * Each setter gets the value currently shown together with the new one. Value 2 is not touched
     * here; displayUserRankingInSchool manages it.
     */
    override fun displayStats(percentReady: Int, totalAppUsedInMin: Int, readyLabel: String) {
        val threeValuesStatsLayout = requireView().findViewById<View>(R.id.card_stats_values) as ThreeValuesStatsLayout
        threeValuesStatsLayout.setValue1DurationFormatted(threeValuesStatsLayout.currentValue1, totalAppUsedInMin)

        threeValuesStatsLayout.setValue3Percent(threeValuesStatsLayout.currentValue3, percentReady)
        threeValuesStatsLayout.setTextLabel3(readyLabel)
    }

    /**
     * Shows the rank only when a pair with a non-null first value arrives; otherwise value 2 is
     * hidden. The rank digits are removed from the front of the label, so rank 3 with "3rd" shows
     * "rd", while a label that does not start with the digits stays as it is.
     */
    override fun displayUserRankingInSchool(userRankingInSchool: Pair<Int, String>?) {
        if (userRankingInSchool?.first != null) {
            val threeValuesStatsLayout = requireView().findViewById<View>(R.id.card_stats_values) as ThreeValuesStatsLayout
            threeValuesStatsLayout.setValue2Int(threeValuesStatsLayout.currentValue2, userRankingInSchool.first,
                    userRankingInSchool.second.removePrefix(userRankingInSchool.first.toString()))

            // The stats card opens more stats only once a ranking has been shown.
            requireView().findViewById<ConstraintLayout>(R.id.card_stats)!!.setOnClickListener { presenter?.onMoreStatsClicked() }
        } else {
            val threeValuesStatsLayout = requireView().findViewById<View>(R.id.card_stats_values) as ThreeValuesStatsLayout
            threeValuesStatsLayout.hideValue2()
        }
    }

public override fun onDaysStudiedRetrieved(result: Pair<Int, Int>?) {

    }

    override fun displayRecentStats(days: List<CoachingDayStats>, statsManager: IStatsManager, currentObjectiveMinutesPerDay: Int) {


    }

    override fun displaySearchIcon(): Boolean {
        return false
    }


    /**
     * Fills the weekly goal card. The remaining time is clamped at zero, so a goal of 300 with 350
     * studied shows "0" and not "-50". The pie gets two entries, reached and 100 minus reached, so
     * 35 becomes slices of 35 and 65.
     */
    override fun displayPercentWeekGoal(percentGoalReachedForWeek: Float,
                                        thisWeekStudyTime: Int, goalForWeek: Int, objectiveLabel: String) {

        // Show objective title
        val coachingObjectiveView = requireView().findViewById<View>(R.id.txt_title_objective)
        if (coachingObjectiveView is TextView) {
            // An empty label leaves just the title, without the separator.
            if (!TextUtils.isEmpty(objectiveLabel)) {
                coachingObjectiveView.text =  (getString(R.string.coachingScreen_goalSheet_title_text)+" : "+objectiveLabel)
            } else {
                coachingObjectiveView.text = getString(R.string.coachingScreen_goalSheet_title_text)
            }
        }

        // Show total reached
        (requireView().findViewById<View>(R.id.txt_objective_reached) as TextView).text = "${thisWeekStudyTime} ${getString(R.string.common_unit_time_min_short)}"

        // Show total remaining
        (requireView().findViewById<View>(R.id.txt_objective_remaining) as TextView).text = "${Math.max(0, (goalForWeek - thisWeekStudyTime))} ${getString(R.string.common_unit_time_min_short)}"

        // Show progress chart
        val pieChart = requireView().findViewById<View>(R.id.progress_week) as PieChart
        // The first color is for the reached slice and the second for the remaining slice, in the
        // same order as the entries.
        val correctColor = ContextCompat.getColor(requireContext(), R.color.colorProgressCorrect)
        val remainingColor = ContextCompat.getColor(requireContext(), R.color.pale_grey)
        val datas: ArrayList<PieEntry> = ArrayList()
        // The values are read as percentages, since the second slice is 100 minus the first.
        datas.add(PieEntry(percentGoalReachedForWeek))
        datas.add(PieEntry(100-percentGoalReachedForWeek))

        val dataSet = PieDataSet(datas, "")
        dataSet.setDrawIcons(false)
        dataSet.sliceSpace = 0f
        dataSet.selectionShift = 0f
        val sliceColors: ArrayList<Int> = ArrayList()
        sliceColors.add(ColorTemplate.colorWithAlpha(correctColor, 255))
        sliceColors.add(ColorTemplate.colorWithAlpha(remainingColor, 255))
        dataSet.colors = sliceColors

        val pieData = PieData(dataSet)
        // A text size of 0 hides the value labels on the slices.
        pieData.setValueTextSize(0f)
        // The animation takes at least 800 ms, even when the duration derived from the percentage
        // is shorter.
        val animValue = Math.max(800, AnimateUtils.getTextValueAnimationDurationMillis(0, percentGoalReachedForWeek.roundToInt()))
        pieChart.animateX(animValue)
        pieChart.animateY(animValue)
        pieChart.setDrawEntryLabels(false)
        pieChart.legend.isEnabled = false
        pieChart.description.isEnabled = false
        pieChart.data = pieData
        // A hole of 70% of the radius draws the chart as a ring instead of a full disc.
        pieChart.holeRadius = 70f
        // Highlights the entry at x 0 of data set 0, the reached slice; with selectionShift 0 it
        // is not pushed outward.
        pieChart.highlightValue(0f, 0)
        // Forces a redraw with the new data.
        pieChart.invalidate()
    }


    /**
     * Shown in the child fragment manager under the tag "goal", so it belongs to this fragment.
     */
    private fun onGoalClicked() {
        CoachingGoalSheetFragment().show(childFragmentManager, "goal")
    }

    /**
     * Makes the ad group visible, then loads the ad image from a Cloudinary URL sized to the
     * current width of the stats values layout.
     */
    override fun displayAutopromoAd(autopromoAd: NativeCustomTemplateAd) {
        requireView().findViewById<View>(R.id.group_ad)!!.visibility = View.VISIBLE
        val adImageView = requireView().findViewById<View>(R.id.group_ad)!!.findViewById<View>(R.id.ad_imageview) as ImageView
        val adProgressView = requireView().findViewById<View>(R.id.group_ad)!!.findViewById<View>(R.id.ad_progress)!!

        val cloudinaryId = AdsUtils.getCloudinaryId(autopromoAd)
        val cloudinaryManager = CloudinaryManager.getInstance(requireContext())
        val cloudinaryUrl = cloudinaryManager.getRoundedListUrl(cloudinaryId, CloudinaryFormat.PNG, requireView().findViewById<ThreeValuesStatsLayout>(R.id.card_stats_values)!!.width, CloudinaryCropType.SCALE, 20)

        try {
            // An impression is recorded only after the image has loaded; on load errors the image
            // stays empty and nothing is recorded.
            Picasso.get().load(cloudinaryUrl).into(adImageView, object : Callback {
                override fun onSuccess() {
                    autopromoAd.recordImpression()
                }

                override fun onError(e: Exception) {
                }
            })
        } catch (e: Exception) {
            // Catches exceptions thrown while the load is being started; failures during loading
            // reach onError instead.
            Timber.e("Could not load image")
        }

        // The progress view is shown on tap and is not hidden here. Each tap opens the ad and also
        // notifies the presenter.
        adImageView.setOnClickListener {
            adProgressView.visibility = View.VISIBLE

            launchAdClick(autopromoAd)
            presenter.onAutopromoAdClicked()
        }
    }

    /**
     * Reverses the edit setup made in onViewCreated: the click listener and the end icon are
     * removed, and the title's minimum auto-resize size is raised.
     */
    override fun hideCoachingObjectiveEdit() {
        requireView().findViewById<View>(R.id.txt_title_objective)!!.setOnClickListener(null)

        val titleObjective = requireView().findViewById<View>(R.id.txt_title_objective)
        if (titleObjective is TextView) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(titleObjective, null, null, null, null)
            requireView().findViewById<AutoResizeTextView>(R.id.txt_title_objective)?.setMinTextSize(resources.getDimensionPixelSize(R.dimen.font_medium_intermediate))
        }
    }

    /**
     * GONE also frees the space the objective card took in the layout.
     */
    override fun hideCoachingObjectiveCard() {
        requireView().findViewById<ConstraintLayout>(R.id.card_objective)!!.visibility = View.GONE
    }

    /**
     * Gets the analytics manager from DatasourceFactory on each click and hands this fragment to
     * SponsorUtils as the redirect view.
     */
    fun launchAdClick(ad: NativeCustomTemplateAd?) {
        SponsorUtils.openAdUrl(DatasourceFactory.analyticsManager(context), ad, this as ISponsorFormRedirectView)
    }

    /**
     * Both buttons are hidden only when both counts are below 1. Otherwise both are shown, and
     * each is enabled only when its count is above 0. Counts below 2 use the singular text, so 0
     * sponsors and 3 events show a disabled singular sponsors button next to an enabled plural
     * events button.
     */
    override fun displaySponsorsAndEventsCount(sponsorsCount: Int, eventsCount: Int) {
        if (sponsorsCount < 1 && eventsCount < 1) {
            requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_sponsors_count)!!.visibility = View.GONE
            requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_events_count)!!.visibility = View.GONE

        } else {
            // Sponsors count
            requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_sponsors_count)!!.setText(getString(
                    if (sponsorsCount < 2) R.string.coachingScreen_matchingSchoolButton_text_singular
                    else R.string.coachingScreen_matchingSchoolButton_text_plural, sponsorsCount))
            requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_sponsors_count)!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sponsors_count, 0, 0, 0)

            // Events count
            requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_events_count)!!.setText(getString(
                    if (eventsCount < 2) R.string.coachingScreen_comingEventsButton_text_singular
                    else R.string.coachingScreen_comingEventsButton_text_plural, eventsCount))
            requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_events_count)!!.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_events_count, 0, 0, 0)

            // Actions
            if (sponsorsCount > 0) {
                requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_sponsors_count)!!.isEnabled = true
                requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_sponsors_count)!!.setOnClickListener { presenter.onSponsorsCountButtonClicked() }
            } else {
                requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_sponsors_count)!!.isEnabled = false
            }
            if (eventsCount > 0) {
                requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_events_count)!!.isEnabled = true
                requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_events_count)!!.setOnClickListener { presenter.onEventsCountButtonClicked() }
            } else {
                requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_events_count)!!.isEnabled = false
            }
            requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_sponsors_count)!!.visibility = View.VISIBLE
            requireView().findViewById<ColoredCenteredIconButton>(R.id.txt_events_count)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing unless the host is MainActivity; it switches to the partners tab first and then
     * opens the events page on top.
     */
    override fun openEventsAgendaPage() {
        if (activity is MainActivity) {
            (activity as MainActivity?)?.selectMainBottomTab(ContentType.PARTNERS)
            startActivity(SimpleFragmentActivity.getStartingIntent(requireContext(), getString(R.string.partnersScreen_tab_events_title)))
        }
    }

    /**
     * The tab switch needs MainActivity, but the box opens with any host. Nothing starts when the
     * box is null, the BUSINESS feature service is missing, or getMyFutureBox returns null.
     */
    override fun openMyFutureWishedDomainsBox(box: MyFutureBox?) {
        if (activity is MainActivity) {
            (activity as MainActivity?)?.selectMainBottomTab(ContentType.PARTNERS)
        }
        if (box != null) {
            ServiceProvider.getOptionalFeatureService<IBusinessService>(FeatureOptional.BUSINESS)?.getMyFutureBox(box.id, true, true)?.let { startActivity(MyFutureBoxActivity.getStartingIntent(requireContext(), it)) }
        }
    }
}
