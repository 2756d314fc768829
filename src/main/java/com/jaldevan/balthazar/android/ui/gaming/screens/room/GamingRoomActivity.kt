/*
 * Shows the gaming room: an activity that puts a fragment in its hybrid layout and sets the
 * toolbar title, plus the Compose screen that presents the user's profile, progress, championship
 * standing, bonuses and counters. GamingRoomScreen observes four LiveData streams from
 * GamingRoomViewModel and, once screen data exists, hands them to gamingRoomScreenContent, which
 * sends every tap back to the model or to the callbacks it was given. Bonus taps write three
 * MutableStates owned by GamingRoomScreen (selected bonus, details flag, activated flag), and
 * those states choose which of the two bonus dialogs shows. When the model reports a successful
 * bonus use, the screen closes the details dialog and opens the activated one. When the use fails,
 * DialogError offers a retry with the selected bonus's id.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.room

import android.content.Context
import androidx.compose.runtime.setValue
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageByUrl
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.gaming.R
import com.jaldevan.balthazar.android.ui.gaming.databinding.ActivityGamingRoomHybridBinding
import com.jaldevan.balthazar.android.ui.core.R as CoreR
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontSize
import com.jaldevan.balthazar.android.ui.core.compose.theme.greenyBlue
import com.jaldevan.balthazar.android.ui.core.compose.theme.nonScaledSp
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.red
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.gaming.screens.streak.NoConnectivityWarning
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.utils.formatted
import androidx.compose.foundation.layout.wrapContentHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.BlackSmallButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import androidx.compose.runtime.LaunchedEffect
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedButton
import kotlinx.coroutines.delay
import kotlin.math.floor
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import androidx.compose.foundation.layout.defaultMinSize
import com.jaldevan.balthazar.android.ui.core.compose.components.BlackCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogColoredWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import androidx.compose.foundation.background
import com.jaldevan.balthazar.android.ui.core.compose.components.BlackButton
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.text.AnnotatedString
import com.jaldevan.balthazar.android.ui.core.compose.components.CardFullyCentered
import com.jaldevan.balthazar.android.ui.core.compose.theme.getNonScaledSp

/**
 * Hosts the gaming room as a fragment inside a view-based layout, so the activity itself supplies
 * only the toolbar and colours.
 */
