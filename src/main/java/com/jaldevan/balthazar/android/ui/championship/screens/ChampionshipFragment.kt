/*
 * Hosts the championship screen in a fragment and builds it in Compose from three LiveData streams
 * of one view model. The pool state picks the main layout: loader, error with retry, empty pool,
 * or ranked list. Division info supplies the header card and a divisions dialog. A pool update
 * opens a popup. Each dialog's visibility is a remembered MutableState that the screen owns and
 * the dialog clears on dismiss. Data is requested on every resume. The quiz buttons and retry only
 * call back into the view model, so the screen holds no data of its own.
 */
package com.jaldevan.balthazar.android.ui.championship.screens

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.jaldevan.balthazar.android.gamification.network.entities.ApiChampionshipDivision
import com.jaldevan.balthazar.android.gamification.network.entities.ApiPoolRank
import com.jaldevan.balthazar.android.gamification.network.entities.PoolRankMove
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.ui.championship.R as ChampionshipR
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemedItalic
import com.jaldevan.balthazar.android.ui.core.compose.components.largeDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.dialogButtonTextStyle
import com.jaldevan.balthazar.android.ui.core.compose.components.toAnnotatedStringFontBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextLighter
import com.jaldevan.balthazar.android.ui.core.compose.theme.greenyBlue
import com.jaldevan.balthazar.android.ui.core.compose.theme.red
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBorder
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import kotlin.math.max

class ChampionshipFragment : BaseComposeMainFragment() {

    /**
     * Built through ChampionshipViewModelsFactory on first access and scoped to this fragment, so
     * the composed screen and onResume share one instance.
     */
    private val viewModel: ChampionshipViewModel by viewModels { ChampionshipViewModelsFactory() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content lambda gets the same view model whose LiveData the screen observes, so loads
        // started here or in onResume reach the UI.
        setContentWithTitle(viewModel, getLabel(R.string.championship_title)) {
            ChampionshipScreen(viewModel)
        }
    }

