/*
 * Renders a preview of a locked category: a loading indicator until the view model's UI state is
 * Done, then an optional header of selling points, one card per section, an optional banner ad and
 * a subscribe button. Taps on a section card or its thumbnails either go to the view model or open
 * a bottom sheet that explains that kind of content. The only local state shared between the list
 * and the sheet is selectedSection: a click sets it, and dismissing the sheet clears it. Inside
 * the sheet, a flashcard image flips between two faces using a rotation value and an
 * animation-finished callback. Colours for icons and sheet labels come from getBackgroundColor,
 * keyed by the section's children type.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.lockedContentPreview

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.jaldevan.balthazar.android.content.model.CategoryChildrenType
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadBottomSheet
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorCardBorder
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorGreenVeryLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorOrangeNomadLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorPastel3
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorPastel4
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorRedLight
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorVioletSelection
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.jaldevan.R
import com.jaldevan.balthazar.android.R as AppR

/**
 * Entry composable for the screen. It takes the category to preview and a view model built by
 * CourseAndQuizViewModelsFactory unless a caller passes one in.
 */
@Composable
fun CategoryLockedContentPreviewScreen(
    viewModel: CategoryLockedContentPreviewViewModel = viewModel(
        factory = CourseAndQuizViewModelsFactory()
    ),
    categoryId: String?
) {
    // Called directly in the body, so it runs again on every recomposition of this function,
    // before any content is emitted.
    viewModel.observeCommonStates()

    // Keyed on Unit, so loadData runs once each time the screen enters composition. A
    // recomposition with a different categoryId does not reload the data.
    LaunchedEffect(Unit) {
        viewModel.loadData(categoryId)
    }

    // remember keeps the same holder objects across recompositions. The current value is read in
    // the when below, so each new value that is set there is the one rendered.
    val state = remember { viewModel.uiState }
    val bannerAdState = remember { viewModel.bannerAdState }
    // Null means no sheet is shown. A non-null section makes MiniTutosBottomSheet appear at the
    // end of this function.
    val selectedSection = remember { mutableStateOf<CategorySectionLockedContentPreview?>(null) }

        // Only Loading and Done are handled; the screen renders nothing here for any other state.
        when (val uiState = state.value) {
            is LockedContentPreviewUiState.Loading -> ScreenLoading()
            is LockedContentPreviewUiState.Done -> {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The header appears only when headerLabels is non-null. An empty list still
                    // shows the header, just with no labels in it.
                    uiState.headerLabels?.let {
                        LockedContentHeaderView(
                            labels = it,
                            onSubscribeClick = { viewModel.onSubscribeClicked(null) }
                        )
                    }
                    // All sections, the ad and the button share one lazy list, so they scroll
                    // together, with paddingMedium spacing between items.
                    LazyColumn(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = paddingMedium),
                        verticalArrangement = Arrangement.spacedBy(paddingMedium)
                    ) {
                        // Adds one lazy item per section, in list order and without keys, so item
                        // identity follows position.
                        uiState.sections.forEach { section -> 
                            item {
                                LockedContentSectionView(
                                    section,
                                    { 
                                        // For a card tap, these seven types open the explanatory
                                        // sheet and every other type goes to onSectionClicked. For
                                        // example, a CourseVideo card opens the sheet, while a
                                        // type outside this list is handled by the view model.
                                        when (section.childrenType) {
                                            CategoryChildrenType.ExerciseFlashcard,
                                            CategoryChildrenType.ExercisePairing,
                                            CategoryChildrenType.CourseVideo,
                                            CategoryChildrenType.ExerciseQuiz,
                                            CategoryChildrenType.Essential,
                                            CategoryChildrenType.Practice,
                                            CategoryChildrenType.Annals -> selectedSection.value = section
                                            else -> viewModel.onSectionClicked(section)
                                        }
                                    },    
                                    { thumbnail -> 
                                        when (section.childrenType) {
                                            // Thumbnail taps open the sheet only for Essential,
                                            // Practice and Annals. A thumbnail in an
                                            // ExerciseFlashcard section goes to onSectionClicked
                                            // even though tapping that card opens the sheet. The
                                            // tapped thumbnail itself is not used.
                                            CategoryChildrenType.Essential,
                                            CategoryChildrenType.Practice,
                                            CategoryChildrenType.Annals -> selectedSection.value = section
                                            else -> viewModel.onSectionClicked(section)
                                        }
                                    }
                                )
                            }
                        }
                        // This item is always added. It stays empty on tablets, when no ad is
                        // held, or when getAdType returns null; in that last case return@let skips
                        // the ad view.
                        item {
                            if (!isTablet()) {
                                // Both the held state and its inner value can be null, and either
                                // one being null skips the ad.
                                bannerAdState.value?.value?.let { nomadAd ->
                                    val adType = nomadAd.getAdType() ?: return@let
                                    // Visibility and clicks are both reported with the same ad
                                    // instance, so the view model gets matching events for a
                                    // single ad.
                                    NomadAdView(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .onPartiallyVisible(75) { viewModel.onAdVisible(nomadAd) },
                                        customAd = nomadAd,
                                        adType = adType,
                                        onClick = { viewModel.onAdClicked(nomadAd) }
                                    )
                                }
                            }
                        }
                        // The last list item. Like the header button, it subscribes with null
                        // rather than with a section.
                        item {
                            AlternateColorLargeButton(
                                modifier = Modifier.padding(vertical = paddingXLarge),
                                label = stringResource(id = R.string.lockedContentPreview_button_subscribe),
                                onClick = { viewModel.onSubscribeClicked(null) }
                            )
                        }
                    }
                }
            }
        }

        // The sheet is drawn outside the list whenever a section is selected. Its subscribe action
        // reads selectedSection when clicked, so it passes the section that opened the sheet.
        selectedSection.value?.let { section ->
            MiniTutosBottomSheet(section = section, 
                onDismissRequest = {
                    selectedSection.value = null
                },
                onSubscibeClick = {
                    viewModel.onSubscribeClicked(selectedSection.value)
                }
            )    
        }
    
}

