/*
 * Renders the AI chapter banners in Compose. AIChapterBannerView collects
 * AIChapterBannerViewModel's uiState, asks the view model to reload on every resume, and draws
 * nothing until a state exists. For a discipline placement that already has AI chapters, it shows
 * a small create banner and a chapter list card side by side. Otherwise it shows one full-width
 * home banner. Clicks in these banners go to the view model, while AIChapterTrialUsedBannerView
 * stands apart and only reports clicks through the callback its caller passes in.
 */
package com.jaldevan.balthazar.android.ui.ai.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.R
import com.jaldevan.jaldevan.R as AppR
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.ai.AIViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorSmallButon
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.CategoryIconView
import com.jaldevan.balthazar.android.ui.core.compose.components.LottieLocalImageView
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorHomeButtonBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterRightArrow

/**
 * Flat fill used by the trial-used banner on tablets, where the cropped background image used on
 * phones is not drawn.
 */
private val TabletBackgroundColor = Color(0xFF4B3BC5)

/**
 * placement, forDisciplineCategory and checkIfMainContent are passed unchanged to loadData. The
 * view model is also handed to AIChaptersListBannerView, so both halves of the row read and report
 * through one instance.
 */
@Composable
fun AIChapterBannerView(modifier: Modifier = Modifier,
                        placement: ContentType,
                        forDisciplineCategory: Category?,
                        checkIfMainContent: Boolean = true,
                        viewModel: AIChapterBannerViewModel = viewModel(factory = AIViewModelsFactory())) {

    observeCommonStates(viewModel = viewModel)
    val state = viewModel.uiState.collectAsState()

    // Runs on every ON_RESUME, not just on first composition, so returning to the screen reloads
    // whether AI chapters exist.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.loadData(placement, forDisciplineCategory, checkIfMainContent)
    }

    // Reserves 85dp while a discipline banner in main-content mode has no state yet, matching the
    // banner's minimum height so the layout below does not jump when state arrives. In every other
    // case nothing is drawn before the first state.
    if (forDisciplineCategory != null && state.value == null && checkIfMainContent) {
        Spacer(modifier = Modifier.size(85.dp))
    }

    // Example: placement DISCIPLINE with aiChaptersExists true gives the small create banner plus
    // the list card. DISCIPLINE with false or null, or any other placement, gives the single box.
    state.value?.let { state ->
        val disciplineContentType = ContentType.DISCIPLINE == state.placement
        // aiChaptersExists is a nullable Boolean, so comparing with true treats an unknown value
        // the same as false.
        val displayAddSmallBanner = disciplineContentType && state.aiChaptersExists == true

        // IntrinsicSize.Max makes the row as tall as its tallest child, which lets the list card's
        // fillMaxHeight match the small create banner's height.
        Row(
            modifier = modifier
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (displayAddSmallBanner) {
                SmallAIChapterCreateBannerView(Modifier.weight(1f)) {
                    viewModel.onBannerClicked()
                }
            } else {
                // Both this Box and the home banner inside it are clickable, and both call
                // onBannerClicked, so a tap anywhere in the box has the same effect.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = 85.dp)
                        .clickable { viewModel.onBannerClicked() },
                    contentAlignment = Alignment.Center
                ) {
                    // A null aiChaptersExists keeps an 85dp spacer in place of the banner. Both
                    // true and false show the home banner.
                    if (state.aiChaptersExists != null) {
                        HomeAIChapterBannerView {
                            viewModel.onBannerClicked()
                        }
                    } else {
                        Spacer(modifier = Modifier.size(85.dp))
                    }
                }

            }
            // Given the same weight as the create banner, so the two halves split the width
            // equally with 14dp between them.
            if (displayAddSmallBanner) {
                AIChaptersListBannerView(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    forDisciplineCategory = forDisciplineCategory,
                    viewModel = viewModel
                )
            }
        }
    }
}

/**
 * Full-width banner with icon, title, message and arrow on a rounded background. Its 85dp minimum
 * height matches the placeholders used by the caller.
 */
@Composable
private fun HomeAIChapterBannerView(onBannerClicked: () -> Unit) {
    Row(
        modifier = Modifier
            .heightIn(min = 85.dp)
            .clickable { onBannerClicked() }
            .background(
                color = colorHomeButtonBackground,
                shape = RoundedCornerShape(15.dp)
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.size(17.dp))
        Image(
            painter = painterResource(id = R.drawable.ic_ai_chapter_banner),
            contentDescription = null,
            modifier = Modifier.width(46.dp)
        )
        Spacer(modifier = Modifier.size(12.dp))
        // weight(1f) gives the text column only the width left between the icon and the arrow, so
        // long text wraps instead of pushing the arrow out of the row.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .weight(1f)
                .padding(vertical = 17.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            AutoSizeText(
                text = stringResource(AppR.string.aiChapters_banner_add_title),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = stringResource(AppR.string.aiChapters_banner_add_message),
                fontSize = 14.sp,
                fontWeight = FontWeight.W400
            )
        }
        Spacer(modifier = Modifier.size(6.dp))
        SubChapterRightArrow()
        Spacer(modifier = Modifier.size(16.dp))
    }
}

/**
 * Compact create banner shown next to the chapter list card. Its minimum height is 110dp on
 * tablets and 90dp otherwise.
 */
