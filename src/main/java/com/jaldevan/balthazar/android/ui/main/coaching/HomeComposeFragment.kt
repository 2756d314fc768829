/*
 * Shows a scrolling home screen built in Compose inside a fragment. The fragment hosts HomeScreen
 * in a ComposeView, reloads both view models on every resume and releases ads when its view is
 * destroyed. HomeScreen observes LiveData from the home and discipline view models and passes the
 * values to HomeScrollableColumnContent, which draws each section (ads, disciplines, coaching,
 * championship, trophies) only when its data is present. Clicks travel back up as lambdas that
 * navigate, report ad clicks or open the coaching goal sheet, whose change callback reloads the
 * weekly objective.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListViewModel
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemedItalic
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.appFontFamily
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.yellowOrange
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragment
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragmentListener
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplineListItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplinesList
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.DisciplinesListData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.addDisciplinesList
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyImageView
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.jaldevan.R

/**
 * Fragment that owns the two view models, hosts the Compose home screen, sets the toolbar title
 * from its arguments and ties data loading and ad release to its lifecycle.
 */
@Deprecated("Replaced by HomeHybridFragment")
class HomeComposeFragment : BaseMvvmMainFragment() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * Creates the fragment with the title stored in its arguments bundle, so the title
         * survives re-creation and is read back in onViewCreated; a null title is stored as is.
         */
        fun newInstance(title: String?): HomeComposeFragment {
            val fragment = HomeComposeFragment()
            fragment.arguments = bundleOf(EXTRA_TITLE to title)
            return fragment
        }
    }

    // Two separate ViewModels: home content and displayed disciplines
    private val viewModel: HomeViewModel by viewModels { CoachingViewModelsFactory() }
    /**
     * Both view models are scoped to this fragment through viewModels, so they outlive
     * configuration changes and are shared by every recomposition of HomeScreen.
     */
    private val disciplinesViewModel: DisciplineListViewModel by viewModels { CourseAndQuizViewModelsFactory() }

    /**
     * The returned view is a ComposeView whose content is HomeScreen; all drawing is done by the
     * composables below this class.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return ComposeView(context).apply {
            init {
                HomeScreen(viewModel, disciplinesViewModel)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or a null title both give an empty toolbar title rather than a null.
        val title = arguments?.getString(EXTRA_TITLE) ?: ""
        setupToolbar(title, false, null)
    }

    override fun onResume() {
        super.onResume()
        // Reload data each time the screen is resumed
        viewModel.loadData(5, TabletUtils.isTablet(requireContext()))
        disciplinesViewModel.loadDisplayHomeDisciplines()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ads are released together with the view that displays them, so a later onCreateView
        // starts without them until onResume loads again.
        viewModel.releaseAds()
    }
}

/**
 * Trophies per row in CardTrophies; for example, 7 trophies are split by chunked into a row of 5
 * and a row of 2.
 */
private const val TROPHIES_MAX_COLUMNS = 5

/**
 * Title style shared by the coaching and trophy cards, so both card headers match.
 */
private val cardTitleStyle = TextStyle(
    fontSize = 16.sp,
    fontWeight = FontWeight.Bold,
    fontFamily = appFontFamily
)

/**
 * Column count handed to both discipline list builders, in the scrolling and the lazy layout.
 */
private val MAX_DISCIPLINES_COLUMNS: Int = 2// max of discipline item per line

@Preview
@Composable
fun previewHomeScreen() {
    AppTheme() {
    }
}

