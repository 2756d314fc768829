/*
 * Builds the home screen from a fragment and a set of composables that draw its cards. The
 * fragment inflates a binding that holds a top Compose view, a bottom Compose view and a container
 * for a child discipline list. On every resume it asks HomeViewModel to load data, sets both
 * Compose contents, and schedules the child list. The composables turn the view model's LiveData
 * into Compose state, and most cards draw only once their state is non-null. Card clicks go back
 * to the view model, to the fragment's goal sheet, or to navigation.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentHomeHybridBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListFragmentListener
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragment
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragmentListener
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemedItalic
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.yellowOrange
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.homeCardTitleStyle
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.TipkitCompose
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.core.views.CircularProgressBarSectionned
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeWithProgressionUIData
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView
import com.jaldevan.jaldevan.R as AppR
import kotlin.collections.chunked
import kotlin.math.min

/**
 * Host of the home screen; as a DisciplineListFragmentListener it receives onDisciplineOpen and
 * onDisciplinesLoadedNotEmpty from the discipline list.
 */
class HomeHybridFragment : BaseMvvmMainFragment(), DisciplineListFragmentListener {
    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * The title goes into the arguments bundle so it survives fragment recreation;
         * onViewCreated reads it back for the toolbar.
         */
        fun newInstance(title: String): Fragment {
            val fragment = HomeHybridFragment()
            val args = Bundle()
            args.putString(EXTRA_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Scoped to this fragment and built lazily by CoachingViewModelsFactory, so the same instance
     * outlives configuration changes and view recreation.
     */
    private val viewModel: HomeViewModel by viewModels { CoachingViewModelsFactory() }
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws a NullPointerException.
     */
    private var _binding: FragmentHomeHybridBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentHomeHybridBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment instance, not once per view, and hands the view model to the base
        // class's common observer setup.
        subscribeCommonObservers(this.viewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing title argument falls back to an empty toolbar title.
        setupToolbar(arguments?.getString(EXTRA_TITLE) ?: "", false, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not kept while the fragment stays
        // alive, for example on the back stack.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Number of trophies shown: 7 on tablet, 5 on phone
        val isTabletMode = TabletUtils.isTablet(requireContext())
        val numberOfTrophies = if (isTabletMode) 7 else 5

        // Called on every resume, so coming back to the screen requests fresh data; the
        // composables below observe LiveData, so values that arrive later trigger recomposition.
        viewModel.loadData(numberOfTrophies, isTabletMode)

        // The three setup calls run on each resume; each Compose setup replaces the content of its
        // view, and the binding is valid here because onResume follows onCreateView.
        setupTopComposeComponents(numberOfTrophies)
        setupDisplayHomeDiscipline()
        setupBottomComposeComponents()
    }

    private fun setupDisplayHomeDiscipline() {
        try {
            // A Handler built without a Looper binds to the calling thread's looper, which is the
            // main thread when called from onResume.
            val handler = Handler()
            // The transaction runs 50 ms after onResume returns, not within it.
            handler.postDelayed({
                try {
                    // The tag check keeps later resumes from adding a second list; after
                    // recreation the child manager restores the fragment under the same tag, so it
                    // is found and not added again.
                    if (childFragmentManager.findFragmentByTag("DisciplineListFragment") == null) {
                        val disciplinesFromDisplayHomeFragment = DisciplineListFragment.newInstanceForDisplayHome()
                        // commitAllowingStateLoss lets the delayed commit go through even if the
                        // state was saved during the 50 ms wait; if such a commit is lost, the tag
                        // check adds the list again on the next resume.
                        childFragmentManager.beginTransaction()
                                .replace(R.id.container_fragment_display_home_discipline, disciplinesFromDisplayHomeFragment, "DisciplineListFragment").commitAllowingStateLoss()
                    }
                } catch (e: Exception) { }
            }, 50)
        } catch (e: Exception) { }
    }

    private fun setupTopComposeComponents(numberOfTrophies: Int) {
        // Computed again here and gives the same answer as in onResume for the same context.
        val isTabletMode = TabletUtils.isTablet(requireContext())
        binding.composeViewTop.init(Color.Transparent) {
            // The second argument is the click handler for the coaching objective card; it builds
            // and shows the goal sheet.
            TopSection(viewModel,
                {
                    // A new sheet is made on each click; its listener is set before show so that a
                    // changed objective reloads the weekly objective in the view model.
                    val coachingGoalSheetFragment = CoachingGoalSheetFragment()
                    coachingGoalSheetFragment.listener = object : CoachingGoalSheetFragmentListener {
                        override fun onObjectiveChanged() {
                            this@HomeHybridFragment.viewModel.reloadCoachingWeeklyObjective()
                        }
                    }
                    // The sheet goes on the activity's fragment manager, so the host must be
                    // MainActivity; any other context makes the cast or the !! throw.
                    val mainActivity = context as MainActivity?
                    coachingGoalSheetFragment.show(mainActivity?.supportFragmentManager!!, "goal")
                },
                numberOfTrophies,
                isTabletMode
            )
        }
    }

    private fun setupBottomComposeComponents() {
        binding.composeViewBottom.init {
            // The bottom Compose view holds only the ad banner section.
            BottomSection(viewModel)
        }
    }


    override fun onDisciplineOpen(category: Category) {
        // The datasource comes from ServiceProvider and is cast to ILibraryBookContentDatasource,
        // so the provider must return that type for LIBRARY_BOOK_CONTENT.
        val hasSuperDisciplinesOrDisciplinesOrSectionsOrInterdisciplines = ContentUtils.containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(
                ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource, category)
        // Categories with nested super disciplines, disciplines, sections or interdisciplines open
        // a list one level down; all others go straight to their chapter list.
        if (hasSuperDisciplinesOrDisciplinesOrSectionsOrInterdisciplines) {
            navigateTo(NavigableDestination.DisciplinesList(category))
        } else {
            navigateTo(NavigableDestination.DisciplineChaptersList(category))
        }
    }

    override fun onDisciplinesLoadedNotEmpty() {
        // Nothing to do
    }

}

/**
 * Caps the columns per row in the trophy and challenge cards whatever count the caller passes;
 * with the tablet count of 7 and 7 items, the rows hold 5 and 2, and the second row gets 3 filler
 * spacers.
 */
private const val MAX_TROPHIES_PER_ROW = 5

/**
 * Observes five view model LiveData sources as Compose state; forYouTabIsVisible is read directly
 * rather than through observeAsState. On phones in the unique flavor, trophies and challenges sit
 * side by side; in every other case they are stacked.
 */
@Composable
fun TopSection(
    viewModel: HomeViewModel,
    onCoachingObjectiveClicked: () -> Unit,
    maxTrophiesCount: Int,
    isTablet: Boolean
) {

    val context = LocalContext.current

    val adDataState = viewModel.getLoadAdDataState().observeAsState()
    val gradeSimulatorDataState = viewModel.getGradeSimulatorDataState().observeAsState()
    val coachingObjectiveDataState = viewModel.getCoachingObjectiveDataState().observeAsState()
    val trophiesDataState = viewModel.getTrophiesDataState().observeAsState()
    val challengesDataState = viewModel.getChallengesDataState().observeAsState()
    val forYouTabIsVisible = viewModel.isForYouTabIsVisible

    // Remembered so the tip state survives recomposition; every TipkitCompose built below shares
    // this one state.
    var tipkitState by remember { mutableStateOf(TipkitManager.initTipkitComposeState(null)) }

    // Tipkit compose components.
    val tipkitGradeSimulator = TipkitCompose(
        id = TipkitID.TIP_GRADE_SIMULATOR,
        tipkitComposeState = tipkitState,
        title = stringResource(id = AppR.string.tip_home_gradeSimulator_title),
        message = stringResource(id = AppR.string.tip_home_gradeSimulator_description),
        iconResId = R.drawable.ic_tipkit_gradesimulator
    )

    // Use a LaunchedEffect to start displaying tipkits only once at screen creation.
    LaunchedEffect(key1 = Unit) {
        // We add only one tipkit to the queue. We can add more after in order to chain display
        TipkitManager.addTipkitComposeToQueue(tipkit = tipkitGradeSimulator)
        // Only the grade simulator tip is queued before display starts, with 3000 passed as the
        // delay and no lifecycle owner.
        TipkitManager.startTipkitsDisplayForScreen(context = context, lifecycleOwner = null, delayInMS = 3000)
    }


    // Bottom padding is 0 so this column runs straight into the discipline list container under
    // the top Compose view.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .padding(
                start = paddingMedium,
                top = paddingSmall,
                end = paddingMedium,
                bottom = 0.dp
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Ad top.
        adDataState.value?.let { adData -> adData.ad?.let { ad ->
            NomadAdView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = paddingSmall),
                customAd = ad,
                adType = adData.adType,
                onClick = { viewModel.onAdClicked(ad, adData.adType) },
                screenWidthFraction = if (isTablet) 0.5f else 1f
            )
        } }

        // Grade simulator.
        gradeSimulatorDataState.value?.let { gradeSimulatorData ->
            // Tipkit view
            TipkitManager.withTipkitCompose(
                tipkitCompose = tipkitGradeSimulator
            ) {
                // The tip is anchored to this button, but GradeSimulatorButton draws nothing when
                // the label is null or empty, so a non-null state can still give no visible
                // button.
                GradeSimulatorButton(
                    label = gradeSimulatorData.gradeSimulatoButtonLabel,
                    onClick = { viewModel.onGradeSimulatorButtonClicked() }
                )
            }
        }

        // Coaching objectives.
        if (!forYouTabIsVisible) {
            // The coaching card appears only while the for-you tab is not visible, and always in
            // its full, non-compact layout.
            coachingObjectiveDataState.value?.let { coachingData ->
                CardCoachingObjective(
                    modifier = Modifier
                        .padding(top = 8.dp, bottom = 5.dp),
                    data = coachingData,
                    onClick = onCoachingObjectiveClicked,
                    compactDisplay = false
                )
            }
        }

        // Championship.
        AppNavigation.buildComposable(
            destination = NavigableDestination.ChampionshipCard(
                compactDisplay = false,
                displayPoolExtract = !FlavorUtils.isAppUnique(),
                onCardClicked = viewModel::onChampionshipCardClicked)
        )

        // In the side-by-side branch, IntrinsicSize.Max on the Row combined with fillMaxHeight on
        // both cards gives them the height of the taller one.
        if (!isTablet && FlavorUtils.isAppUnique()) {
            // Trophies & challenges.
            Row(
                modifier = Modifier
                    .height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top) {

                // Each card gets weight 1F, so the two split the width evenly; the column count is
                // the smaller of the max count and the list size.
                trophiesDataState.value?.let { trophiesData ->
                    CardTrophies(
                        modifier = Modifier
                            .weight(1F)
                            .fillMaxHeight(),
                        data = trophiesData,
                        onClick = viewModel::onTrophiesCardClicked,
                        min(maxTrophiesCount, trophiesData.trophiesToDisplay.size)
                    )
                }

                // Passed positionally as maxChallengesColumn, with the same min rule as the trophy
                // card.
                challengesDataState.value?.let { challengesData ->
                    CardChallenges(
                        modifier = Modifier
                            .weight(1F)
                            .fillMaxHeight(),
                        data = challengesData,
                        onClick = viewModel::onChallengesCardClicked,
                        min(maxTrophiesCount, challengesData.challenges.size)
                    )
                }
            }
        } else {
            // Trophies
            trophiesDataState.value?.let { trophiesData ->
                CardTrophies(
                    data = trophiesData,
                    onClick = viewModel::onTrophiesCardClicked,
                    maxTrophiesColumns = min(maxTrophiesCount, trophiesData.trophiesToDisplay.size)
                )
            }
            // Challenges
            challengesDataState.value?.let { challengesData ->
                CardChallenges(
                    data = challengesData,
                    onClick = viewModel::onChallengesCardClicked,
                    maxChallengesColumn = min(maxTrophiesCount, challengesData.challenges.size)
                )
            }
        }
    }
}