    /**
     * Runs on every resume, not only the first, so coming back to the fragment reloads the data.
     * The error layout's retry button calls the same method.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadData()
    }

    companion object {
        fun newInstance() = ChampionshipFragment()
    }
}

/**
 * Each LiveData is read as Compose state, so any emission recomposes this function. observeAsState
 * yields null until the first value, which the null branch and the let blocks treat as nothing to
 * show.
 */
@Composable
fun ChampionshipScreen(viewModel: ChampionshipViewModel) {
    val poolDataData by viewModel.poolDataState.observeAsState()
    val poolUpdate by viewModel.poolUpdateState.observeAsState()
    val divisionData by viewModel.divisionInfoState.observeAsState()
    val context = LocalContext.current
    // Remembered without a key, so it survives data refreshes: the divisions dialog stays open
    // while new division data arrives. Only the member card's callback sets it to true.
    val divisionsDialogVisibility = remember { mutableStateOf(false) }
    // The dialog is composed only once division data exists, and even then it draws nothing until
    // the visibility state turns true.
    divisionData?.let {
        DivisionsListDialog(context, showDialog = divisionsDialogVisibility, divisions = it.divisions,
                helpLabel = it.divisionsHelpLabel)
    }
    // The key uses data-class equality, so a re-emitted update with the same title, description
    // and icon keeps the old state and does not reopen a dismissed popup.
    val updatePopupVisibility = remember(poolUpdate) { mutableStateOf(poolUpdate != null) }
    // Opens once for each new PoolUpdate, so closing the popup lasts until a different update
    // arrives.
    poolUpdate?.let {
        // Composed only while an update exists. The popup itself reads updatePopupVisibility and
        // clears it on dismiss or OK.
        PoolUpdateDialog(fromContext = LocalContext.current, showDialog = updatePopupVisibility, update = it)
    }
    // Only the pool state chooses the main layout. Division and update data just add the header
    // and the dialogs around it.
    when (val state = poolDataData) {
        RemoteDataState.Loading -> {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                LoaderView()
            }
        }
        is RemoteDataState.Failure -> {
            // A failure can carry a null error. ErrorLayout turns a missing message into an empty
            // string.
            ErrorLayout(error = state.error, onRetryButtonClicked = { viewModel.loadData() })
        }
        is RemoteDataState.Success -> {
            Column(
                    modifier = Modifier.padding(
                            horizontal = paddingMedium,
                            vertical = paddingSmall
                    )
            ) {
                val poolData = state.result
                // A PoolUpdate value in this state falls to the else branch and draws nothing
                // here. Popups come only from poolUpdateState.
                when (poolData) {
                    is ChampionshipDataState.PoolEmpty -> {
                        EmptyStateLayout(
                                poolEmpty = poolData,
                                onQuizButtonClicked = { viewModel.onQuizButtonClicked() }
                        )
                    }
                    is ChampionshipDataState.PoolRanks -> {
                        // Header
                        divisionData?.memberInfo?.let { info ->
                            ChampionshipMemberCard(
                                    info,
                                    { divisionsDialogVisibility.value = true },
                                    null,
                                    null)
                        }
                        // Sits between the optional member card and the list. The card is drawn
                        // only when division data with member info has arrived.
                        TextTitle(
                                modifier = Modifier.padding(top = paddingSmall),
                                text = stringResource(id = R.string.championship_ranking_text)
                        )
                        // Ranking List
                        val listState = rememberLazyListState(
                                initialFirstVisibleItemIndex = max(
                                        0,
                                        poolData.memberPosition - 2
                                )
                        )
                        // The list starts two rows above the member, clamped at 0: memberPosition
                        // 10 opens at index 8, and positions 0 or 1 open at the top. This is only
                        // the initial index, since rememberLazyListState keeps its own scroll
                        // after that. Weight 1 gives the list all height left between the header
                        // and the bottom buttons.
                        ChampionshipRankingLazyColumn(
                                modifier = Modifier
                                        .weight(1.0f)
                                        .padding(vertical = paddingSmall),
                                listState = listState,
                                ranks = poolData.ranks,
                                selectedPosition = poolData.memberPosition,
                                promotedLabel = poolData.promotedLabel,
                                relegatedLabel = poolData.relegatedLabel,
                                lastMovedUpPosition = poolData.lastMovedUpPosition,
                                firstMovedDownPosition = poolData.firstMovedDownPosition
                        )
                        // Bottom Buttons
                        BottomButtons(onQuizButtonClicked = { viewModel.onQuizButtonClicked() })
                    }
                    else -> { /* Nothing to display */
                    }
                }
            }
        }
        // Nothing has been emitted yet, so the screen stays blank until the first pool state
        // arrives.
        null -> { /* Nothing to display */
        }
    }
}

@Composable
private fun ErrorLayout(
        error: Error?,
        onRetryButtonClicked: () -> Unit
) {
    val context = LocalContext.current
    // The error may be null, so the resulting message may be missing too.
    val message = ErrorUtils.getErrorMessage(context, error)

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        // ErrorView always gets a string: a null message shows as empty text, still with the retry
        // button.
        ErrorView(
                message = message ?: "",
                onButtonClicked = onRetryButtonClicked
        )
    }
}

@Composable
private fun EmptyStateLayout(
        poolEmpty: ChampionshipDataState.PoolEmpty,
        onQuizButtonClicked: () -> Unit
) {
    // Image Picture
    Column(modifier = Modifier.fillMaxHeight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
        // The image block takes 65% of the height. Inside it, a 0.2 spacer above a 0.8 image
        // pushes the picture down toward the text.
        Column(
                modifier = Modifier.weight(0.65f),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.weight(0.2f))
            MediaImage(
                    modifier = Modifier
                            .fillMaxWidth()
                            .weight(0.8f)
                            .padding(horizontal = paddingMedium),
                    mediaId = poolEmpty.iconMediaId
            )
        }

        // Text
        Column(
                modifier = Modifier.weight(0.35f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            // Weight 1 lets the title fill the lower block's remaining height, which pushes the
            // quiz button to the bottom of the lower 35%.
            Text(
                    modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .padding(
                                    start = paddingMedium,
                                    end = paddingMedium,
                                    bottom = paddingMedium
                            ),
                    text = poolEmpty.title,
                    color = colorTextLighter,
                    textAlign = TextAlign.Center,
                    fontSize = 16.sp
            )

            // Buttons
            BottomButtons(onQuizButtonClicked)
        }
    }
}