@Composable
fun HomeScreen(viewModel: HomeViewModel, disciplinesViewModel: DisciplineListViewModel) {
    val context = LocalContext.current

    val coachingObjectiveData by viewModel.getCoachingObjectiveDataState().observeAsState()
    val loadAdData by viewModel.getLoadAdDataState().observeAsState()
    val loadBannerAdData by viewModel.getLoadAdBannerDataState().observeAsState()
    val trophiesData by viewModel.getTrophiesDataState().observeAsState()

    val disciplinesData by disciplinesViewModel.disciplinesDataState.observeAsState()

    HomeScrollableColumnContent(
        loadAdData, coachingObjectiveData, loadBannerAdData,
        trophiesData, null, disciplinesData,
        viewModel.isForYouTabIsVisible,
        onAdClicked = {
            it?.let { ad ->
                navigateTo(context, NavigableDestination.AdClick(ad))
                // Navigation to the ad target always happens first; the click is reported to the
                // view model only when the ad has a type.
                ad.getAdType()?.let { adType -> viewModel.onAdClicked(ad, adType) }
            }
        },
        onChampionshipCardClicked = {
            navigateTo(context, NavigableDestination.Championship)
        },
        onTrophiesCardClicked = {
            navigateTo(context, NavigableDestination.TrophiesList)
        },
        onChallengesCardClicked = {
            navigateTo(context, NavigableDestination.ChallengesList)
        },
        onCoachingCardClicked = {
            val coachingFragment = CoachingGoalSheetFragment().apply {
                // The sheet's callback reloads only the weekly objective instead of calling
                // loadData again, so ads and trophies are not refreshed when the goal changes.
                listener = object : CoachingGoalSheetFragmentListener {
                    override fun onObjectiveChanged() {
                        viewModel.reloadCoachingWeeklyObjective()
                    }
                }
            }
            val mainActivity = context as MainActivity?
            val supportFragmentManager = mainActivity?.supportFragmentManager
            coachingFragment.show(supportFragmentManager!!, "goal")
        },
        onDisciplineListItemClicked = { item ->
            disciplinesViewModel.onItemClicked(item)
        }
    )

}

/**
 * Stacks all home sections in one vertically scrolling Column, drawing everything at once. The
 * order is fixed: top ad, disciplines, coaching card, championship card, trophies, challenges,
 * then banner ad. Every section except the championship card is skipped when its data is null or
 * empty.
 */
@Composable
private fun HomeScrollableColumnContent(
    loadAdData:HomeUIDataState.AdData?, coachingData:HomeUIDataState.CoachingData?, loadBannerAdData:HomeUIDataState.AdData?,
    trophiesData:HomeUIDataState.TrophiesData?,challengeTrophiesData:HomeUIDataState.TrophiesData?,
    disciplinesListData: DataState<DisciplinesListData>?,
    isForYouTabIsVisible: Boolean,
    onAdClicked: (INomadAd?) -> Unit,
    onChampionshipCardClicked: () -> Unit,
    onTrophiesCardClicked: () -> Unit,
    onChallengesCardClicked: () -> Unit,
    onCoachingCardClicked: () -> Unit,
    onDisciplineListItemClicked: (DisciplineListItem) -> Unit
){
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .background(AppThemeManager.lightBackgroundComposeColor)
            .padding(horizontal = paddingMedium, vertical = paddingSmall),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


        // The top ad is drawn only when both the ad data and its ad are non-null; the same click
        // lambda serves both ads.
        loadAdData?.ad?.let {
            NomadAdView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = paddingSmall),
                customAd = it,
                adType = loadAdData.adType,
                onClick = onAdClicked
            )
        }


        // The discipline list is drawn only for a Completed state whose grouped list is non-empty;
        // loading, failed or empty states draw nothing. The log call sits inside the predicate, so
        // it runs on every recomposition that reaches this point.
        disciplinesListData?.takeIf {
            Log.i("TEST", "compose disciplinesListData in Column")
            disciplinesListData is DataState.Completed &&
                    disciplinesListData.result?.listGroupedConsecutives?.isNotEmpty() == true
        }?.let {disciplineData ->
            val listGroupedConsecutives = (disciplineData as DataState.Completed<DisciplinesListData>).result?.listGroupedConsecutives.orEmpty()
            val displayType = disciplineData.result?.displayType
            // A null display type from the result falls back to CategoryDisplayType.DEFAULT.
            val type = displayType ?: CategoryDisplayType.DEFAULT
            DisciplinesList(
                listGroupedConsecutives,
                MAX_DISCIPLINES_COLUMNS,
                type,
                onDisciplineListItemClicked
            )
        }

        // The coaching card is hidden whenever the For You tab is visible, even when coaching data
        // exists.
        if (!isForYouTabIsVisible && coachingData != null)
            CardCoachingObjective(coachingData, onCoachingCardClicked)


        // The championship card is drawn unconditionally through AppNavigation; its second
        // argument is the negation of FlavorUtils.isAppUnique().
        AppNavigation.buildComposable(
            destination = NavigableDestination.ChampionshipCard(false,
                !FlavorUtils.isAppUnique(),
                onChampionshipCardClicked))

        trophiesData?.let { CardTrophies(it, onTrophiesCardClicked) }

        challengeTrophiesData?.let { CardTrophies(it, onChallengesCardClicked) }

        // The banner ad follows the same rule as the top ad but with 6dp top padding instead of
        // paddingSmall.
        loadBannerAdData?.ad?.let {
            NomadAdView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(top = 6.dp),
                customAd = it,
                adType = loadBannerAdData.adType,
                onClick = onAdClicked
            )
        }
    }
}
/**
 * Lays out the same sections as HomeScrollableColumnContent, in the same order and under the same
 * conditions, as LazyColumn items, so only the visible items are composed. Each item gets a key
 * and a content type so the lazy list can keep scroll position and reuse compositions of the same
 * kind.
 */
