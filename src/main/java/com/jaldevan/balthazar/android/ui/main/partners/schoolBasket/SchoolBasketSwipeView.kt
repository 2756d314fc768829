/*
 * Shows a deck of sponsor cards from the view model that the user decides on one at a time, either
 * by swiping horizontally or by tapping the cross and heart buttons drawn under each card. Every
 * decision, whether from a gesture, a button or a campus picked in the bottom sheet, goes through
 * the local onSwiped, which reports it to the view model, advances the progress bar and, once
 * every sponsor has a decision, closes or opens the contact dialog after 500 ms. The flag
 * onSwipeByClickOnButton is shared by the button, sheet and gesture paths so that a swipe started
 * in code is not reported twice. SponsorCard keeps each card scaled to zero until it becomes the
 * top card, then grows it in and tells the view model it is visible.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.rememberSwipeableCardState
import com.alexstyl.swipeablecard.swipableCard
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorDomain
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.core.utils.toReversedListSafe
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.dpToPx
import com.jaldevan.balthazar.android.ui.main.partners.SwipeButton
import com.jaldevan.balthazar.android.ui.main.partners.components.SponsorInfoFormationPickerBottomSheetView
import com.jaldevan.jaldevan.R
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SchoolBasketSwipeView(
    viewModel: SchoolBasketViewModel,
    onClose: () -> Unit,
    showContactDialog: () -> Unit
) {

    // Remembering the view model's state object and reading it through a delegate makes this
    // composable recompose whenever the sponsors change.
    val mapSponsors by remember { viewModel.mapSponsors }
    // Each card's swipe state is remembered by its position in this map call, so it stays tied to
    // an index rather than to a sponsor; the Box draws later entries above earlier ones, so the
    // order here sets which card is on top.
    val states = mapSponsors.toReversedListSafe().map { it to rememberSwipeableCardState() }

    val likedSponsorInfos by remember { viewModel.likedSponsorInfos }
    val unlikedSponsorInfos by remember { viewModel.unlikedSponsorInfos }

    val scope = rememberCoroutineScope()

    // Sponsor info bottom sheet
    var showSponsorInfoBottomSheet by remember { mutableStateOf<SponsorInfoWithMedias?>(null) }

    // True only while a finger drag moves the card; it sets the button scale animations to 0 ms so
    // they follow the finger, and it keeps every card from counting as current.
    var onDragging by remember { mutableStateOf(false) }

    // Fraction of sponsors decided, from 0 to 1, animated over 500 ms for the progress bar.
    var currentProgress by remember { mutableStateOf(0f) }
    val progressAnimation by animateFloatAsState(
        targetValue = currentProgress,
        animationSpec = tween(
            durationMillis = 500,
            easing = FastOutSlowInEasing
        )
    )

    // For heart button's animation
    var scaleHeartBtn by remember { mutableStateOf(1f) }
    // While dragging, the duration is 0, so the scale jumps straight to the value computed from
    // the drag offset; on release it eases back to 1 over 200 ms.
    val scaleHeartBtnAnimation by animateFloatAsState(
        targetValue = scaleHeartBtn,
        animationSpec = tween(
            durationMillis = if (!onDragging) 200 else 0,
            easing = FastOutSlowInEasing
        )
    )

    // For cross button's animation
    var scaleCrossBtn by remember { mutableStateOf(1f) }
    // Same timing rule as the heart button, driven by left drags instead of right ones.
    val scaleCrossBtnAnimation by animateFloatAsState(
        targetValue = scaleCrossBtn,
        animationSpec = tween(
            durationMillis = if (!onDragging) 200 else 0,
            easing = FastOutSlowInEasing
        )
    )

    // Width of the whole layout in pixels, set by onGloballyPositioned; it stays 0 until the first
    // layout pass, which is why the drag handler checks it before dividing.
    var componentWidth by remember { mutableStateOf(0) }

    // We need to know which swipe event is to be consumed
    var onSwipeByClickOnButton by remember { mutableStateOf(false) }

    // Used by both the system back press and the close button: the view model is told first, then
    // the contact dialog opens if at least one sponsor was liked, otherwise the screen closes.
    fun onDismiss() {
        viewModel.onDismiss()
        if (likedSponsorInfos.isNotEmpty())
            showContactDialog()
        else
            onClose()
    }

    // Single place where a decision is recorded. It first clears the button flag and the drag
    // scaling, then picks the campus list: the one passed from the picker if any, else the
    // sponsor's own list when it is not empty, else null.
    fun onSwiped(
        liked: Boolean,
        sponsorInfo: SponsorInfoWithMedias?,
        campusList: List<SponsorCampus>? = null
    ) {
        onSwipeByClickOnButton = false
        scaleCrossBtn = 1f
        scaleHeartBtn = 1f
        onDragging = false
        val selectedCampusList = campusList
            ?: if (!sponsorInfo?.sponsorInfo?.campusList.isNullOrEmpty()) sponsorInfo?.sponsorInfo?.campusList else null
        sponsorInfo?.let { viewModel.onSwipedSponsorInfo(liked, it, selectedCampusList) }
        // Decided count over total; e.g. 2 liked and 1 unliked out of 4 sponsors gives 0.75.
        currentProgress = (likedSponsorInfos.size + unlikedSponsorInfos.size).toFloat() / mapSponsors.size
        // With 4 sponsors, 4 unliked closes the screen, while 1 liked and 3 unliked opens the
        // contact dialog; the 500 ms delay matches the progress bar's animation time.
        if (unlikedSponsorInfos.size >= mapSponsors.size) {
            // Every sponsor was disliked: nothing to send, just leave
            scope.launch {
                delay(500)
                onClose()
            }
        } else if (likedSponsorInfos.size + unlikedSponsorInfos.size >= mapSponsors.size) {
            scope.launch {
                delay(500)
                showContactDialog()
            }
        }
    }

    // Back press takes the same exit path as the close button.
    BackHandler {
        onDismiss()
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = paddingMedium)
            .onGloballyPositioned {
                componentWidth = it.size.width
            }
    ) {
        // Four references: the full-size background, the card area, the title and the progress
        // row.
        val (background, cardsLayout, swipeTitle, progressLayout) = createRefs()

        // Background fills the whole parent and supplies the close button, which runs onDismiss;
        // it is given no content.
        BackgroundCardWithCloseButton(
            Modifier.constrainAs(background) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            },
            { onDismiss() }
        ) {
        }

        Text(
            text = stringResource(id = R.string.schoolBasketScreen_header_label_text),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            modifier = Modifier
                .constrainAs(swipeTitle) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .padding(vertical = paddingLarge)
        )

        // Progress row sits under the title and is stretched to the parent's width.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.constrainAs(progressLayout) {
                top.linkTo(swipeTitle.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            }
        ) {
            RoundedLinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                progress = progressAnimation,
                progressColor = AppTheme.alternateColor,
                backgroundColor = AppTheme.alternateLightColor,
                height = 9.dp
            )

        }

        // Card area spans from under the progress bar to the bottom of the background, with its
        // content aligned to the bottom center.
        Box(
            contentAlignment = Alignment.BottomCenter,
            modifier = Modifier.constrainAs(cardsLayout) {
                top.linkTo(progressLayout.bottom)
                bottom.linkTo(background.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
                height = Dimension.fillToConstraints
            }
        ) {


            states.forEach {
                val item = it.first
                val swipeableCardState = it.second

                // Cards with a swipe direction are left out of the composition, so only undecided
                // cards and their button rows are drawn. Every remaining card draws its own button
                // row in this same Box, so the rows overlap and the last one drawn is on top. The
                // column's bottom padding keeps the card clear of that bottom-aligned row.
                if (swipeableCardState.swipedDirection == null) {
                    // Card content
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                        modifier = Modifier
                            .padding(bottom = 62.dp + paddingLarge)
                            .padding(horizontal = paddingLarge)
                            .background(Color.White)
                    ) {
                        // Sponsor domains header
                        SponsorDomains(
                            modifier = Modifier,
                            item.sponsorInfo?.domains,
                        )

                        // A card counts as current when it is the first entry, walking back from
                        // the last-drawn card, whose offset is still zero, and only while no drag
                        // is under way. Only up and down swipes are blocked.
                        SponsorCard(
                            Modifier
                                .fillMaxSize()
                                .padding(top = paddingMedium)
                                .swipableCard(
                                    state = swipeableCardState,
                                    { direction ->
                                        if (!onSwipeByClickOnButton) {
                                            // Button and sheet paths set onSwipeByClickOnButton
                                            // and call onSwiped themselves after the swipe, so
                                            // this gesture callback skips them; a right swipe
                                            // means liked, any other allowed direction means
                                            // unliked.
                                            onSwiped(direction == Direction.Right, item)
                                        }
                                    },
                                    {
                                        // Grows the button matching the drag side
                                        if (!onSwipeByClickOnButton && componentWidth > 0) {
                                            // Drag offset over layout width gives the scale; e.g.
                                            // +150 px on a 600 px layout gives a ratio of 0.25, so
                                            // the heart scales to 1.25 and the cross stays at 1,
                                            // while -300 px scales the cross to 1.5.
                                            onDragging = true
                                            val ratio = swipeableCardState.offset.value.x / componentWidth
                                            scaleHeartBtn = if (ratio > 0) 1f + ratio else 1f
                                            scaleCrossBtn = if (ratio < 0) 1f - ratio else 1f
                                        }
                                    },
                                    {
                                        // Opens the campus picker sheet for this card's sponsor.
                                        showSponsorInfoBottomSheet = item
                                    },
                                    {
                                        // Puts both buttons back to normal size and ends the
                                        // dragging state.
                                        scaleCrossBtn = 1f
                                        scaleHeartBtn = 1f
                                        onDragging = false
                                    },
                                    blockedDirections = listOf(Direction.Down, Direction.Up),
                                ),
                            item,
                            isCurrentShowing = states.toReversedListSafe()
                                .firstOrNull { pair -> pair.second.offset.value == Offset.Zero }
                                ?.second == swipeableCardState && !onDragging,
                            onItemVisible = {
                                viewModel.onItemVisible(item)
                            }
                        )
                    }

                    // Buttons
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier
                            .height(IntrinsicSize.Max)
                    ) {
                        // Equal 0.2 weight spacers on both sides, with weight 1 for each button,
                        // keep the pair centered and the same width.
                        Spacer(modifier = Modifier.weight(0.2f))

                        // The flag is set before the swipe so the card's own swipe callback
                        // ignores it; swipe suspends until the card has moved away, and only then
                        // is the dislike recorded.
                        SwipeButton(
                            modifier = Modifier.weight(1f),
                            imageId = R.drawable.ic_dismiss,
                            buttonLabelResId = R.string.schoolBasketScreen_dislike_button,
                            scaleBtnAnimation = scaleCrossBtnAnimation,
                            onBtnClick = {
                                onSwipeByClickOnButton = true
                                scope.launch {
                                    swipeableCardState.swipe(Direction.Left)
                                    onSwiped(false, item)
                                }
                            },
                        )

                        Spacer(modifier = Modifier.width(paddingMedium))

                        // A sponsor with campuses opens the picker instead of swiping, and the
                        // like is recorded when a campus is chosen; otherwise it swipes right and
                        // records the like like the cross button does.
                        SwipeButton(
                            modifier = Modifier.weight(1f),
                            imageId = R.drawable.ic_heart,
                            buttonLabelResId = R.string.schoolBasketScreen_like_button,
                            scaleBtnAnimation = scaleHeartBtnAnimation,
                            onBtnClick = {
                                if (!item.sponsorInfo?.campusList.isNullOrEmpty()) {
                                    showSponsorInfoBottomSheet = item
                                } else {
                                    onSwipeByClickOnButton = true
                                    scope.launch {
                                        swipeableCardState.swipe(Direction.Right)
                                        onSwiped(true, item)
                                    }
                                }
                            },
                        )

                        Spacer(modifier = Modifier.weight(0.2f))
                    }


                }


            }

        }
    }
    // Sponsor info select formation bottom sheet
    showSponsorInfoBottomSheet?.let { sponsorInfoWithMedias ->
        SponsorInfoFormationPickerBottomSheetView(
            sponsorInfoId = sponsorInfoWithMedias.sponsorInfo?.id,
            campusList = sponsorInfoWithMedias.sponsorInfo?.campusList ?: listOf(),
            sponsorLeadEngagmentType = SponsorLeadEngagmentType.SCHOOL_BASKET,
            baseViewModel = viewModel,
            onItemSelected = { campus, _ ->
                showSponsorInfoBottomSheet?.let { selectedSponsorInfo ->
                    scope.launch {
                        // The sheet state is cleared right after this coroutine starts, so the
                        // sponsor is held in the captured selectedSponsorInfo. Its card state is
                        // found by equality, swiped right, then recorded with the chosen campus as
                        // a one-item list; a null campus passes null, so onSwiped falls back to
                        // the sponsor's own campus list.
                        onSwipeByClickOnButton = true
                        states.firstOrNull { pair -> pair.first == selectedSponsorInfo }
                            ?.second
                            ?.swipe(Direction.Right)
                        onSwiped(true, selectedSponsorInfo, campus?.let { listOf(it) })
                    }
                }
                showSponsorInfoBottomSheet = null
            },
            onDismiss = {
                showSponsorInfoBottomSheet = null
            }
        )
    }
}

/**
 * Shows up to three domain names as white text on colored pill-shaped chips in a row that wraps,
 * with 6 dp between chips both across and down.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SponsorDomains(
    modifier: Modifier,
    domains: List<SponsorDomain>?
) {

    val ROW_SPACING = 6.dp

    // Top padding is added only when there are domains, so an empty header takes no space above
    // the card.
    val modifierForDomainsList = if (!domains.isNullOrEmpty())
        modifier.then(Modifier.padding(top = paddingLarge))
    else
        modifier.then(Modifier)

    FlowRow(
        modifierForDomainsList,
        horizontalArrangement = Arrangement.spacedBy(ROW_SPACING),
        verticalArrangement = Arrangement.spacedBy(ROW_SPACING),
    ) {

        domains?.take(3)?.forEach {
            Box(
                Modifier
                    .background(AppTheme.alternateColor, shape = CircleShape)
                    .padding(horizontal = paddingMedium, vertical = paddingSmall),
                contentAlignment = Alignment.Center
            ) {
                // A domain with a null name still gets a chip, with empty text.
                Text(
                    text = it.name ?: "",
                    color = Color.White,
                    fontSize = 10.sp
                )
            }
        }

    }

}

/**
 * Draws the sponsor's school basket image, scaled by scaleAnimation. Scale starts at 0, so cards
 * below the top stay hidden until they become current.
 */