@Composable
private fun ChampionshipRankingLazyColumn(
        modifier: Modifier,
        listState: LazyListState,
        ranks: List<ApiPoolRank>,
        selectedPosition: Int,
        promotedLabel: String?,
        relegatedLabel: String?,
        lastMovedUpPosition: Int,
        firstMovedDownPosition: Int
) {
    // All indices used here are zero-based list indices, matching memberPosition,
    // lastMovedUpPosition and firstMovedDownPosition from PoolRanks.
    Surface(modifier = cardBorder(modifier = modifier)) {
        LazyColumn(state = listState) {
            itemsIndexed(
                    items = ranks,
                    key = { index, item -> item.memberId + index }
            ) { index, item ->
                ChampionshipRow(
                        position = index,
                        memberName = item.displayName,
                        memberAvatarId = item.avatarId,
                        statLabel = item.statLabel,
                        moveType = item.moveType,
                        selectedPosition = selectedPosition
                )
                // Separators between promoted, staying and relegated members
                if (index == lastMovedUpPosition) {
                    // Drawn under the row whose index equals lastMovedUpPosition. For example, 2
                    // puts it after the third row, below the last promoted member. A value that
                    // matches no index, such as a negative one, draws no separator.
                    PoolMoveSeparator(label = promotedLabel, isUp = true)
                }
                // Drawn under the row just before firstMovedDownPosition. For example, 17 puts it
                // after index 16, right above the first relegated member. With lastMovedUpPosition
                // 5 and firstMovedDownPosition 6, both separators follow row 5, promoted first.
                if (index + 1 == firstMovedDownPosition) {
                    PoolMoveSeparator(label = relegatedLabel, isUp = false)
                }
            }
        }
    }
}


/**
 * Draws one ranking row from a zero-based position. Rows 0 to 2 get medal icons instead of
 * numbers, and the row whose position equals selectedPosition is highlighted.
 */
@Composable
fun ChampionshipRow(
        position: Int,
        memberName: String?,
        memberAvatarId: String?,
        statLabel: String?,
        moveType: PoolRankMove?,
        selectedPosition: Int
) {
    // Only the row at selectedPosition gets the gray background. The minimum height keeps number
    // and icon rows the same height.
    Row(modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 66.dp)
            .background(if (selectedPosition == position) AppTheme.colorGrayWhite else Color.Transparent),
            verticalAlignment = Alignment.CenterVertically) {
        // Position
        if (position >= 3) {
            // Positions from 3 upward show a number, so index 3 reads 4. Lower positions take the
            // icon branch.
            Text(
                    // Index start from 0 => need to add +1 to display ranking position / index
                    text = (position + 1).toString(),
                    modifier = Modifier
                            .padding(start = paddingMedium)
                            .defaultMinSize(minWidth = 20.dp),
                    textAlign = TextAlign.Center,
                    color = colorTextLighter,
                    fontWeight = FontWeight.Bold
            )
        } else {
            // Reached for every position below 3. Anything other than 0 or 1 gets the third icon,
            // including 2 and any negative value a caller might pass.
            Image(
                    painter = painterResource(
                            when (position) {
                                // Index 0 is first place.
                                0 -> ChampionshipR.drawable.ic_ranking_1
                                1 -> ChampionshipR.drawable.ic_ranking_2
                                else -> ChampionshipR.drawable.ic_ranking_3
                            }
                    ), contentDescription = "",
                    modifier = Modifier
                            .padding(start = paddingMedium)
                            .width(20.dp)
            )
        }
        // Avatar
        Spacer(modifier = Modifier.size(paddingMedium))
        // Fixed size, so a missing or differently sized avatar does not shift the name column.
        MediaImage(
                modifier = Modifier
                        .size(36.dp),
                mediaId = memberAvatarId
        )
        // Username
        Spacer(modifier = Modifier.size(paddingMedium))
        // Weight 1 gives the name all the width left after position, avatar, arrow and score, so
        // long names wrap instead of pushing the score off screen.
        Text(
                modifier = Modifier
                        .padding(end = 10.dp)
                        .weight(1.0f),
                text = memberName ?: "",
                fontSize = 15.sp
        )
        // Arrow Up / Down
        when (moveType) {
            // The arrow slot is always 20dp wide. A spacer stands in when there is no move, which
            // keeps the score column lined up across rows.
            PoolRankMove.UP -> Image(
                    modifier = Modifier.width(20.dp),
                    painter = painterResource(ChampionshipR.drawable.championship_promoted),
                    contentDescription = ""
            )
            // Same width as the promoted arrow, for the same alignment.
            PoolRankMove.DOWN -> Image(
                    modifier = Modifier.width(20.dp),
                    painter = painterResource(ChampionshipR.drawable.championship_relegated),
                    contentDescription = ""
            )
            else -> Spacer(modifier = Modifier.width(20.dp))
        }
        // Score
        TextThemedItalic(
                modifier = Modifier
                        .padding(start = paddingMedium, end = paddingMedium)
                        .defaultMinSize(minWidth = 75.dp),
                text = statLabel ?: "",
                fontSize = 15.sp,
                textAlign = TextAlign.End
        )
    }
}

