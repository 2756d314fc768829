/*
 * Shows one assessment of a planning. The activity reads the assessment id from its starting
 * intent and passes it, with its view model and a finish callback, to PlanningDetailScreen. The
 * screen asks the view model to load that assessment on every resume and shows a loader while the
 * state is Loading. Once loaded, it lays out a toolbar band, a scrolling column of CardChapter
 * items, and an assessment card that floats over the top of that column. The card's measured
 * bottom is stored in displayAssessmentHeight and sizes a spacer at the top of the column, and
 * confirming the dialog removes the assessment through the view model and closes the activity.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.detail

import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import androidx.activity.viewModels
import android.os.Bundle
import android.content.Intent
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.Lifecycle

import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.balthazar.android.ui.main.foryou.planning.CardDisplayAssessment

/**
 * Renders the detail screen from viewModel.dataState; recomposes when the view model's state,
 * expanded chapter or dialog flag change.
 */
@Composable
fun PlanningDetailScreen(
    viewModel: PlanningDetailViewModel,
    assessmentId: String?,
    finish: () -> Unit
) {
    // Reloading on ON_RESUME rather than once means the assessment and chapter progressions are
    // fetched again whenever the user comes back to this screen, not only on first display.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                viewModel.loadAssessment(assessmentId)
            }
            else -> {}
        }
    }

    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    // Collects each chapter card's window y position keyed by chapter id; the map is replaced, not
    // mutated, on every update so the state holder sees a new value.
    val positionCards = rememberSaveable { mutableStateOf<Map<String, Int>>(mutableMapOf()) }
    // Captures the view model's dialog flag object once; reading its value further down ties this
    // composable's recomposition to that flag.
    val showConfirmLeaveFamilyDialog = remember { viewModel.showConfirmLeaveFamilyDialog}
    // Provisional spacer height of 90dp in pixels, used until the assessment card has been
    // measured and its real bottom written here.
    val displayAssessmentHeight = remember { mutableStateOf(90.asPx) }

    val dataState = viewModel.dataState
    when (dataState) {
        is PlanningUIDetailDataState.Loading -> {
            ScreenLoading()
        }
        is PlanningUIDetailDataState.PlanningDataLoaded -> {
            ConstraintLayout(modifier = Modifier) {
                // Plain number of dp, used both as 50.dp for drawing and as 50.asPx when
                // subtracting from pixel positions, so the two stay in step.
                val toolbarHeight = 50

                // Three references: the toolbar band, the floating assessment card and the chapter
                // column.
                val (toolbarRef, displayAssessmentRef, chaptersRef) = createRefs()

                // Toolbar customisée
                Box(
                    modifier = Modifier
                        .constrainAs(toolbarRef) {
                            // Pinned to the top; the assessment card is pinned there too, so the
                            // card sits over this band instead of below it.
                            top.linkTo(parent.top)
                        }
                        .height(toolbarHeight.dp)
                        .fillMaxWidth()
                        .background(
                            AppThemeManager.getToolbarBackgroundComposeColorForContext(
                                context
                            ), RoundedCornerShape(
                                topStart = 0.dp,
                                topEnd = 0.dp,
                                bottomStart = 22.dp,
                                bottomEnd = 22.dp
                            )
                        )
                )

                // Liste des chapitres associés à l'évaluation

                Column(modifier = Modifier
                    .constrainAs(chaptersRef) {
                        // The column fills the space between the toolbar's bottom and the screen
                        // bottom, so its scroll area starts under the toolbar.
                        top.linkTo(toolbarRef.bottom)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                        start.linkTo(parent.start)
                    }
                    .verticalScroll(scrollState)
                ) {
                    // Pushes the first chapter below the floating card. Example: card at y = 18px
                    // with height 400px, density 3 so the toolbar is 150px: 18 + 400 − 150 =
                    // 268px, about 89dp of spacer.
                    Spacer(modifier = Modifier.height(pxToDp(displayAssessmentHeight.value)))

                    // The zero-based index is passed so the card can label itself with index + 1.
                    dataState.chapters.forEachIndexed { index, chapterProgression ->
                        CardChapter(
                            index = index,
                            chapterTitle = chapterProgression.chapter.title,
                            progressionQuizz = chapterProgression.progression,
                            onChapterClicked = {
                                // Appel de la fonction déclenchée par le ViewModel
                                viewModel.onChapterClicked(chapterProgression.chapter.id)
                            },
                            isExpanded = viewModel.expandedChapterId == chapterProgression.chapter.id,
                            modifier = Modifier
                                .padding(top = 6.dp)
                                .onGloballyPositioned { coordinates ->
                                    // Detection de la position de la carte chapitre.
                                    chapterProgression.chapter.id?.let {
                                        // Adding a single-entry map overwrites any earlier
                                        // position for the same id, so each chapter keeps only its
                                        // latest y; chapters with a null id are never recorded.
                                        positionCards.value = positionCards.value + mapOf(
                                            it to coordinates.positionInWindow().y.toInt()
                                        )
                                    }
                                }
                        )
                    }

                    // Leaves 60dp of scroll room after the last chapter so it can be scrolled
                    // fully into view.
                    Spacer(modifier = Modifier.height(60.dp))
                }

                // Carte indiquant l'évaluation (durée/statut/progression/liste chapitres...)
                CardDisplayAssessment(
                    planningEvalUIState = dataState.planningEvalState,
                    modifier = Modifier
                        .padding(start = paddingScreen, end = paddingScreen)
                        .supportWideScreen()
                        .padding(top = 6.dp)
                        .constrainAs(displayAssessmentRef) {
                            // Declared after the column, so it is drawn over it; it is not inside
                            // the scrolling column, so chapters scroll beneath it while it stays
                            // fixed.
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        } // Sert à calculer cette position afin d'envoyer le padding à la Column de chapitres pour qu'il puisse laisser un espace sous cette carte à l'affichage des premiers chapitres
                        .onGloballyPositioned { coordinates ->
                            // Detection de la position par rapport au haut de l'écran.
                            val y = coordinates.positionInParent().y.toInt()
                            // Because the assessment card floats over the chapter column, the
                            // column needs a top spacer tall enough to push the first chapter
                            // below it. The column starts under the toolbar, so this stores the
                            // card's bottom in the layout minus the toolbar height, converted
                            // from dp to pixels as the toolbar is drawn at 50.dp.
                            displayAssessmentHeight.value = y + coordinates.size.height - toolbarHeight.asPx
                        }
                )
            }
        }


    }

    // Evaluated outside the dataState branch, so the dialog can appear whatever the loading state.
    if (showConfirmLeaveFamilyDialog.value) {
        // Receives the view model's flag object itself, so the dialog can hide by changing that
        // shared state.
        SimpleDialog(
            fromContext = context,
            showDialog = viewModel.showConfirmLeaveFamilyDialog,
            message = stringResource(com.jaldevan.jaldevan.R.string.forYou_assessments_detail_delete_message),
            cancelButtonLabel = stringResource(com.jaldevan.jaldevan.R.string.common_alert_cancelButton_text),
            confirmButtonLabel = stringResource(com.jaldevan.jaldevan.R.string.common_delete),
            onConfirmButtonClicked = {
                viewModel.removeAssessment()
                finish()
            }
        )
    }
}