class GamingRoomActivity: BaseComposeActivity(),
        ColorableContext {

    companion object {
        const val EXTRA_PRESELECT_TAB = "EXTRA_PRESELECT_TAB"
        /**
         * The tab is stored as a Serializable extra, and onCreate reads it back with
         * getSerializableExtra. Passing null stores a null extra, which reads back as null, so the
         * fragment gets no preselected tab.
         */
        fun getStartingIntent(context: Context, preselectedTab: FeatureOptional?): Intent =
                Intent(context, GamingRoomActivity::class.java).apply {
                    putExtra(EXTRA_PRESELECT_TAB, preselectedTab)
                }
    }

    //region fields

    override val customColorCode by lazy {
        // Computed once, on first access, from AppThemeManager.alternateColorCode.
        initCustomColor(null, AppThemeManager.alternateColorCode)
    }

    /**
     * Assigned in onCreate before any other use. Reading it before onCreate runs throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var binding: ActivityGamingRoomHybridBinding

    //endregion

    //region from BaseComposeActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding has to be inflated and set as the content view before the fragment
        // transaction, because R.id.fragment_container has to exist in the view hierarchy when the
        // transaction is committed.
        binding = ActivityGamingRoomHybridBinding.inflate(layoutInflater)
        setContentView(binding.root)

        refreshToolbarAndStatusBarColor(this, null)

        val fragment = GamingRoomFragment.newInstance(
                preselectTab = intent?.getSerializableExtra(EXTRA_PRESELECT_TAB) as? FeatureOptional
        )
        // replace runs on every onCreate, including after a configuration change. Whatever
        // fragment is already in the container is swapped for a new instance built from the
        // current intent.
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()

        // The trailing block is empty, so no composable content is added here. Everything under
        // the toolbar comes from the fragment.
        setContentWithTitle(
                binding.activityToolbar,
                binding.activityToolbarTitle,
                null,
                null,
                getString(CoreR.string.gaming_gamingRoomScreen_title)
        )
        {
            //no composable
        }
    }

    override fun isConnectedActivity(): Boolean = true
    //endregion
}

/**
 * The composable entry point for the room. It renders nothing until the model's dataState holds a
 * value, but the bonus dialogs and the error dialog are evaluated on every composition whether or
 * not data has arrived.
 */
@Composable
fun GamingRoomScreen(
        model: GamingRoomViewModel,
        onRankingButtonClicked: () -> Unit,
        onTrophyButtonClicked: () -> Unit,
        onChallengeButtonClicked: () -> Unit) {

    val context = LocalContext.current
    // observeAsState turns each LiveData into Compose state that starts as null and triggers
    // recomposition on every new value. Values read through `by` are snapshots for the current
    // composition only.
    val gamingRoomUiData by model.dataState.observeAsState()
    val refreshDataNetworkErrorState = model.refreshDataNetworkErrorState.observeAsState()
    val viewPagerPositionState = model.viewPagerPositionState.observeAsState()
    val postUseBonusData by model.postUseBonusDataState.observeAsState()

    // These three states are shared with gamingRoomScreenContent. The bonus list writes them, and
    // the dialog code below reads them. remember keeps them across recompositions.
    val showBonusDetails = remember { mutableStateOf(false) }
    val showBonusActivated = remember { mutableStateOf(false) }
    val selectedBonus = remember { mutableStateOf<GamingBonus?>(null) }

    // A local copy lets the compiler smart-cast the delegated value to non-null inside the if.
    val data = gamingRoomUiData

    if (data != null) {

        ScreenContentColumnNoHorizontalPadding {

            gamingRoomScreenContent(
                    errorState = refreshDataNetworkErrorState,
                    model = model,
                    data = data,
                    selectedBonusState = selectedBonus,
                    sameTypeBonusState = showBonusDetails,
                    activatedBonusState = showBonusActivated,
                    onChallengesClick = onChallengeButtonClicked,
                    onTrophiesClick = onTrophyButtonClicked,
                    onRankingClick = onRankingButtonClicked,
                    selectedButtonState = viewPagerPositionState
            )
        }
    }

    //Show the dialogs of the selected bonus
    val recentlySelectedBonus = selectedBonus.value
    // Neither bonus dialog is composed until a bonus has been selected. Each dialog's own
    // visibility comes from its MutableState flag.
    if (recentlySelectedBonus != null) {

        // remember(model) keeps the same lambda instance across recompositions while the model
        // stays the same, so the dialog is not handed a new callback each time.
        val onUseBonusClicked = remember(model) {
            { bonusId: String ->
                model.onUseBonusClicked(bonusId)
            }
        }

        BonusDetailsDialog(
                context = context,
                showDialog = showBonusDetails,
                bonus = recentlySelectedBonus,
                onButtonUseBonusClicked = onUseBonusClicked,
                postUseBonusState = postUseBonusData
        )

        val onBonusActivatedClicked = remember(model) {
            model::onBonusActivatedClicked
        }

        BonusActivatedDialog(
                fromContext = context,
                showDialog = showBonusActivated,
                bonus = recentlySelectedBonus,
                onBonusClicked = onBonusActivatedClicked
        )
    }

    // Runs on every composition in which the use result is Success, not just the first. Each pass
    // selects the returned bonus and switches from the details dialog to the activated dialog.
    val recentlyActivatedBonus = postUseBonusData
    if (recentlyActivatedBonus is RemoteDataState.Success) {
        // bonus activated, show the dialog
        selectedBonus.value = recentlyActivatedBonus.result
        showBonusDetails.value = false
        showBonusActivated.value = true
    }

    val errorDialogContext = LocalContext.current
    DialogError(
            fromContext = errorDialogContext,
            state = postUseBonusData,
            viewModel = model,
            onRetryButtonClicked = remember(model) {
                {
                    // Retry reuses the id of the bonus that is selected now. If nothing is
                    // selected, the retry does nothing.
                    val shouldReselect = selectedBonus.value?.id
                    if (shouldReselect != null) model.onUseBonusClicked(bonusId = shouldReselect)
                }
            }
    )
}

/**
 * The background colour of the row button whose index matches the view-pager position.
 */
private val ColorButtonInRowSelected = Color(0xFFEAE7FF)

/**
 * Lays out the room top to bottom: connectivity warning, profile and progress columns, activated
 * bonus cards, the bonus list, and the row of challenge, trophy and ranking buttons. Its
 * parameters are the states owned by GamingRoomScreen, which it reads and, for the bonus states,
 * writes.
 */
@Composable
private fun ColumnScope.gamingRoomScreenContent(
    errorState: State<Error?>,
    model: GamingRoomViewModel,
    data: GamingRoomUIData,
    activatedBonusState: MutableState<Boolean>,
    sameTypeBonusState: MutableState<Boolean>,
    selectedBonusState: MutableState<GamingBonus?>,
    onChallengesClick: () -> Unit,
    onTrophiesClick: () -> Unit,
    onRankingClick: () -> Unit,
    selectedButtonState: State<Int?>
) {
    // Shown only while the refresh error state holds an error. The model's loadData is handed over
    // as the warning's action.
    errorState.value?.let { error ->
        NoConnectivityWarning(error, model::loadData)
    }

    Column(modifier = Modifier.padding(horizontal = paddingMedium)) {
        Row(
            modifier = Modifier.padding(top = 32.dp, bottom = paddingMedium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Left and right columns split the row 40/60, with a 16dp spacer between them.
            Column(
                modifier = Modifier.weight(0.4f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The whole avatar-and-name block is tappable, but the tap reaches the model only
                // when data.editUserEnabled is true.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickableUnbound(onClick = {
                            if (data.editUserEnabled) {
                                model.onEditUserClicked()
                            }
                        }),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    ColumnUser(data.userAvatarMedia, data.userDisplayName, data.editUserEnabled)
                }
                // The XP figure appears only when XP is known. Tapping it calls the same handler
                // as the level button.
                data.userCurrentXP?.let { currentXP ->
                    TextXPLevel(
                        Modifier
                            .padding(top = 8.dp)
                            .clickableUnbound(onClick = { model.onGamingLevelButtonClicked() }),
                        currentXP
                    )
                }
            }

            Spacer(modifier = Modifier.size(16.dp))

            Column(
                modifier = Modifier.weight(0.6f),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Each progress button is skipped when its value is null, so the right column can
                // hold anywhere from zero to three buttons.
                data.userCurrentStreak?.let { streak ->
                    ButtonInColumn(
                        { streakIconContent() },
                        {
                            Row {
                                Text(
                                    text = streak.toString(),
                                    modifier = Modifier.alignByBaseline(),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // Picks the unit by count: a streak of 1 (or 0) uses the singular
                                // string, and 2 or more uses the plural one.
                                AutoSizeText(
                                    modifier = Modifier
                                        .padding(start = 4.dp)
                                        .alignByBaseline(),
                                    text = stringResource(
                                        if (streak > 1) CoreR.string.gaming_streak_day_plural
                                        else CoreR.string.gaming_streak_day_singular
                                    ),
                                    fontSize = 15.sp
                                )
                            }
                        },
                        model::onGamingStreakButtonClicked
                    )
                }

                data.userCurrentLevel?.let { level ->
                    ButtonInColumn(
                        { levelIconContent() },
                        {
                            Box {
                                // The level number is formatted into the string resource, and its
                                // digits are passed to toAnnotatedStringFontExtraBold. When the
                                // badge shows, two trailing spaces widen the text so the dot drawn
                                // at the box's top end falls over the padding instead of the
                                // number.
                                Text(
                                    text = (stringResource(CoreR.string.gaming_level, level) +
                                            (if (data.showNewLevelBadge) "  " else ""))
                                        .toAnnotatedStringFontExtraBold(level.toString()),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                if (data.showNewLevelBadge) {
                                    // The Text is empty, so the only thing visible is the
                                    // 6dp-radius red circle drawn behind it: a dot marking a new
                                    // level.
                                    Text(
                                        text = "",
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .padding(start = 16.dp)
                                            .drawBehind {
                                                drawCircle(red, 6.dp.toPx())
                                            },
                                        color = Color.White,
                                        fontSize = 10.nonScaledSp,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        },
                        model::onGamingLevelButtonClicked
                    )
                }

                // The division button needs both a non-empty name and a non-empty rank. With
                // either one missing, the loading placeholder is shown if the championship is
                // enabled, and nothing at all is shown otherwise.
                if (!data.championshipDivisionName.isNullOrEmpty() && !data.championshipRankDisplay.isNullOrEmpty()) {
                    ButtonInColumn(
                        {
                            MediaImageByUrl(
                                modifier = Modifier.size(24.dp),
                                mediaUrl = data.championshipDivisionIcon
                            )
                        },
                        {
                            Row {
                                Text(
                                    text = data.championshipDivisionName,
                                    modifier = Modifier.alignByBaseline(),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                AutoSizeText(
                                    modifier = Modifier
                                        .weight(1f)
                                        .padding(start = 4.dp, end = 4.dp)
                                        .alignByBaseline(),
                                    text = data.championshipRankDisplay,
                                    color = when (data.championshipPoolMove) {
                                        PoolRankMove.UP -> greenyBlue
                                        PoolRankMove.STAY -> Color.Unspecified
                                        PoolRankMove.DOWN -> red
                                        null -> Color.Unspecified
                                    },
                                    textAlign = TextAlign.Start,
                                    fontSize = 13.sp,
                                    fontStyle = FontStyle.Italic
                                )
                                // The promoted or relegated arrow is drawn only for UP and DOWN.
                                // STAY and null get no image.
                                if (data.championshipPoolMove == PoolRankMove.UP || data.championshipPoolMove == PoolRankMove.DOWN) {
                                    Image(
                                        painter = painterResource(
                                            if (data.championshipPoolMove == PoolRankMove.UP) R.drawable.championship_promoted
                                            else R.drawable.championship_relegated
                                        ),
                                        contentDescription = "",
                                        modifier = Modifier
                                            .height(16.dp)
                                            .padding(top = 3.dp, end = 8.dp)
                                    )
                                }
                            }
                        },
                        model::onChampionshipDivisionButtonClicked
                    )
                } else if (data.championshipEnabled) {
                    ButtonInColumn(
                        { championshipPlaceholderIconContent() },
                        { championshipLoadingLabelContent() },
                        model::onChampionshipDivisionButtonClicked
                    )
                }
            }
        }

        // Activated bonuses are listed as cards before the list of available bonuses.
        data.gamingActivatedBonusList.forEach { bonus ->
            BonusActivatedCard(bonus, model::onBonusActivatedClicked)
        }

        // Both dialog flags are cleared first so that only one dialog can be set visible by this
        // tap. An activated bonus opens the activated dialog. Any other bonus asks the model to
        // check bonuses of the same type and opens the details dialog.
        BonusList(data.gamingBonusList) { bonus ->
            activatedBonusState.value = false
            sameTypeBonusState.value = false
            // An activated bonus shows the sync warning, any other one is checked against bonuses of the same type
            if (bonus.isActivated()) {
                activatedBonusState.value = true
            } else {
                model.checkBonusOfSameTypeStatus(bonus)
                sameTypeBonusState.value = true
            }
            // Set after the flags. GamingRoomScreen only composes the dialogs once this is
            // non-null, so the tap that selects the first bonus is also the tap that makes its
            // dialog appear.
            selectedBonusState.value = bonus
        }

        Row(
            modifier = Modifier
                .height(IntrinsicSize.Max)
                .padding(top = 22.dp, bottom = paddingLarge),
            horizontalArrangement = Arrangement.spacedBy(paddingSmall)
        ) {
            // Position of the next shown button in the row
            var position = 0
            // Challenges are shown only when both counts are known and the total is above zero.
            // For example, 3 of 10 reads "3 /10", with "3" passed to toAnnotatedStringFontSize at
            // 22sp.
            if (data.challengesFinishedCount != null && data.challengesCount != null && data.challengesCount > 0) {
                ButtonInRow(
                    0,
                    selectedButtonState.value ?: 0,
                    R.drawable.ic_gaming_button_challenge,
                    "${data.challengesFinishedCount} /${data.challengesCount}"
                        .toAnnotatedStringFontSize(data.challengesFinishedCount.toString(), 22.sp),
                    stringResource(CoreR.string.challengeList_title),
                    onClick = onChallengesClick
                )
                position++
            }
            // The same rule as for challenges, with the trophy badge flag passed through to the
            // button's red dot.
            if (data.trophiesUnlockedCount != null && data.trophiesCount != null && data.trophiesCount > 0) {
                ButtonInRow(
                    position,
                    selectedButtonState.value ?: 0,
                    R.drawable.ic_gaming_button_trophy,
                    "${data.trophiesUnlockedCount} /${data.trophiesCount}"
                        .toAnnotatedStringFontSize(data.trophiesUnlockedCount.toString(), 22.sp),
                    stringResource(CoreR.string.trophyList_title),
                    data.showTrophiesBadge,
                    onTrophiesClick
                )
                position++
            }
            // Ranking needs only a non-null position and a non-null display text; there is no
            // count check. It is always the last button shown, so position is not increased after
            // it.
            if (data.schoolRankingPosition != null && data.schoolRankingDisplay != null) {
                ButtonInRow(
                    position,
                    selectedButtonState.value ?: 0,
                    R.drawable.ic_gaming_button_ranking,
                    "${data.schoolRankingDisplay}"
                        .toAnnotatedStringFontSize(data.schoolRankingPosition.toString(), 22.sp),
                    stringResource(CoreR.string.statsScreen_ranking),
                    onClick = onRankingClick
                )
            }
        }
    }
}

/**
 * A fixed 24dp streak icon for the first slot of ButtonInColumn.
 */
@Composable
private fun streakIconContent() {
    Image(
        modifier = Modifier.size(24.dp),
        painter = painterResource(R.drawable.ic_gaming_bonus_streak),
        contentDescription = null,
    )
}

@Composable
private fun levelIconContent() {
    Image(
        modifier = Modifier.size(24.dp),
        painter = painterResource(R.drawable.ic_gaming_level),
        contentDescription = null,
    )
}

/**
 * Fills the 24dp icon slot with no URL while the championship is enabled but has no division name
 * or rank yet.
 */
@Composable
private fun championshipPlaceholderIconContent() {
    MediaImageByUrl(
        modifier = Modifier.size(24.dp),
        mediaUrl = null,
    )
}

@Composable
private fun championshipLoadingLabelContent() {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // A 20dp gray spinner stacked above the italic loading label.
        androidx.compose.material3.CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp, color = Color.Gray)
        Text(
            text = stringResource(R.string.championship_loading_title),
            fontSize = 13.sp,
            fontStyle = FontStyle.Italic
        )
    }
}

/**
 * Draws the 90dp avatar, or the themed user icon when there is no avatar URL, with an edit icon in
 * the top-end corner when editing is enabled. Below it comes the name, if there is one.
 */
@Composable
private fun ColumnUser(userAvatarMedia: String?, userDisplayName: String?, edituserEnabled: Boolean) {
    Box(
        modifier = Modifier
    ) {
        if (!userAvatarMedia.isNullOrEmpty()) {
            MediaImage(
                Modifier.size(90.dp),
                userAvatarMedia
            )
        } else {
            Icon(
                painter = painterResource(id = R.drawable.ic_user),
                contentDescription = null,
                modifier = Modifier.size(90.dp),
                tint = AppTheme.themedComponentColor
            )
        }

        if (edituserEnabled) {
            // This empty 24dp box takes the same top-end corner as the edit icon that follows it.
            Box(
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.TopEnd)
            )
            Image(
                painter = painterResource(id = R.drawable.ic_gaming_edit),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.TopEnd)
            )
        }
    }

    // The spacer and the name are both skipped when the name is null or empty. The name is
    // auto-sized and limited to two lines.
    if (!userDisplayName.isNullOrEmpty()) {
        Spacer(Modifier.size(8.dp))
        AutoSizeText(
            Modifier.fillMaxWidth(),
            userDisplayName,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            maxLines = 2
        )
    }
}

/**
 * Shows the formatted XP number above the XP image. A null XP gives an empty string rather than
 * hiding the column.
 */
@Composable
private fun TextXPLevel(modifier: Modifier = Modifier, xp: Int?) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = xp?.formatted() ?: "",
            color = AppTheme.themedComponentColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        // The 4dp upward offset pulls the image toward the number, overlapping the 1dp top
        // padding.
        Image(
            painter = painterResource(id = R.drawable.ic_gaming_xp),
            contentDescription = stringResource(id = com.jaldevan.balthazar.android.ui.core.R.string.gaming_xp),
            modifier = Modifier
                .width(60.dp)
                .padding(top = 1.dp)
                .offset(y = -(4).dp)
        )
    }
}