/**
 * A labelled rule marking the promotion or relegation boundary inside the ranking list.
 */
@Composable
fun PoolMoveSeparator(
        label: String?,
        isUp: Boolean
) {
    // A null or empty label draws nothing at all, lines included, so a pool without labels shows
    // no boundaries.
    if (label?.isNotEmpty() == true) {
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                        .wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceEvenly
        ) {
            // Green-blue marks the promotion line and red marks the relegation line. Lines and
            // text share the color.
            val color = if (isUp) greenyBlue else red
            // Two 0.25 lines flank a 1.0 text slot, so each line takes about a sixth of the row,
            // 0.25 of 1.5. wrapContentWidth centers the text in its slot.
            Divider(
                    modifier = Modifier.weight(0.25f),
                    thickness = 1.dp,
                    color = color)
            // The spaces around the label keep its text off the lines when the slot is narrow.
            Text(
                    text = " $label ",
                    modifier = Modifier
                            .weight(1.0f)
                            .wrapContentWidth(),
                    color = color,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
            )
            Divider(
                    modifier = Modifier.weight(0.25f),
                    thickness = 1.dp,
                    color = color)
        }
    }
}

/**
 * Shared by the empty and ranked layouts, so both start the quiz through the same view-model call.
 */
@Composable
private fun BottomButtons(onQuizButtonClicked: () -> Unit) {
    // Buttons
    ButtonVertical(
            modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = paddingSmall)
                    .defaultMinSize(minHeight = 72.dp),
            iconResourceId = ChampionshipR.drawable.ic_daily_quiz,
            label = stringResource(R.string.coachingScreen_goalsCard_startReviewing_text),
            onClick = onQuizButtonClicked
    )
}

/**
 * The popup for one PoolUpdate. The caller owns showDialog: an outside dismiss and the OK text
 * both set it to false, and nothing here sets it back to true.
 */