/**
 * Header with the checked selling-point labels and an illustration on top, and a subscribe button
 * with a rating image below.
 */
@Composable
private fun LockedContentHeaderView(
    labels: List<String>,
    onSubscribeClick: () -> Unit
) {
    // Top padding is added on its own here, because the list below supplies only horizontal
    // padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = paddingMedium)
            .padding(top = paddingMedium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The weighted label column takes whatever width is left after the fixed 90dp
        // illustration, so long labels wrap instead of pushing the image off screen.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(paddingSmall),
                horizontalAlignment = Alignment.Start
            ) {
                // Each label becomes its own line, prefixed with a fixed symbol and a space, in
                // list order.
                labels.forEach {
                    Text(
                        text = "\u2714 $it",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Normal
                    )
                }
            }
            Image(
                modifier = Modifier
                    .padding(start = paddingSmall)
                    .size(Dp(90f)),
                painter = painterResource(AppR.drawable.ic_lockpackbac_header),
                contentDescription = null
            )
        }
        // The second row puts the subscribe button at the start and the rating image at the end.
        Row(
            Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            AlternateColorButton(
               label = stringResource(id =R.string.lockedContentPreview_button_subscribe),
               onClick = onSubscribeClick
           )
            // The weighted spacer takes up the free width, which pushes the rating image to the
            // end edge of the row.
            Spacer(modifier = Modifier.weight(1f))
            // With only a height set and FillHeight scaling, the image width follows its own
            // aspect ratio at a 70dp height.
            Image(
                modifier = Modifier
                    .height(Dp(70f)),
                painter = painterResource(AppR.drawable.ic_lockpackbac_header_rating),
                contentDescription = null,
                contentScale = ContentScale.FillHeight
            )
        }
    }
}

/**
 * One section card: an optional tinted icon and the title, then, if the section has any, a divider
 * and a row of thumbnails. The whole card forwards taps to onSectionCLick.
 */
