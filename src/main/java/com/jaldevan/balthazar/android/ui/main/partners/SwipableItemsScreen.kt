/*
 * Shows a stack of image cards that the user swipes right to like or left to dislike, with a
 * title, an animated progress bar and a pair of dislike and like buttons that can also swipe the
 * front card. The main composable pairs each item with a swipe state, reports each swipe through
 * onItemSwiped and reports the front card through onItemVisible. The lists of liked and disliked
 * items come back from the caller and drive the progress bar and the final onSwipeFinished call.
 * Drag distance enlarges the icon of the button on the side being dragged toward. Each card reads
 * only the image's pixel bounds on the IO dispatcher to choose a resize target.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.rememberSwipeableCardState
import com.alexstyl.swipeablecard.swipableCard
import com.jaldevan.balthazar.android.core.utils.toReversedListSafe
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.jaldevan.R
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun SwipableItemsScreen(
    pageTitle: String,
    itemsList: List<ISwipableImageItem>,
    likedItems: List<ISwipableImageItem>,
    dislikedItems: List<ISwipableImageItem>,
    @StringRes likeButtonLabelResId: Int,
    @StringRes dislikeButtonLabelResId: Int,
    onItemSwiped: (isItemLiked: Boolean, swipedItem: ISwipableImageItem) -> Unit,
    onItemVisible: (swipedItem: ISwipableImageItem, position: Int) -> Unit,
    onClose: () -> Unit,
    onSwipeFinished: () -> Unit,
    itemHeaderContent: @Composable ((swipedItem: ISwipableImageItem) -> Unit)? = null
) {
    // the last item of the list is drawn first, so it ends up below the others
    val states = itemsList.toReversedListSafe().map { it to rememberSwipeableCardState() }
    // Coroutine scope tied to this composable, used for button-triggered swipes and for the finish
    // callback.
    val scope = rememberCoroutineScope()
    // Measured width in pixels of the whole layout, set by onGloballyPositioned; it stays 0 until
    // the first layout pass.
    var componentWidth by remember { mutableStateOf(0) }

    // True while the user is dragging a card; it makes the button scale animations instant and
    // hides the current-card marker.
    var isDragging by remember { mutableStateOf(false) }
    // Target fraction of swiped items; progressAnimation eases toward it over 500 ms.
    var progressDisplay by remember { mutableStateOf(0f) }
    val progressAnimation by animateFloatAsState(
        targetValue = progressDisplay,
        animationSpec = tween(500, easing = FastOutSlowInEasing)
    )

    // Scale of the Like and Dislike buttons below the images, following the swipe gesture of the card
    var scaleHeart by remember { mutableStateOf(1f) }
    // While dragging, the duration is 0 so the icon follows the finger at once; after release or a
    // swipe it eases back to 1 over 200 ms.
    val scaleHeartBtnAnimation by animateFloatAsState(
        targetValue = scaleHeart,
        animationSpec = tween(
            durationMillis = if (!isDragging) 200 else 0,
            easing = FastOutSlowInEasing
        )
    )

    var scaleCross by remember { mutableStateOf(1f) }
    val scaleCrossBtnAnimation by animateFloatAsState(
        targetValue = scaleCross,
        animationSpec = tween(
            durationMillis = if (!isDragging) 200 else 0,
            easing = FastOutSlowInEasing
        )
    )

    // Set when a button starts a swipe, so onSwipeMove leaves the button scales alone during that
    // swipe.
    var onSwipeByClickOnButton by remember { mutableStateOf(false) }

    // Back handling: if at least one item was liked, the flow counts as finished; otherwise it is
    // closed.
    fun onDismiss() {
        if (likedItems.isNotEmpty()) {
            onSwipeFinished()
        } else {
            onClose()
        }
    }

    /**
     * Resets the buttons state whenever a card item is swiped, then notifies the swipe
     */
    fun onSwiped(isItemLiked: Boolean, item: ISwipableImageItem) {
        // Clears the button flag, scales and drag state before telling the caller, so the next
        // card starts with both buttons at normal size.
        onSwipeByClickOnButton = false
        scaleCross = 1f
        scaleHeart = 1f
        isDragging = false
        onItemSwiped(isItemLiked, item)
    }

    BackHandler(onBack = {
        onDismiss()
    })

    // Runs again each time either list changes size and recomputes progress from those sizes. For
    // example, 10 items with 3 liked and 2 disliked give 0.5. onSwipeFinished is called once the
    // total reaches the item count, including the case where every item was disliked.
    LaunchedEffect(dislikedItems.size, likedItems.size, {
        progressDisplay = (likedItems.size + dislikedItems.size).toFloat() / itemsList.size.toFloat()
        if (dislikedItems.size >= itemsList.size) {
            // Launched in the composable's scope rather than the effect's, so the call is not
            // cancelled if the effect restarts on a later size change.
            scope.launch {
                onSwipeFinished()
            }
        } else if (likedItems.size + dislikedItems.size >= itemsList.size) {
            scope.launch {
                onSwipeFinished()
            }
        }
    })

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 50.dp)
            .onGloballyPositioned {
                // Stored for the swipe ratio in onSwipeMove.
                componentWidth = it.size.width
            }
    ) {

        val (bottomRef, imageContainerRef, titleRef, progressRef) = createRefs()

        // Empty box pinned to the bottom; it only serves as the lower anchor for the image
        // container.
        Box(
            modifier = Modifier.constrainAs(bottomRef) {
                bottom.linkTo(parent.bottom)
                centerHorizontallyTo(parent)
            }
        ) { }

        Text(
            modifier = Modifier
                .constrainAs(titleRef) {
                    top.linkTo(parent.top, margin = 36.dp)
                    centerHorizontallyTo(parent)
                    width = Dimension.matchParent
                    height = Dimension.wrapContent
                }
                .padding(vertical = paddingLarge),
            text = pageTitle,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )

        Row(
            modifier = Modifier.constrainAs(progressRef) {
                top.linkTo(titleRef.bottom, margin = 36.dp)
                centerHorizontallyTo(parent)
                width = Dimension.matchParent
                height = Dimension.wrapContent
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

        // Card area stretched between the progress bar and the bottom anchor, with cards aligned
        // to its bottom centre.
        Box(
            modifier = Modifier.constrainAs(imageContainerRef) {
                top.linkTo(progressRef.bottom)
                bottom.linkTo(bottomRef.top)
                centerHorizontallyTo(parent)
                width = Dimension.matchParent
                height = Dimension.fillToConstraints
            },
            contentAlignment = Alignment.BottomCenter
        ) {

            // Cards already swiped off (non-null direction) are left out of composition, together
            // with their buttons. Later entries are drawn on top, so the front card is the last
            // unswiped entry.
            states.forEachIndexed { index, (item, swipeCardState) ->
                if (swipeCardState.swipedDirection == null) {

                    Column(
                        modifier = Modifier.background(Color.White),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {

                        // Optional caller content placed above each card inside the same white
                        // column.
                        if (itemHeaderContent != null) {
                            itemHeaderContent.invoke(item)
                        }

                        Spacer(modifier = Modifier.size(20.dp))

                        SwipableItemCard(
                            modifier = Modifier
                                .fillMaxSize()
                                .swipableCard(
                                    state = swipeCardState,
                                    onSwipe = {
                                        onSwiped(swipeCardState.swipedDirection == Direction.Right, item)
                                    },
                                    onSwipeMove = {
                                        if (!onSwipeByClickOnButton) {
                                            // The ratio is the horizontal offset as a share of the
                                            // layout width. For example, with width 1000 and
                                            // offsetX -300, the ratio is 0.3, so the cross grows
                                            // to 1.3 and the heart resets to 1. A zero width gives
                                            // ratio 0, so nothing grows before layout.
                                            isDragging = true
                                            val offsetX = swipeCardState.offset.value.x
                                            val ratio = if (componentWidth > 0) abs(offsetX) / componentWidth else 0f
                                            if (offsetX < 0f) {
                                                scaleCross = 1f + ratio
                                                scaleHeart = 1f
                                            } else {
                                                scaleHeart = 1f + ratio
                                                scaleCross = 1f
                                            }
                                        }
                                    },
                                    onSwipeStart = { },
                                    onSwipeCancel = {
                                        scaleCross = 1f
                                        scaleHeart = 1f
                                        isDragging = false
                                    },
                                    blockedDirections = listOf(Direction.Down, Direction.Up)
                                ),
                            item = item,
                            isCurrentShowing = (swipeCardState == states.toReversedListSafe().firstOrNull {
                                it.second.offset.value == Offset(0f, 0f)
                            }?.second) && !isDragging,
                            onItemVisible = { onItemVisible(item, states.lastIndex - index) }
                        )
                    }

                    // A button row is composed for every unswiped card and pushed 40 dp down. The
                    // row composed last sits on top and belongs to the front card.
                    Row(
                        modifier = Modifier
                            .height(IntrinsicSize.Max)
                            .offset(y = 40.dp),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Spacer(modifier = Modifier.weight(0.2f))

                        SwipeButton(
                            modifier = Modifier
                                .weight(1f),
                            imageId = R.drawable.ic_dismiss,
                            buttonLabelResId = dislikeButtonLabelResId,
                            scaleBtnAnimation = scaleCrossBtnAnimation,
                            onBtnClick = {
                                scope.launch {
                                    // Set before the animated swipe so movement callbacks during
                                    // it do not change the scales. The item is reported only after
                                    // swipe returns.
                                    onSwipeByClickOnButton = true
                                    swipeCardState.swipe(Direction.Left)
                                    onSwiped(false, item)
                                }
                            })

                        Spacer(modifier = Modifier.width(paddingMedium))

                        SwipeButton(
                            modifier = Modifier
                                .weight(1f),
                            imageId = R.drawable.ic_heart,
                            buttonLabelResId = likeButtonLabelResId,
                            scaleBtnAnimation = scaleHeartBtnAnimation,
                            onBtnClick = {
                                scope.launch {
                                    // Same order as the dislike button, but swiping right and
                                    // reporting the item as liked.
                                    onSwipeByClickOnButton = true
                                    swipeCardState.swipe(Direction.Right)
                                    onSwiped(true, item)
                                }
                            })

                        Spacer(modifier = Modifier.weight(0.2f))
                    }
                }
            }
        }
    }
}

@Composable
fun SwipeButton(
    modifier: Modifier,
    @DrawableRes imageId: Int,
    @StringRes buttonLabelResId: Int,
    scaleBtnAnimation: Float,
    onBtnClick: () -> Unit
) {
    // Styling is chosen by comparing the drawable with the heart icon. Any other drawable gets the
    // dislike colours and sizes.
    val isHeartButtonDisplay = imageId == R.drawable.ic_heart

    CardView(
        onClick = onBtnClick,
        modifier = modifier
            .fillMaxHeight()
            .defaultMinSize(
                minHeight = 60.dp
            ),
        shape = RoundedCornerShape(15.dp),
        cardBackgroundColor = if (!isHeartButtonDisplay) Color(0xFFFFC7C7) else Color(0xFFBEF4EA),
        contentVerticalArrangement = Arrangement.Top,
        contentHorizontalAlignment = Alignment.CenterHorizontally
    ) {

        Spacer(Modifier.size(if (!isHeartButtonDisplay) 14.dp else 12.dp))

        // The drag scale is clamped to the range 1 to 2.5. A ratio of 1.8, for example, draws at
        // 2.5, and anything below 1 draws at 1.
        Icon(
            painter = painterResource(id = imageId),
            contentDescription = null,
            modifier = Modifier
                .size(if (!isHeartButtonDisplay) 16.dp else 18.dp)
                .graphicsLayer(
                    scaleX = maxOf(1f, minOf(2.5f, scaleBtnAnimation)),
                    scaleY = maxOf(1f, minOf(2.5f, scaleBtnAnimation))
                )
            ,
            tint = if (!isHeartButtonDisplay) Color(0xFFFF6363) else Color(0xFF4AE2C4),
        )

        Spacer(Modifier.size(6.dp))

        // The label takes the remaining height, up to two centred lines, so both buttons keep the
        // same shape when one label wraps.
        Box(
            modifier = Modifier.weight(1f, true),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = buttonLabelResId),
                fontSize = 13.sp,
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center,
                maxLines = 2
            )
        }

        Spacer(Modifier.size(10.dp))
    }
}