@Composable
private fun SmallAIChapterCreateBannerView(modifier: Modifier,
                                           onBannerClicked: () -> Unit) {
    val isTabletScreen = isTablet()
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(top = 3.dp, bottom = 3.dp)
            .heightIn(min = if (isTabletScreen) 110.dp else 90.dp)
            .clickable { onBannerClicked() },
        contentAlignment = Alignment.Center
    ) {
        // The rounded background is drawn by a separate matchParentSize box behind the row. This
        // lets it follow the outer box's final size, including the minimum height, without taking
        // part in measuring.
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    color = colorHomeButtonBackground,
                    shape = RoundedCornerShape(15.dp)
                )
        )

        Row(
            modifier = Modifier
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                AutoSizeText(
                    modifier = Modifier,
                    text = stringResource(AppR.string.aiChapters_banner_add_in_discipline),
                    color = Color.Black,
                    textAlign = TextAlign.Start,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 4
                )
            }
            // scale(1.5f) enlarges only the drawing, not the measured 80dp, so the animation is
            // drawn past its slot into the surrounding space.
            LottieLocalImageView(
                modifier = Modifier
                    .size(80.dp)
                    .scale(1.5f),
                lottieRawResId = R.raw.lottie_ai_magic
            )
            Spacer(modifier = Modifier.size(2.dp))
        }
    }
}

/**
 * Card that opens the AI chapter list through onBannerOpenChapterListClicked. If no view model is
 * passed, one is obtained from AIViewModelsFactory.
 */
@Composable
fun AIChaptersListBannerView(modifier: Modifier,
                             forDisciplineCategory: Category?,
                             viewModel: AIChapterBannerViewModel = viewModel(factory = AIViewModelsFactory()),) {
    // The gradient ends at an infinite y offset with x fixed at zero, so the border shades
    // vertically from the first color at the top to the second at the bottom across the card's
    // full height.
    CardView(
        onClick = viewModel::onBannerOpenChapterListClicked,
        modifier = modifier
            .border(
                width = 1.dp,
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFFFD6930),
                        Color(0xFF6048FD)
                    ),
                    start = Offset.Zero,
                    end = Offset(0f, Float.POSITIVE_INFINITY)
                ),
                shape = RoundedCornerShape(15.dp)
            ),
        contentPadding = 8.dp,
        contentVerticalArrangement = Arrangement.Center,
        contentHorizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A known category shows its 32dp icon. Without one, the generic AI banner icon is shown
        // at the larger 65dp height. Both branches end with the same 10dp gap before the label.
        if (forDisciplineCategory != null) {
            Spacer(modifier = Modifier.size(5.dp))
            CategoryIconView(
                category = forDisciplineCategory,
                modifier = Modifier.height(32.dp),
                defaultTintColorCode = null
            )
            Spacer(Modifier.size(10.dp))
        }
        else {
            Image(
                painter = painterResource(id = R.drawable.ic_ai_chapter_banner),
                contentDescription = null,
                modifier = Modifier.height(65.dp)
            )
            Spacer(Modifier.size(10.dp))
        }
        Text(
            text = stringResource(AppR.string.aiChapters_chaptersList_banner),
            modifier = Modifier.padding(horizontal = paddingSmall),
            fontSize = 14.sp,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Banner shown once the trial is used. The caller's callback serves both a tap on the whole box
 * and the subscribe button.
 */
@Composable
fun AIChapterTrialUsedBannerView(modifier: Modifier,
                                 onBannerClicked: () -> Unit) {
    val isTabletScreen = isTablet()
    Box(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = if (isTabletScreen) 110.dp else 90.dp)
            .clickable { onBannerClicked() },
        contentAlignment = Alignment.Center
    ) {
        // Tablets get the flat color. Phones get the background image cropped to fill, scaled by
        // 1.2 and clipped to a rectangle, so the enlarged image does not draw outside the box.
        if (isTabletScreen) {
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(TabletBackgroundColor)
            )
        }
        else {
            Image(
                painter = painterResource(id = R.drawable.bg_ai_chapter_banner),
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .clip(RectangleShape)
                    .scale(1.2f),
                contentScale = ContentScale.Crop
            )
        }

        // The row sits centered over the background. The text takes weight(1f), so the icon and
        // button keep their own widths and the text wraps within up to three lines.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Spacer(modifier = Modifier.size(10.dp))
            Image(
                painter = painterResource(id = R.drawable.ic_ai_chapter_banner),
                contentDescription = null,
                modifier = Modifier.width(36.dp)
            )
            Spacer(modifier = Modifier.size(12.dp))
            AutoSizeText(
                modifier = Modifier
                    .padding(vertical = 16.dp)
                    .weight(1f),
                text = stringResource(AppR.string.aiChapters_subscribeBanner),
                color = Color.White,
                textAlign = TextAlign.Start,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 3
            )
            Spacer(modifier = Modifier.size(10.dp))
            // Uses the same callback as the surrounding box, so the button and a tap on the banner
            // lead to the same action.
            AlternateColorSmallButon(
                label = stringResource(AppR.string.common_card_nomadPlusSubscribe_button),
                onClick = onBannerClicked
            )
            Spacer(modifier = Modifier.size(10.dp))
        }
    }
}