/**
 * Draws only the bottom ad banner, and only when both its state and its ad are non-null.
 */
@Composable
fun BottomSection(viewModel: HomeViewModel) {

    // The banner state comes from a different LiveData than the top ad.
    val adBannerState = viewModel.getLoadAdBannerDataState().observeAsState()

    // Uses isTablet() from the Compose utilities instead of a flag passed in, unlike TopSection.
    Column(
        modifier = Modifier
            .wrapContentHeight()
            .padding(
                horizontal = paddingMedium,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Ad bottom.
        adBannerState.value?.let { adData -> adData.ad?.let { ad ->
            NomadAdView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(bottom = paddingSmall)
                    .onPartiallyVisible(75) { viewModel.onBottomAdBannerVisible(bannerAd = ad) },
                customAd = ad,
                adType = adData.adType,
                onClick = { viewModel.onAdClicked(ad, adData.adType) },
                screenWidthFraction = if (isTablet()) 0.5f else 1f
            )
        } }
    }
}

/**
 * Draws an empty row when both counts are zero; once either count is positive both buttons appear,
 * and a zero count only disables its own button.
 */
@Composable
private fun MyFutureButtons(
    sponsorsCount: Int,
    eventsCount: Int,
    onMyFutureSponsorsClicked: () -> Unit,
    onMyFutureEventsClicked: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {

        // Example: 0 sponsors and 3 events shows both buttons, with the sponsors one disabled.
        if (sponsorsCount > 0 || eventsCount > 0) {
            // Matching school button.
            val matchingSchoolButtonText = if (sponsorsCount < 2) {
                // Any count below 2, including 0, uses the singular string; the count is passed as
                // the format argument.
                stringResource(id = AppR.string.coachingScreen_matchingSchoolButton_text_singular, sponsorsCount)
            } else {
                stringResource(id = AppR.string.coachingScreen_matchingSchoolButton_text_plural, sponsorsCount)
            }
            ButtonVertical(
                modifier = Modifier
                    .weight(1F),
                iconResourceId = R.drawable.ic_sponsors_count,
                label = matchingSchoolButtonText,
                onClick = onMyFutureSponsorsClicked,
                enabled = sponsorsCount > 0,
            )

            // Coming events button.
            val comingEventsButtonText = if (eventsCount < 2) {
                // Same rule as for sponsors: 0 or 1 event gives the singular text, 2 or more gives
                // the plural.
                stringResource(id = AppR.string.coachingScreen_comingEventsButton_text_singular, eventsCount)
            } else {
                stringResource(id = AppR.string.coachingScreen_comingEventsButton_text_plural, eventsCount)
            }

            ButtonVertical(
                modifier = Modifier
                    .weight(1F),
                iconResourceId = R.drawable.ic_events_count,
                label = comingEventsButtonText,
                onClick = onMyFutureEventsClicked,
                enabled = eventsCount > 0
            )
        }
    }
}