@Composable
private fun SwipableItemCard(
    modifier: Modifier,
    item: ISwipableImageItem?,
    isCurrentShowing: Boolean,
    onItemVisible: () -> Unit
) {
    val context = LocalContext.current
    // showCard picks the appear animation duration: 0 before the card is first marked visible, 250
    // ms after.
    var showCard by remember { mutableStateOf(false) }
    var scale by remember { mutableStateOf(0f) }
    val scaleAnimation by animateFloatAsState(
        targetValue = scale,
        animationSpec = tween(
            durationMillis = if (showCard) 250 else 0,
            easing = LinearEasing
        )
    )

    // Détecte quand l'élément devient visible dans le swiper
    var currentItem by rememberSaveable { mutableStateOf<ISwipableImageItem?>(null) }
    // Runs when the card becomes, or stops being, the current one. The saved currentItem keeps the
    // appear animation and onItemVisible from repeating for the same item. The writes to 0 and
    // false are overwritten before the next composition, so the card grows to scale 1 with a 250
    // ms linear tween.
    LaunchedEffect(isCurrentShowing) {
        if (isCurrentShowing && currentItem != item) {
            currentItem = item
            showCard = false
            scale = 0f
            showCard = true
            scale = 1f
            onItemVisible()
        }
    }

    // Pixel size of the full image, or null until it has been read. Until then, no resize target
    // is passed.
    var imageSize: Pair<Int, Int>? by remember { mutableStateOf(null) }
    val imageMedia = item?.fullImageMediaFile
    // Keyed on the media file, so the bounds are read again only when the file changes. The read
    // runs on the IO dispatcher to keep disk access off the main thread.
    LaunchedEffect(imageMedia?.mediaFile) {
        val imageFile = imageMedia?.mediaFile
        if (imageFile != null) {
            withContext(Dispatchers.IO) {
                imageSize = getImageSize(imageFile)
            }
        }
    }

    // The whole card, image included, is scaled by the appear animation, starting from 0 so the
    // card is hidden until it becomes current.
    Row(
        modifier = modifier
            .fillMaxSize()
            .scale(scaleAnimation), // scale the card
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        item?.fullImageMediaFile?.let {
            MediaImage(
                modifier = Modifier
                    .fillMaxSize(),
                mediaWithFile = it,
                resizeToTargetWidth = if (imageSize != null) (imageSize!!.first * 0.9).toInt() else null,
                resizeToTargetHeight = if (imageSize != null) (imageSize!!.second * 0.9).toInt() else null,
            )
        }
    }
}

private fun getImageSize(file: File?): Pair<Int, Int>? {
    if (file == null) return null
    // With inJustDecodeBounds, only the header is parsed and no bitmap is allocated. The width and
    // height are written into options.
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }
    BitmapFactory.decodeFile(file.absolutePath, options)
    // Returns whatever the bounds pass wrote into outWidth and outHeight. The platform sets these
    // to -1 when the file cannot be decoded.
    return Pair(options.outWidth, options.outHeight)
}