@Composable
internal fun HomeLazyColumnContent(
    loadAdData: HomeUIDataState.AdData?,
    coachingData: HomeUIDataState.CoachingData?,
    loadBannerAdData: HomeUIDataState.AdData?,
    trophiesData: HomeUIDataState.TrophiesData?,
    challengeTrophiesData: HomeUIDataState.TrophiesData?,
    disciplinesListData: DataState<DisciplinesListData>?,
    isForYouTabIsVisible: Boolean,
    onAdClicked: (INomadAd?) -> Unit,
    onChampionshipCardClicked: () -> Unit,
    onTrophiesCardClicked: () -> Unit,
    onChallengesCardClicked: () -> Unit,
    onCoachingCardClicked: () -> Unit,
    onMyFutureSponsorsClicked: () -> Unit,
    onMyFutureEventsClicked: () -> Unit,
    onDisciplineListItemClicked: (DisciplineListItem?) -> Unit
) {
    // The list state is remembered across recompositions, keeping the scroll offset when the data
    // changes.
    val scrollPosition = rememberLazyListState()
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppThemeManager.lightBackgroundComposeColor),
        state = scrollPosition,
        contentPadding = PaddingValues(horizontal = paddingMedium,
            vertical = paddingSmall)
    ) {
        loadAdData?.ad?.let {
            // Each ad item is keyed by its ad type and shares the "AD" content type with the
            // banner ad.
            item(key = loadAdData.adType, contentType = "AD") {
                NomadAdView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = paddingSmall),
                    customAd = it,
                    adType = loadAdData.adType,
                    onClick = onAdClicked
                )
            }
        }

        disciplinesListData?.takeIf {
            Log.i("TEST", "compose disciplinesListData in Lazy Column")
            disciplinesListData is DataState.Completed &&
            disciplinesListData.result?.listGroupedConsecutives?.isNotEmpty() == true
        }?.let {disciplineData ->
            val listGroupedConsecutives = (disciplineData as DataState.Completed<DisciplinesListData>).result?.listGroupedConsecutives.orEmpty()
            val displayType = disciplineData.result?.displayType
            val type = displayType ?: CategoryDisplayType.DEFAULT
            // Unlike the scrolling version, the discipline rows are added straight into this
            // LazyListScope as their own items rather than composed as one block.
            addDisciplinesList(
                listGroupedConsecutives,
                MAX_DISCIPLINES_COLUMNS,
                type,
                onDisciplineListItemClicked,
                this
            )
        }


        if (!isForYouTabIsVisible) {
            coachingData?.let {
                val key = "Coaching"
                // The same string serves as the key and the content type, since there is at most
                // one coaching item.
                item(key = key, contentType = key) {
                    CardCoachingObjective(it, onCoachingCardClicked)
                }
            }
        }

        val type = ContentType.CHAMPIONSHIP
        // The championship item is always added, keyed by ContentType.CHAMPIONSHIP.
        item(key = type, contentType = type) {
            AppNavigation.buildComposable(
                destination = NavigableDestination.ChampionshipCard(false,
                    !FlavorUtils.isAppUnique(),
                    onChampionshipCardClicked))
        }

        trophiesData?.let {
            // The trophies item is keyed by the data's string form, so the key changes whenever
            // that string does.
            val key = it.toString()
            val type = "TROPHIES"
            item(key = key, contentType = type) {
                CardTrophies(it, onTrophiesCardClicked)
            }
        }

        challengeTrophiesData?.let {
            // Challenges use the same key scheme as trophies but a separate content type, so the
            // two cards are not reused for each other.
            val key = it.toString()
            val type = "CHALLENGES"
            item(key = key, contentType = type) { CardTrophies(it, onChallengesCardClicked) }
        }

        loadBannerAdData?.ad?.let {
            item(key = loadBannerAdData.adType, contentType = "AD") {
                NomadAdView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(top = 6.dp),
                    customAd = it,
                    adType = loadBannerAdData.adType,
                    onClick = onAdClicked
                )
            }

        }

    }
}