/**
 * Converti une Int en pixels en valeur Dp.
 */
@Composable
fun PixelToDp(pixelSize: Int): Dp {
    // Uses the current screen density, e.g. 300px at density 3.0 gives 100dp.
    val density = LocalDensity.current
    with(density) { return pixelSize.toDp() }
}

/**
 * Composable pour affichage un chapitre relatif à l'évaluation
 */
@Composable
internal fun CardChapter(
    index: Int,
    chapterTitle: String?,
    progressionQuizz: Float,
    onChapterClicked:() -> Unit,
    isExpanded: Boolean,
    modifier: Modifier
) {
    // The caller's modifier already carries a 6dp top padding, so with the one added here cards
    // are separated by 12dp.
    CardView(
        onClick = { onChapterClicked() },
        modifier = modifier
            .padding(start = paddingScreen, end = paddingScreen)
            .supportWideScreen()
            .padding(top = 6.dp)
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1 gives the text column all the width left after the arrow icon.
            Column(modifier = Modifier.weight(1f)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(2.dp),
                    verticalAlignment = Alignment.Top
                )
                {
                    // Shows the one-based chapter number, e.g. index 0 is labelled with 1.
                    Text(
                        text = stringResource(
                            com.jaldevan.jaldevan.R.string.forYou_assessments_chapterNumber,
                            index + 1
                        ),
                        color = AppTheme.alternateColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // A null title renders as empty text; weight 1 lets long titles wrap within
                    // the remaining width instead of pushing the number label.
                    Text(
                        text = chapterTitle ?: "",
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 6.dp),
                        color = colorTextDefault,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                }

                // Affichage de la progression du chapitre.
                if (progressionQuizz > 0f) {
                    // Only built when some progress exists, so a chapter at 0 shows no bar at all.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Weights 4 and 1 split the row so the bar takes four fifths of the width
                        // and the spacer the last fifth.
                        RoundedLinearProgressIndicator(
                            modifier = Modifier
                                .weight(4f)
                                .padding(
                                    top = paddingMedium,
                                    bottom = 6.dp
                                ),
                            progress = progressionQuizz,
                            progressColor = AppTheme.alternateColor,
                            backgroundColor = AppTheme.cardBorderColor,
                            height = 8.dp,
                        )
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }

            // Flèche permettant de déplier la carte.
            val iconRotation = if (isExpanded) 360f else 270f
            // Expanded uses 360°, which draws the icon in its own orientation; collapsed uses
            // 270°, a quarter turn counter-clockwise.
            Icon(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_arrow_down),
                contentDescription = null,
                modifier = Modifier
                    .size(25.dp)
                    .padding(start = 8.dp)
                    .rotate(iconRotation),
                tint =  AppTheme.buttonIconColor
            )
        }
    }
}

/**
 * One assessment of the planning with its chapters' progression.
 */
class PlanningDetailActivity : BaseComposeActivity() {

    /**
     * The extra key is private, so getStartingIntent is the only shown way to pass an assessment
     * id in.
     */
    companion object {
        private const val EXTRA_ASSESSMENT_ID = "EXTRA_ASSESSMENT_ID"

        /**
         * A null id is still put in the extra; getStringExtra then returns null and the screen
         * passes that null on to loadAssessment.
         */
        fun getStartingIntent(context: Context, assessmentId: String?): Intent =
            Intent(context, PlanningDetailActivity::class.java).putExtra(EXTRA_ASSESSMENT_ID, assessmentId)
    }

    /**
     * The activity-scoped view model is built by PlanningViewModelsFactory and lives across
     * configuration changes, so loaded data and dialog state survive rotation.
     */
    private val viewModel: PlanningDetailViewModel by viewModels { PlanningViewModelsFactory() }

    /**
     * super.onCreate must run before the content is set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithoutToolbar(viewModel) {
            // The finish lambda lets the screen close this activity after confirming removal.
            PlanningDetailScreen(
                viewModel = viewModel,
                assessmentId = intent?.getStringExtra(EXTRA_ASSESSMENT_ID),
                finish = { finish() }
            )
        }
    }
}