@Composable
private fun SponsorCard(
    modifier: Modifier,
    sponsorInfo: SponsorInfoWithMedias?,
    isCurrentShowing: Boolean,
    onItemVisible: () -> Unit
) {
    val context = LocalContext.current

    var animated by remember { mutableStateOf(false) }
    var scale by remember { mutableStateOf(0f) }
    val scaleAnimation by animateFloatAsState(
        targetValue = scale,
        animationSpec = tween(
            durationMillis = if (animated) 250 else 0,
            easing = LinearEasing
        )
    )

    var currentSponsorInfo by rememberSaveable { mutableStateOf<SponsorInfoWithMedias?>(null) }
    // Reruns each time isCurrentShowing changes, but acts only when the card is current and holds
    // a sponsor different from the one last handled. The card then grows from 0 to full size over
    // 250 ms and onItemVisible is called once for that sponsor.
    LaunchedEffect(isCurrentShowing) {
        if (isCurrentShowing && currentSponsorInfo != sponsorInfo) {
            currentSponsorInfo = sponsorInfo
            animated = false
            scale = 0f
            animated = true
            scale = 1f
            onItemVisible.invoke()
        }
    }

    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
        modifier = modifier
            .fillMaxSize()
            .scale(scaleAnimation)

    ) {
        // When the media has a file, its pixel size is read and 90% of it is passed as the resize
        // target; e.g. 1000 x 800 becomes 900 x 720. Without a file both stay null and no target
        // size is given.
        sponsorInfo?.schoolBasketMediaFile?.let { media ->
            var (x, y) = Pair<Int?, Int?>(null, null)
            media.mediaFile?.let {
                val sizeXY = getImageSize(it)
                x = sizeXY.first
                y = sizeXY.second
            }


            MediaImage(
                modifier = Modifier.fillMaxSize(),
                mediaWithFile = media,
                resizeToTargetWidth = x?.let {( it * 0.9).toInt() },
                resizeToTargetHeight = y?.let { ( it * 0.9).toInt() },
                picassoTransformations = *arrayOf(ImageTransformations.roundedCornersTransformation(dpToPx(context, 8f)))
            )
        }

    }
}
/**
 * With inJustDecodeBounds, BitmapFactory reads only the image header and fills in outWidth and
 * outHeight without allocating a bitmap; if the file cannot be decoded, both are -1. The result is
 * returned as width to height.
 */
private fun getImageSize(file: File) : Pair<Int, Int> {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(file.absolutePath, options)
    val imageHeight = options.outHeight
    val imageWidth = options.outWidth
    return imageWidth to imageHeight
}