@Composable
private fun GradeSimulatorButton(
    label: String?,
    onClick: () -> Unit
) {
    // Returns before drawing anything, so a null or empty label leaves no card and no empty space.
    if (label.isNullOrEmpty()) return

    // defaultMinSize keeps the card at least 40 dp tall, and AutoSizeText shrinks a long label to
    // fit in one row.
    CardRow(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp)
            .defaultMinSize(minHeight = 40.dp),
        border = null,
        cardBackgroundColor = Color(0xFFE7E4FF),
        contentPadding = 8.dp,
        contentHorizontalArrangment = Arrangement.Center,
        contentVerticalAlignment = Alignment.CenterVertically
    ) {

        // Icon.
        Image(
            painter = painterResource(id = R.drawable.ic_home_grade_simulator),
            contentDescription = null,
            modifier = Modifier.width(20.dp)
        )
        // Label.
        AutoSizeText(
            text = label,
            modifier = Modifier.padding(horizontal = 8.dp),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
private fun CardCoachingObjective(
    modifier: Modifier = Modifier,
    data: HomeUIDataState.CoachingData,
    onClick: () -> Unit,
    compactDisplay: Boolean
) {
    // Division is only guarded on the reached total, not on the goal: 90 of 120 minutes gives
    // 0.75, and 150 of 120 gives 1.25, which is clamped to 1 below.
    val percentGoalReachedForWeek = if (data.totalForThisWeekInMinutes > 0) {
        data.totalForThisWeekInMinutes / data.goalWeekInMinutes.toFloat()
    } else {
        0F
    }

    CardView(
        modifier = modifier,
        onClick = onClick
    ) {
        // Title
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The title string depends on compactDisplay; TopSection always passes false.
            Text(
                text = stringResource(
                    id = if (compactDisplay) AppR.string.coachingScreen_goalSheet_title_text
                    else AppR.string.coachingScreen_objectiveCard_title_text
                ),
                style = homeCardTitleStyle
            )
            Icon(
                painter = painterResource(R.drawable.ic_edit),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .padding(start = 6.dp),
                tint = AppTheme.buttonIconColor
            )
        }

        // Progress bar.
        RoundedLinearProgressIndicator(
            progress = min(1F, percentGoalReachedForWeek),
            progressColor = AppTheme.alternateColor,
            backgroundColor = AppTheme.alternateLightColor,
            height = 9.dp,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium, bottom = 6.dp)
        )

        // Hours.
        val context = LocalContext.current
        // Only the goal goes through FormatUtils; the reached total below is always the raw minute
        // count followed by the short minute unit, for example "45 min".
        val formattedGoalWeekTime = FormatUtils.getFormattedHoursMinutesForStudyTime(
            context = context,
            studyTimeInMinutes = data.goalWeekInMinutes,
            maxHourForMinutesDisplay = 61
        )

        // Compact layout puts "total / goal" on one line with the total in the alternate color;
        // the full layout puts the total at the left edge and the goal at the right.
        if (compactDisplay) {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Reached week time.
                Text(
                    text = "${data.totalForThisWeekInMinutes} ${stringResource(id = AppR.string.common_unit_time_min_short)}",
                    color = AppTheme.alternateColor,
                    fontSize = 14.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Bold
                )
                // Goal week time.
                Text(
                    text = " / $formattedGoalWeekTime",
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        } else {
            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "${data.totalForThisWeekInMinutes} ${stringResource(id = AppR.string.common_unit_time_min_short)}",
                    fontSize = 14.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Bold
                )

                // The weighted spacer fills the free width and pushes the goal text to the right
                // edge.
                Spacer(modifier = Modifier.weight(1F))

                Text(
                    text = "$formattedGoalWeekTime",
                    fontSize = 14.sp,
                    fontStyle = FontStyle.Italic,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}


/**
 * Lays trophies out in rows of at most maxCount; items past one row wrap into more rows rather
 * than being dropped.
 */
@Composable
private fun CardTrophies(
    modifier: Modifier = Modifier,
    data: HomeUIDataState.TrophiesData,
    onClick: () -> Unit,
    maxTrophiesColumns: Int,
    ) {
    val trophiesToDisplay = data.trophiesToDisplay
    val totalUnlockedTrophies = data.unlockedCount
    val totalTrophies = data.totalTrophiesCount
    // Limited both by the caller and by MAX_TROPHIES_PER_ROW, so a tablet value of 7 becomes 5.
    val maxCount = min(maxTrophiesColumns, MAX_TROPHIES_PER_ROW)
    // With no trophies, or no columns, the card is not drawn at all.
    if (trophiesToDisplay.isEmpty() || maxCount <= 0) return

    CardView(
        onClick = onClick,
        modifier = modifier
            .padding(vertical = paddingSmall),
    ) {
        // Title.
        Row(
            modifier = Modifier
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = AppR.string.trophyList_title),
                style = homeCardTitleStyle
            )
            // Padding of 5 dp on an empty Spacer gives a 10 dp gap between the title and the
            // count.
            Spacer(modifier = Modifier.padding(5.dp))
            TextThemedItalic(
                text = "${totalUnlockedTrophies}/${totalTrophies}",
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // chunked yields full rows of maxCount plus a shorter last row: 7 trophies with maxCount 5
        // give rows of 5 and 2.
        trophiesToDisplay.chunked(maxCount).forEach { trophies ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                trophies.forEach { trophy ->
                    TrophyWithProgressView(
                        trophy = trophy,
                        size = 48
                    )
                }

                // In this case, we have to ensure trophies are placed on the left side.
                // If so, we have to add other "invisible" trophies.
                if (trophies.size < maxCount) {
                    // Each filler matches the 48 dp trophy size, so SpaceEvenly spaces a short row
                    // like a full one and its trophies line up with the columns above.
                    repeat(maxCount - trophies.size) {
                        Spacer(modifier = Modifier.size(48.dp))
                    }
                }
            }
        }
    }
}

/**
 * Works like CardTrophies but with 50 dp challenge rings and a larger gap under the title.
 */
@Composable
private fun CardChallenges(
    modifier: Modifier = Modifier,
    data: HomeUIDataState.ChallengesData,
    onClick: () -> Unit,
    maxChallengesColumn: Int,
    compactDisplay: Boolean = false
) {
    val challenges = data.challenges
    val totalUnlockedChallenges = data.unlockedCount
    val totalChallenges = data.totalCount
    val maxCount = min(maxChallengesColumn, MAX_TROPHIES_PER_ROW)
    // Returns without drawing when there are no challenges or no columns.
    if (challenges.isEmpty() || maxCount <= 0) return


    CardView(
        modifier = modifier
            .padding(vertical = paddingSmall),
        onClick = onClick,
    ) {
        // Title.
        Row(
            modifier = Modifier
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = AppR.string.challengeList_title),
                style = homeCardTitleStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Spacer(modifier = Modifier.padding(5.dp))
            TextThemedItalic(
                text = "${totalUnlockedChallenges}/${totalChallenges}",
                fontSize = 13.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Challenges list.
        challenges.chunked(maxCount).forEach { challenges ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                challenges.forEach { challenge ->
                    ChallengeView(
                        data = challenge
                    )
                }

                // In this case, we have to ensure trophies are placed on the left side.
                // If so, we have to add other "invisible" trophies.
                if (challenges.size < maxCount) {
                    // Filler size is 50 dp to match ChallengeView's ring, keeping the columns
                    // aligned across rows.
                    repeat(maxCount - challenges.size) {
                        Spacer(modifier = Modifier.size(50.dp))
                    }
                }
            }
        }
    }
}


/**
 * Stacks a 40 dp challenge icon over a 50 dp sectioned progress ring.
 */
@Composable
private fun ChallengeView(data: ChallengeWithProgressionUIData) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.Center
    ) {
        // The factory creates the view once; update runs on recomposition and sets the progress
        // only when a best member badge exists, turning the badge into a value through
        // ChallengeMemberProgression.
        AndroidView(
            factory = { context -> CircularProgressBarSectionned(context) },
            modifier = Modifier.size(50.dp),
            update = { challengeView ->
                data.bestMemberBadgeObtained?.let {
                    challengeView.setProgress(
                        ChallengeMemberProgression.convertBadgeObtainedToProgressValue(it),
                        ContextCompat.getColor(
                            challengeView.context,
                            AppR.color.yellow_orange
                        )
                    )
                }
            }
        )

        // A challenge with a badge shows its icon as is; without one the icon is grayscale and
        // drawn at 40% opacity.
        if (data.bestMemberBadgeObtained != null) {
            MediaImage(
                modifier = Modifier.size(40.dp).padding(2.dp),
                mediaId = data.challenge.iconId
            )
        } else {
            MediaImage(
                modifier = Modifier.size(40.dp).padding(2.dp).alpha(0.4f),
                mediaId = data.challenge.iconId,
                picassoTransformations = *arrayOf(ImageTransformations.grayScaleTransformation())
            )
        }
    }
}