/**
 * Draws the sponsors and events buttons side by side, each taking half of the row's width through
 * weight(1F). Nothing is drawn when both counts are zero. If only one count is zero, both buttons
 * still appear and only that count's button is disabled.
 */
@Composable
fun myFutureButtons(
    sponsorsCount: Int,
    eventsCount: Int,
    onMyFutureSponsorsClicked: () -> Unit,
    onMyFutureEventsClicked: () -> Unit
){

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = paddingSmall),

        horizontalArrangement = Arrangement.spacedBy(paddingMedium),

        verticalAlignment = Alignment.Top
    ) {
        // Example: sponsors 3 and events 0 draw both buttons, with the sponsors button enabled and
        // the events button disabled.
        if (sponsorsCount > 0 || eventsCount > 0) {

            // Counts below 2, including 0, use the singular string, so 0 and 1 read as singular
            // and 2 upward as plural; the count is passed as the format argument.
            val textSponsors: String =
                if (sponsorsCount < 2)
                    stringResource(
                        R.string.coachingScreen_matchingSchoolButton_text_singular,
                        sponsorsCount
                    )
                else
                    stringResource(
                        R.string.coachingScreen_matchingSchoolButton_text_plural,
                        sponsorsCount
                    )
            ButtonVertical(
                modifier = Modifier
                    .weight(1F)
                    .defaultMinSize(minHeight = 72.dp),

                iconResourceId = com.jaldevan.balthazar.android.R.drawable.ic_sponsors_count,
                label = textSponsors,
                onClick = onMyFutureSponsorsClicked,
                enabled = sponsorsCount > 0
            )

            // EVENTS BUTTON
            val textEvents: String =
                if (eventsCount < 2)
                    stringResource(
                        R.string.coachingScreen_comingEventsButton_text_singular,
                        eventsCount
                    )
                else
                    stringResource(
                        R.string.coachingScreen_comingEventsButton_text_plural,
                        eventsCount
                    )
            ButtonVertical(
                modifier = Modifier
                    .weight(1F)
                    .defaultMinSize(minHeight = 72.dp),
                iconResourceId = com.jaldevan.balthazar.android.R.drawable.ic_events_count,
                label = textEvents,
                onClick = onMyFutureEventsClicked,
                enabled = eventsCount > 0
            )
        }
    }
}

/**
 * Card with the weekly coaching goal: a title with an edit icon, a progress bar for minutes done
 * against the goal, and the two minute totals below it.
 */
@Composable
internal fun CardCoachingObjective(
    data: HomeUIDataState.CoachingData,
    onClick: () -> Unit
) {
    Log.i("TEST", "compose coaching")
    // The ratio is the minutes done this week divided by the weekly goal. For example, 90 of 120
    // minutes gives 0.75, and a total of zero gives 0 without dividing. A positive total with a
    // goal of 0 gives Infinity in float division, which the progress clamp below turns into 1.
    val percentGoalReachedForWeek: Float = if (data.totalForThisWeekInMinutes > 0)
        data.totalForThisWeekInMinutes.toFloat() / data.goalWeekInMinutes
    else 0F
    CardView(onClick = onClick, modifier = Modifier.padding(vertical = 6.dp)) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.coachingScreen_objectiveCard_title_text),
                style = cardTitleStyle,
            )
            Icon(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_edit),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .padding(start = 6.dp),
                tint = AppTheme.buttonIconColor
            )
        }
        LinearProgressIndicator(
            progress = percentGoalReachedForWeek.coerceAtMost(1.0F),
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = paddingMedium,
                    bottom = 6.dp
                ),
            color = AppThemeManager.mainComposeColor,
            trackColor = grayWhite
        )
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TextThemed(
                text = "${data.totalForThisWeekInMinutes} ${stringResource(id = R.string.common_unit_time_min_short)}",
                fontStyle = FontStyle.Italic
            )
            // The weighted spacer pushes the goal total to the right edge, opposite the minutes
            // done.
            Spacer(modifier = Modifier.weight(1f))
            Text(
                text = "${data.goalWeekInMinutes} ${stringResource(id = R.string.common_unit_time_min_short)}"
            )
        }
    }
}