/*
 * Draws an activated bonus card: its label, the row with the icon and title,
 * the optional countdown and the optional action button.
 */
@Composable
fun BonusActivatedCard(
    bonus: GamingBonus, onClick: (String?) -> Unit
) {

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text = bonus.activatedLabel ?: "",
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 6.dp)
        )

        // Tapping anywhere on the card passes the deeplink to onClick, even when the deeplink is
        // null or empty.
        CardRowCentered(
            onClick = {
                onClick(bonus.activatedButtonDeeplink)
            }
        ) {
            MediaImageByUrl(
                mediaUrl = bonus.icon,
                modifier = Modifier
                    .size(60.dp)
                    .padding(start = 10.dp, end = 12.dp)
            )

            Text(
                text = bonus.activatedTitle ?: "",
                fontSize = 18.sp,
                modifier = Modifier
                    .wrapContentHeight()
                    .weight(1f)
            )

            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(
                        start = paddingLarge,
                        top = paddingMedium,
                        bottom = paddingMedium,
                        end = 22.dp
                    )
            ) {
                // The countdown appears only when the remaining time is known.
                bonus.expirationRemainingTimeInSeconds?.let {
                    TextCountdown(it)
                }

                val buttonLabel = bonus.activatedButtonLabel
                // The small button needs both a non-empty label and a non-empty deeplink. When it
                // shows, it calls onClick with the same deeplink as a tap on the card.
                if (buttonLabel != null && buttonLabel.isNotEmpty() && !bonus.activatedButtonDeeplink.isNullOrEmpty()) {
                    Spacer(
                        modifier = Modifier.size(paddingSmall)
                    )

                    BlackSmallButton(
                        text = buttonLabel,
                        onClick = {
                            onClick(bonus.activatedButtonDeeplink)
                        },
                        fontSize = 10.sp
                    )
                }
            }
        }
    }
}