/**
 * Draws a locked trophy that has progress inside two rings, and any other trophy as a plain image.
 */
@Composable
fun TrophyWithProgressView(
    modifier: Modifier = Modifier,
    trophy: Trophy,
    size: Int
) {
    Box(
        modifier = modifier.size(size.dp),
        contentAlignment = Alignment.Center
    ) {
        // Applies to locked trophies whose ratioProgress is zero or above; unlocked trophies and
        // negative ratios fall to the plain image branch.
        if (trophy.ratioProgress >= 0 && !trophy.isUnlocked) {
            // 7 dp of padding shrinks the image so it sits inside the 5 dp ring strokes.
            TrophyImageView(
                modifier = modifier.size(size.dp).padding(7.dp),
                trophy = trophy
            )

            // The full gray ring is drawn first and serves as the track; the progress arc drawn
            // after it lies on top.
            CircularProgressIndicator(
                progress = 1F,
                modifier = modifier
                    .size(size.dp),
                color = grayWhite,
                strokeWidth = 5.dp,
            )

            // Arc length follows ratioProgress; for example 0.4 fills 40% of the circle in
            // yellow-orange.
            CircularProgressIndicator(
                progress = trophy.ratioProgress,
                modifier = modifier
                    .size(size.dp),
                color = yellowOrange,
                strokeWidth = 5.dp,
            )
        } else {
            TrophyImageView(
                modifier = modifier.size(size.dp),
                trophy = trophy
            )
        }
    }
}

/**
 * Same name as the imported view class; the factory's call with a context matches the view's
 * constructor, not this composable.
 */
@Composable
fun TrophyImageView(
    modifier: Modifier = Modifier,
    trophy: Trophy
) {
    AndroidView(
        modifier = modifier,
        factory = { context -> TrophyImageView(context) },
        update = { view ->
            view.initForTrophy(trophy, true)
        }
    )
}