/**
 * Card with a title, an unlocked/total count and the trophies laid out in rows of
 * TROPHIES_MAX_COLUMNS, each drawn at 50dp with its progress ring.
 */
@Composable
internal fun CardTrophies(data: HomeUIDataState.TrophiesData, onClick:  () -> Unit) {
    val trophiesToDisplay = data.trophiesToDisplay
    val unlockedCount = data.unlockedCount
    val totalTrophiesCount = data.totalTrophiesCount
    // The flag is a local constant set to false, so the trophy title and trophy count strings are
    // always the ones chosen below.
    val isChallengeTrophies = false

    return CardView(onClick = onClick,  modifier = Modifier
        .padding(vertical = paddingSmall)
        .fillMaxWidth()
    ) {

        Row(modifier = Modifier.padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // TITLE
            val titleRes: Int = if (isChallengeTrophies) R.string.challengeList_title else R.string.trophyList_title
            Text(
                text = stringResource(id = titleRes),
                style = cardTitleStyle
            )
            Spacer(modifier = Modifier.padding(5.dp))
            // COUNT
            val countTrophies = if (isChallengeTrophies) stringResource(
                R.string.coachingScreen_challengesCard_count_text,
                unlockedCount,
                totalTrophiesCount
            ) else stringResource(
                R.string.coachingScreen_trophiesCard_count_text,
                unlockedCount,
                totalTrophiesCount
            )
            TextThemedItalic(
                text = countTrophies,
                fontSize = 13.sp
            )
        }
        // ROWS OF TROPHIES
        trophiesToDisplay.chunked(TROPHIES_MAX_COLUMNS).forEach {
            // SpaceEvenly spreads the trophies of each row across the card's width, so a short
            // last row has wider gaps than a full one.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // ITEM OF TROPHY
                it.forEach { trophy ->
                    HomeTrophyWithProgressView(
                        trophy = trophy,
                        size = 50
                    )
                }
            }

        }
    }

}

// Named apart from HomeHybridFragment's public TrophyWithProgressView/TrophyImageView of the same package.
@Composable
private fun HomeTrophyWithProgressView(modifier: Modifier = Modifier, trophy: Trophy, size:Int){
    Box(modifier = modifier.size(size.dp), contentAlignment = Alignment.Center) {
        // A negative ratio skips both rings; for example, a ratio of -1 draws only the plain image
        // even when the trophy is locked.
        if (trophy.ratioProgress >= 0F) {
            if (!trophy.isUnlocked) {
                // TROPHY
                HomeTrophyImageView(
                    modifier = modifier
                        .size(size.dp)
                        .padding(7.dp),
                    trophy = trophy,
                )
                // BACKGROUND PROGRESS
                CircularProgressIndicator(
                    progress = 1F,
                    modifier = modifier.size(size.dp),
                    color = grayWhite,
                    strokeWidth = 5.dp
                )
                // FOREGROUND PROGRESS
                CircularProgressIndicator(
                    progress = trophy.ratioProgress,
                    modifier = modifier.size(size.dp),
                    color = yellowOrange,
                    strokeWidth = 5.dp
                )
            } else {
                // Unlocked trophies draw the image at full size with no padding, since no ring
                // surrounds it.
                HomeTrophyImageView(
                    modifier = modifier.size(size.dp),
                    trophy = trophy,
                )
            }
        } else {
            HomeTrophyImageView(
                modifier = modifier.size(size.dp),
                trophy = trophy,
            )
        }
    }
}

@Composable
private fun  HomeTrophyImageView(modifier: Modifier = Modifier, trophy: Trophy){
    // Wraps the view-based TrophyImageView. The factory builds the view once, and update calls
    // initForTrophy again each time a new trophy value recomposes this item.
    AndroidView(factory = { context -> TrophyImageView(context) }, modifier = modifier, update = {
        it.initForTrophy(trophy, true)
    })
}