@Composable
private fun LockedContentSectionView(
    section: CategorySectionLockedContentPreview,
    onSectionCLick: () -> Unit,
    onThumbnailClick: (CategoryContentDisplayItem) -> Unit
) {
    // A tap on the card, outside the thumbnails, triggers the section callback; thumbnails have
    // their own click handling.
    CardView(onClick = {
        onSectionCLick()
    }) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium, bottom = paddingMedium),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon box is drawn only when the category has an icon with an id, so cards
            // without one show the title alone, starting at the card edge.
            section.category.icon?.id?.let {
                // The tint comes from the section's type at half alpha. For an unknown type, it is
                // a colour picked at random and remembered.
                Box(
                    modifier = Modifier
                        .padding(horizontal = paddingMedium)
                        .size(Dp(50f))
                        .background(
                            getBackgroundColor(section.childrenType).copy(alpha = 0.5f),
                            RoundedCornerShape(Dp(12f))
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    MediaImage(
                        modifier = Modifier.size(Dp(40f)),
                        mediaId = it
                    )
                }
            }
            // A null title falls back to an empty string, and the weight keeps the text from
            // running over the card's end padding.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = paddingMedium),
                text = section.category.title ?: "",
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium
            )
        }


        // The divider and thumbnail row appear only when the section has posts with thumbnails.
        // Titles under the thumbnails are shown only for Essential sections.
        if (section.postsWithThumbnails.isNotEmpty()) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(Dp(2f))
                    .background(colorCardBorder)
                    .padding(bottom = paddingMedium)
            )
            CategoryContentThumbnailsLazyRow(
                itemsWithThumbnails = section.postsWithThumbnails,
                displayPostTitle = section.childrenType == CategoryChildrenType.Essential,
                onThumbnailClick = onThumbnailClick
            )
        }
    }

}


/**
 * Horizontal, scrollable row of thumbnails with an equal inset at both ends of the scroll.
 */
@Composable
fun CategoryContentThumbnailsLazyRow(
    itemsWithThumbnails: List<CategoryContentDisplayItem.ISubChapterItemWithThumbnail>,
    displayPostTitle: Boolean,
    onThumbnailClick: (CategoryContentDisplayItem) -> Unit,
) {
    // Items are added without keys, so each thumbnail's identity follows its position in the list.
    LazyRow(modifier = Modifier.fillMaxWidth()) {
        // Leading and trailing spacer items create the inset only at the scroll ends. Each
        // thumbnail also adds its own end padding, so the last gap is twice paddingMedium wide.
        item {
            Spacer(Modifier.width(paddingMedium))
        }
        items(itemsWithThumbnails) { itemWithThumbnail ->
            LockedContentPostThumbnail(itemWithThumbnail = itemWithThumbnail,  displayPostTitle, onThumbnailClick)
        }
        item {
            Spacer(Modifier.width(paddingMedium))
        }
    }
}