// Countdown text that counts down the given number of seconds and shows the remaining time
// as minutes and seconds.
@Composable
fun TextCountdown(initialCountdownValueInSeconds: Long) {
    // remember has no key, so the starting value is read only when this composable first enters
    // composition. A different initialCountdownValueInSeconds passed later is ignored.
    var countdownCurrentValue by remember {
        mutableStateOf(initialCountdownValueInSeconds)
    }
    // The effect is keyed on the current value, so every decrement cancels the running coroutine
    // and starts a new one. The result is still one decrement per second. The loop stops at 0 and
    // never starts for a value of 0 or less.
    LaunchedEffect(key1 = countdownCurrentValue) {
        while (countdownCurrentValue > 0L) {
            delay(1000)
            countdownCurrentValue -= 1
        }
    }
    // Worked example: 125 seconds gives 125 / 60f ≈ 2.08, which floors to 2 minutes, and 125 % 60
    // gives 5 seconds, so the text reads "02:05". A negative value shows "00:00".
    val minutesAsFloat = countdownCurrentValue / 60f
    val minutes = if (countdownCurrentValue < 0L) 0 else floor(minutesAsFloat).toInt()
    val seconds = if (countdownCurrentValue >= 0L) countdownCurrentValue % 60 else 0L
    Text(
        textAlign = TextAlign.Center,
        text = "${"%02d".format(minutes)}:${"%02d".format(seconds)}",
        fontWeight = FontWeight.Bold,
        fontSize = 28.sp,
        color = if (countdownCurrentValue < 300L) colorRedButton else AppTheme.alternateColor
    )
}