@Composable
private fun PoolUpdateDialog(
        fromContext: Context? = null,
        showDialog: MutableState<Boolean>,
        update: ChampionshipDataState.PoolUpdate
) {
    if (showDialog.value) {
        // Turning off platform default width lets largeDialog set the width instead of the system
        // dialog window.
        Dialog(
                onDismissRequest = { showDialog.value = false }, properties = DialogProperties(
                usePlatformDefaultWidth = false
        )
        ) {
            // Dialog content uses the given context when there is one
            CompositionLocalProvider(LocalContext provides (fromContext ?: LocalContext.current)) {
                // The surface takes 90% of the available height. The column's 0.5, 0.4 and 0.1
                // weights split that among image, text and button.
                Surface(
                        modifier = largeDialog(Modifier.fillMaxHeight(0.9f)),
                        shape = AppTheme.cardShape,
                        color = AppTheme.cardBackgroundColor
                ) {
                    Column(
                            horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Image Picture
                        Column(
                                modifier = Modifier.weight(0.5f),
                                verticalArrangement = Arrangement.Bottom,
                                horizontalAlignment = Alignment.Start
                        ) {
                            // As in the empty layout, a 0.2 spacer over a 0.8 image pushes the
                            // picture to the bottom of its half.
                            Spacer(modifier = Modifier.weight(0.2f))
                            MediaImage(
                                    modifier = Modifier
                                            .fillMaxWidth()
                                            .weight(0.8f)
                                            .padding(horizontal = paddingMedium),
                                    mediaId = update.iconMediaId
                            )
                        }
                        // Text
                        Column(
                                modifier = Modifier
                                        .weight(0.4f)
                                        .wrapContentHeight(),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                        ) {
                            // The title is drawn bold above the dimmer, smaller description.
                            Text(
                                    text = update.title,
                                    modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(start = paddingMedium, end = paddingMedium),
                                    textAlign = TextAlign.Center,
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 16.sp
                            )
                            // Padding on all sides separates the description from the title above
                            // and the OK button below.
                            Text(
                                    text = update.description,
                                    modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(
                                                    start = paddingMedium,
                                                    top = paddingSmall,
                                                    end = paddingMedium,
                                                    bottom = paddingMedium
                                            ),
                                    color = colorTextLighter,
                                    textAlign = TextAlign.Center,
                                    fontSize = 14.sp
                            )
                        }

                        // Button
                        TextThemed(
                                modifier = Modifier
                                        .clickable { showDialog.value = false }
                                        .fillMaxWidth()
                                        .weight(0.1f)
                                        .padding(
                                                start = paddingMedium,
                                                end = paddingMedium,
                                                bottom = paddingMedium
                                        ),
                                textAlign = TextAlign.Center,
                                text = stringResource(id = R.string.common_alert_OkButton_text).uppercase(),
                                style = dialogButtonTextStyle
                        )
                    }
                }
            }
        }
    }
}

/**
 * Lists every division, with an optional help note at the end. Like the update popup, it only
 * reads and clears the caller's showDialog.
 */
@Composable
private fun DivisionsListDialog(fromContext: Context? = null, showDialog: MutableState<Boolean>,
        divisions: List<ApiChampionshipDivision>, helpLabel: String?) {
    if (showDialog.value) {
        // Default width is turned off here too so largeDialog controls the size. No height
        // fraction is set, so the dialog fits its content.
        Dialog(
                onDismissRequest = { showDialog.value = false }, properties = DialogProperties(
                usePlatformDefaultWidth = false
        )
        ) {
            // Dialog content uses the given context when there is one
            CompositionLocalProvider(LocalContext provides (fromContext ?: LocalContext.current)) {
                Surface(
                        modifier = largeDialog(Modifier),
                        shape = AppTheme.cardShape,
                        color = AppTheme.cardBackgroundColor
                ) {
                    Column(modifier = Modifier.padding(paddingLarge)) {
                        Text(
                                text = stringResource(id = R.string.championship_divisionHelp_title_text).uppercase(),
                                modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = paddingMedium),
                                fontSize = 18.sp,
                                textAlign = TextAlign.Center,
                        )
                        // One row per division in list order. An empty list leaves just the
                        // heading and the optional help text.
                        divisions.forEach { division ->
                            Row(
                                    modifier = Modifier.padding(vertical = 5.dp),
                                    verticalAlignment = Alignment.CenterVertically
                            ) {
                                MediaImage(
                                        modifier = Modifier
                                                .size(40.dp)
                                                .padding(end = 12.dp),
                                        mediaId = division.icon
                                )
                                // A missing title becomes empty, so the formatted sentence still
                                // builds.
                                val title = division.title ?: ""
                                // The formatted sentence and the title are uppercased the same
                                // way, so the title still matches its copy inside the sentence
                                // passed as the first argument.
                                Text(text = toAnnotatedStringFontBold(
                                        stringResource(R.string.championship_currentDivision_text, title).uppercase(),
                                        title.uppercase()
                                ), fontSize = 18.sp)
                            }
                        }

                        // The help text appears only when it is non-null and not empty.
                        if (helpLabel?.isNotEmpty() == true) {
                            Text(
                                    text = helpLabel,
                                    modifier = Modifier.padding(top = paddingMedium, bottom = paddingSmall),
                                    fontSize = 13.sp,
                                    textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
        }
    }
}