/**
 * Bottom sheet that explains a section's content type with text, an image, a type label, a message
 * and a subscribe button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MiniTutosBottomSheet(
        section: CategorySectionLockedContentPreview,
        onDismissRequest: () -> Unit,
        onSubscibeClick: () -> Unit
) {
    // Passing true makes the sheet skip the partially expanded state, so it opens fully.
    val sheetState = rememberModalBottomSheetState(true)
    // Controls which face of the flashcard image is shown. It starts on the front each time the
    // sheet enters composition.
    val showFront = remember { mutableStateOf(true) }
    // Target angle of the flip. A tap moves it from 0 to 90, and the finished listener resets it
    // to 0.
    var rotation by remember { mutableStateOf(0f) }
    // Animates the visible angle toward rotation over 400 ms. Reaching 90 hides the image edge-on,
    // which is the moment to swap faces.
    val angle by animateFloatAsState(
        targetValue = rotation,
        animationSpec = tween(400),
        finishedListener = {
            // Half-turn reached: swap the card face and rotate back
            if (it == 90f) {
                // The face changes while the image is turned edge-on. Resetting rotation then
                // animates from 90 back to 0 with the other face showing, so a tap shows a full
                // flip.
                showFront.value = !showFront.value
                rotation = 0f
            }
        }
        )

        // The same seven types have a title, text and image. Any other type gives null here, and
        // that element is left out of the sheet.
        val textId = when (section.childrenType) {
            CategoryChildrenType.ExerciseFlashcard -> R.string.lockedContentPreview_tuto_exerciseFlashcard_title
            CategoryChildrenType.ExercisePairing -> R.string.lockedContentPreview_tuto_exercisePairing_title
            CategoryChildrenType.CourseVideo -> R.string.lockedContentPreview_tuto_courseVideo_title
            CategoryChildrenType.ExerciseQuiz -> R.string.lockedContentPreview_tuto_exerciseQuiz_title
            CategoryChildrenType.Essential -> R.string.lockedContentPreview_tuto_essential_title
            CategoryChildrenType.Practice -> R.string.lockedContentPreview_tuto_practice_title
            CategoryChildrenType.Annals -> R.string.lockedContentPreview_tuto_annals_title
            else -> null
        }

        val textContentId = when (section.childrenType) {
            CategoryChildrenType.ExerciseFlashcard -> R.string.lockedContentPreview_tuto_exerciseFlashcard_text
            CategoryChildrenType.ExercisePairing -> R.string.lockedContentPreview_tuto_exercisePairing_text
            CategoryChildrenType.CourseVideo -> R.string.lockedContentPreview_tuto_courseVideo_text
            CategoryChildrenType.ExerciseQuiz -> R.string.lockedContentPreview_tuto_exerciseQuiz_text
            CategoryChildrenType.Essential -> R.string.lockedContentPreview_tuto_essential_text
            CategoryChildrenType.Practice -> R.string.lockedContentPreview_tuto_practice_text
            CategoryChildrenType.Annals -> R.string.lockedContentPreview_tuto_annals_text
            else -> null
        }

        // For ExerciseFlashcard this value only acts as a non-null gate; the painter below picks
        // the face from showFront.
        val imageResId = when (section.childrenType) {
            CategoryChildrenType.ExerciseFlashcard -> AppR.drawable.mini_tuto_exerciseflashcard_heads
            CategoryChildrenType.ExercisePairing -> AppR.drawable.mini_tuto_exercisepairing
            CategoryChildrenType.CourseVideo -> AppR.drawable.mini_tuto_coursevideo
            CategoryChildrenType.ExerciseQuiz -> AppR.drawable.mini_tuto_exercisequiz
            CategoryChildrenType.Essential -> AppR.drawable.mini_tuto_essential
            CategoryChildrenType.Practice -> AppR.drawable.mini_tuto_practice
            CategoryChildrenType.Annals -> AppR.drawable.mini_tuto_annals
            else -> null
        }

        NomadBottomSheet(onDismissRequest = onDismissRequest, sheetState = sheetState) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = paddingLarge)
                    .padding(horizontal = paddingMedium),
                verticalArrangement = Arrangement.spacedBy(paddingLarge),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Body text goes first, centred, and the shared text component formats any strong
                // markup in it.
                textContentId?.let {
                    TextI18NWithStrongAsExtraBold(
                        stringResource(id = it),
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 20.sp,
                        textAlign = TextAlign.Center,
                    )
                }
                // The image appears only for the seven known types. Only flashcards swap between
                // two drawables.
                imageResId?.let { imageRes ->
                    val image = when(section.childrenType) {
                        CategoryChildrenType.ExerciseFlashcard -> {
                            if (showFront.value) painterResource(id = AppR.drawable.mini_tuto_exerciseflashcard_heads)
                            else painterResource(id = AppR.drawable.mini_tuto_exerciseflashcard_tails)
                        }
                        else -> painterResource(id = imageRes)
                    }
                    // Every image is scaled to a fixed height, and the rotation is applied around
                    // the Y axis through a graphics layer.
                    Image(
                        modifier = Modifier.let {
                                // The receiver is ignored and a new Modifier starts here.
                                // CourseVideo images are 150dp tall and all others 250dp.
                                if (section.childrenType == CategoryChildrenType.CourseVideo)  Modifier.height(Dp(150f)) 
                                else Modifier.height(Dp(250f)) 
                            }
                            .graphicsLayer {
                                // Reads the animated angle inside the layer block, so a change in
                                // the angle updates the layer rotation.
                                rotationY = angle
                                // Camera distance is scaled by screen density, so the depth of the
                                // flip looks the same on different screens.
                                cameraDistance = 12 * density
                            }
                            .let {
                                // Only flashcards can be tapped. The check on rotation == 0f
                                // ignores taps while the first half of a flip is running. During
                                // the way back, rotation is already 0, so a tap turns the card
                                // toward 90 again.
                                if (section.childrenType == CategoryChildrenType.ExerciseFlashcard) it.clickable {
                                    if (rotation == 0f) {
                                        rotation = 90f
                                    }
                                } 
                                else it
                            },
                        painter = image,
                        contentDescription = null,
                        contentScale = ContentScale.FillHeight
                    )
                    
                   
                }
                                        
                // The type title is uppercased and shown in a rounded box that uses the full-alpha
                // form of the section card's icon colour.
                textId?.let {
                    Box(
                        modifier = Modifier
                            .background(
                                getBackgroundColor(section.childrenType),
                                RoundedCornerShape(Dp(12f))
                            )
                            .padding(paddingMedium, paddingSmall),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = stringResource(id = it).uppercase(),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }

                // A fixed message shown for every type, under the type-specific content.
                TextI18NWithStrongAsExtraBold(
                    stringResource(id = R.string.lockedContentPreview_tuto_message),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                )


                // This button calls the callback from the screen, which subscribes with the
                // currently selected section.
                AlternateColorLargeButton(
                    label = stringResource(id = R.string.lockedContentPreview_button_subscribe),
                    onClick = onSubscibeClick,
                )
            }
        }

}

/**
 * Maps a children type to a tint. It is composable only because unknown types need remember;
 * ExercisePairing and ExerciseQuiz share colorPastel3.
 */