@Composable
private fun BonusList(
  bonusList: List<GamingBonus>,
  onBonusClicked: (GamingBonus) -> Unit
) {
  // Read once in the composable scope, because the drawBehind lambda below runs at draw time and
  // only captures this value.
  val themedComponentColor = AppTheme.themedComponentColor

  TextTitle(
    text = stringResource(id = CoreR.string.gaming_gamingRoomScreen_bonusList_title),
    modifier = Modifier.padding(top = 20.dp, bottom = paddingSmall)
  )

  CardRowCentered(
    modifier = Modifier.fillMaxWidth(),
    contentHorizontalArrangment = Arrangement.SpaceEvenly
  ) {
    // Every bonus gets an equal-weight cell 65dp high, and only its 60dp icon is clickable. An
    // empty list leaves the card with no cells.
    bonusList.forEach { bonus ->
      Box(
        Modifier
          .height(65.dp)
          .weight(1f, fill = true)
      ) {
        Box(modifier = Modifier
          .width(65.dp)
          .align(Alignment.Center)) {
          // A bonus's locally available media is preferred, and the icon URL is the fallback.
          if (bonus.iconMediaWithFile != null) {
            MediaImage(
              mediaWithFile = bonus.iconMediaWithFile,
              modifier = Modifier
                .height(60.dp)
                .align(Alignment.Center)
                .clickableUnbound { onBonusClicked(bonus) }
            )
          } else {
            MediaImageByUrl(
              mediaUrl = bonus.icon,
              modifier = Modifier
                .height(60.dp)
                .align(Alignment.Center)
                .clickableUnbound { onBonusClicked(bonus) }
            )
          }

          // Count badge drawn on a circle in the top end corner
          Text(
            text = "x${bonus.count}",
            textAlign = TextAlign.Center,
            fontSize = 10.nonScaledSp,
            color = Color.White,
            modifier = Modifier
              .align(Alignment.TopEnd)
              .padding(4.dp)
              .drawBehind {
                // A circle of radius 14dp in the theme colour is drawn behind the white count
                // text, for example "x3". Because the Text has 4dp padding, the circle is centred
                // on the text.
                drawCircle(color = themedComponentColor, radius = 14.dp.toPx())
              }
          )
        }
      }

    }
  }
}