@Composable
private fun getBackgroundColor(childrenType: CategoryChildrenType?): Color {
    // A null type falls into else as well as any unlisted type.
    return when (childrenType) {
        CategoryChildrenType.ExerciseFlashcard -> colorRedLight
        CategoryChildrenType.ExercisePairing -> colorPastel3
        CategoryChildrenType.CourseVideo -> colorOrangeNomadLight
        CategoryChildrenType.ExerciseQuiz -> colorPastel3
        CategoryChildrenType.Essential -> colorVioletSelection
        CategoryChildrenType.Practice -> colorPastel4
        // For else, one of six colours is picked at random and remembered per call site, keyed by
        // the type. The colour stays stable across recompositions and is picked again only when
        // the type changes or the call leaves composition.
        CategoryChildrenType.Annals -> colorGreenVeryLight
        else -> remember(childrenType) { listOf(
            colorRedLight,
            colorPastel3,
            colorPastel4,
            colorVioletSelection,
            colorOrangeNomadLight,
            colorGreenVeryLight
        ).random() }
    }
}

/**
 * One thumbnail of a locked section's row, with the content title under it when asked; a click
 * hands the item to onThumbnailClick.
 */
@Composable
internal fun LockedContentPostThumbnail(
    itemWithThumbnail: CategoryContentDisplayItem.ISubChapterItemWithThumbnail,
    displayPostTitle: Boolean,
    onThumbnailClick: (CategoryContentDisplayItem) -> Unit
) {
    // Each thumbnail is 140dp wide and carries its own end padding. The click area covers the
    // image and the title together.
    Column(
        modifier = Modifier
            .width(Dp(140f))
            .padding(top = paddingMedium, bottom = paddingMedium, end = paddingMedium)
            .clickable { onThumbnailClick(itemWithThumbnail) }
    ) {
        // The image fills the fixed column width, so every thumbnail in the row has the same
        // width.
        MediaImage(
            modifier = Modifier.fillMaxWidth(),
            mediaWithFile = itemWithThumbnail.thumbnail,
            fillMaxWidth = true
        )
        // A null title shows as empty text and is cut off after two lines, so the card height
        // stays bounded.
        if (displayPostTitle) {
            Text(
                modifier = Modifier.padding(top = paddingMedium),
                text = itemWithThumbnail.title ?: "",
                fontSize = 14.sp,
                maxLines = 2
            )
        }
    }
}