// Dialog showing a bonus's details: title, description, icon and activation button.
@Composable
private fun BonusDetailsDialog(
    context: Context? = null,
    showDialog: MutableState<Boolean>,
    bonus: GamingBonus,
    onButtonUseBonusClicked: (String) -> Unit,
    postUseBonusState: RemoteDataState<GamingBonus>?
) {

    // Shown while showDialog is true. The close button works through the same MutableState that
    // the bonus list sets.
    DialogColoredWithCloseButton(
        fromContext = context,
        showDialog = showDialog,
        dialogBackgroundColor = AppTheme.alternateLightColor
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 20.dp, top = 0.dp, end = 0.dp, bottom = 22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(start = 5.dp, top = 20.dp, end = 12.dp, bottom = 0.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                Text(modifier = Modifier
                    .padding(start = 0.dp, top = 0.dp, end = 50.dp, bottom = 0.dp),
                    text = bonus.title.orEmpty(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = colorTextDefault
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {

                    Column(
                        modifier = Modifier
                            .weight(1f, true),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        Text(
                            modifier = Modifier
                                .padding(start = 0.dp, top = paddingMedium, end = 22.dp, bottom = 0.dp),
                            text = bonus.description.orEmpty(),
                            fontSize = 17.sp,
                            color = colorTextDefault
                        )

                        // The activation button appears only when
                        // isActivableByConfigurationAndStatus is true. It is disabled while a
                        // bonus of the same type is already active, and postUseBonusState is
                        // handed to it so it can reflect the request in progress.
                        if (bonus.isActivableByConfigurationAndStatus()) {

                            Row(
                                modifier = Modifier
                                    .fillMaxWidth(1f),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {

                                BlackCircularProgressButton(
                                    modifier = Modifier
                                        .defaultMinSize(minWidth = 170.dp)
                                        .padding(start = 0.dp, top = 16.dp, end = 8.dp, bottom = 0.dp),
                                    label = bonus.activateButtonLabel.orEmpty(),
                                    enabled = !bonus.isDeactivatedByAlreadyActivatedBonusType,
                                    state = postUseBonusState,
                                    onClick = { onButtonUseBonusClicked(bonus.id) }
                                )
                            }
                        }
                    }

                    Box(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 6.dp, end = 10.dp, bottom = 0.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        MediaImageByUrl(
                            modifier = Modifier
                                .size(90.dp),
                            mediaUrl = bonus.icon
                        )
                    }
                }
            }

            val labelAlreadyActivatedType = bonus.alreadyActivatedBonusTypeLabel
            // The explanation appears only when the bonus is blocked by an active bonus of the
            // same type and the explanation label is non-empty.
            if (bonus.isDeactivatedByAlreadyActivatedBonusType && labelAlreadyActivatedType != null && labelAlreadyActivatedType.isNotEmpty()) {

                Text(modifier = Modifier
                    .padding(start = 8.dp, top = 10.dp, end = paddingMedium, bottom = 6.dp),
                    text = labelAlreadyActivatedType,
                    fontSize = 15.sp,
                    color = colorTextDefault,
                    fontStyle = FontStyle.Italic,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

// Dialog shown once a bonus has been activated.
@Composable
private fun BonusActivatedDialog(
    fromContext: Context? = null,
    showDialog: MutableState<Boolean>,
    bonus: GamingBonus,
    onBonusClicked: (String) -> Unit
) {
    // Passes the dialog's context, its visibility flag and its background colour by position, in
    // that order.
    DialogColoredWithCloseButton(
        fromContext,
        showDialog,
        AppTheme.alternateLightColor
    ) {
        BonusActivatedDialogContent(bonus, onBonusClicked)
    }
}

// Content of the bonus-activated dialog: the label, title, icon, countdown and button.
@Composable
fun BonusActivatedDialogContent(bonus: GamingBonus,
                                onBonusClicked: (String) -> Unit) {

    Column(modifier = Modifier
        .fillMaxWidth()
        .padding(top = 36.dp)
        .wrapContentHeight(),
        verticalArrangement = Arrangement.Top) {
        Column() {

            Row(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 5.dp, end = 5.dp, bottom = 16.dp),
                verticalAlignment = Alignment.Top) {

                Column(modifier = Modifier.weight(1f)) {
                    Column(modifier = Modifier.padding(start = paddingMedium,
                        top = 10.dp,
                        end = 12.dp,
                        bottom = paddingMedium)) {

                        // The activated label is uppercased here, and a null label shows as an
                        // empty string.
                        Text(text = bonus.activatedLabel?.uppercase() ?: "",
                            color = colorTextDefault,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold)

                        Text(text = bonus.activatedTitle ?: "",
                            modifier = Modifier.padding(top = 16.dp),
                            color = colorTextDefault,
                            fontSize = 18.sp)

                    }
                }

                Box(modifier = Modifier
                    .padding(end = paddingMedium)
                    .align(Alignment.CenterVertically),
                    contentAlignment = Alignment.Center) {
                    MediaImageByUrl(modifier = Modifier.size(105.dp),
                        mediaUrl = bonus.icon)
                }
            }
        }

        // A white band at least 68dp high holding the countdown and the deeplink button, spaced
        // evenly.
        Row(modifier = Modifier
            .defaultMinSize(minHeight = 68.dp)
            .fillMaxWidth()
            .background(Color.White),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically) {

            bonus.expirationRemainingTimeInSeconds?.let {
                TextCountdown(it)
            }

            val buttonLabel = bonus.activatedButtonLabel
            // The button appears only when both the label and the deeplink are non-empty. A label
            // alone shows nothing, and the click passes the deeplink.
            if (buttonLabel.isNullOrEmpty() == false &&
                bonus.activatedButtonDeeplink.isNullOrEmpty() == false) {
                // Keyed on both the bonus and the callback, so the click lambda is rebuilt
                // whenever either one changes.
                val onBonusClickedLambda = remember(bonus, onBonusClicked) {
                    { bonusActivatedDialogContentClick(onBonusClicked, bonus) }
                }
                BlackButton(onClick = onBonusClickedLambda,
                    label = bonus.activatedButtonLabel ?: "")
            }
        }
    }
}

// Row button with an icon, an optional red badge and two labels, plus small readers for the screen's state.

private fun bonusActivatedDialogContentClick(onDeeplinkClick: (String) -> Unit, bonus: GamingBonus) {
    // A null deeplink becomes an empty string. The button that triggers this is shown only when
    // the deeplink is non-empty.
    onDeeplinkClick(bonus.activatedButtonDeeplink ?: "")
}

/**
 * Renders one equal-width card of the counters row. It is highlighted when its own index equals
 * the selected index, which is the view-pager position, or 0 when that is unknown.
 */
@Composable
private fun RowScope.ButtonInRow(buttonIndex: Int,
                                 selectedButtonIndex: Int,
                                 iconResourceId: Int,
                                 label: AnnotatedString,
                                 description: String,
                                 showRedBadge: Boolean = false,
                                 onClick: () -> Unit) {
    // Selection changes both the card background and the colour of the two labels.
    val selected = buttonIndex == selectedButtonIndex
    CardFullyCentered(modifier = Modifier
        .defaultMinSize(minHeight = 100.dp)
        .fillMaxHeight()
        .weight(1f),
            onClick = onClick,
            cardBackgroundColor = if (selected) ColorButtonInRowSelected else AppTheme.cardBackgroundColor
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            Icon(painter = painterResource(id = iconResourceId),
                contentDescription = null,
                modifier = Modifier
                    .width(31.dp)
                    .padding(top = 8.dp),
                tint = AppTheme.themedComponentColor)

            if (showRedBadge) {
                // An empty Text with an 8dp red circle drawn behind it gives a dot-only badge over
                // the icon's top-end corner.
                Text(text = "",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(4.dp)
                        .drawBehind { drawCircle(red, 8.dp.toPx()) },
                    textAlign = TextAlign.Center,
                    fontSize = 10.getNonScaledSp(),
                    color = Color.White)
            }
        }

        Text(text = label,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp),
            textAlign = TextAlign.Center,
            fontSize = 13.sp,
            color = if (selected) colorTextDefault else Color.Unspecified,
            fontWeight = FontWeight.Bold)

        Text(text = description,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 2.dp),
            textAlign = TextAlign.Center,
            fontSize = 12.sp,
            color = if (selected) colorTextDefault else Color.Unspecified,
            fontStyle = FontStyle.Italic)
    }
}

/**
 * Shorthand getters that return each State's current value. Reading value during composition
 * subscribes the caller to later changes of that state.
 */
private val State<GamingRoomUIData>.uiData
    get() = value

private val State<com.jaldevan.balthazar.android.core.model.error.Error?>.error
    get() = value

private val State<Int?>.level
    get() = value

private val State<RemoteDataState<GamingBonus>?>.bonusState
    get() = value
