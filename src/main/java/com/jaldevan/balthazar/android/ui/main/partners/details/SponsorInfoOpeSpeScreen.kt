/*
 * Renders a sponsor detail screen from the view model's LiveData state. A Box layers a fixed
 * toolbar and contact tabs over a vertically scrolling column. That column holds a banner with an
 * overlapping logo card, an optional excerpt, optional quiz and website buttons, and one tappable
 * card per content section. The scroll offset feeds two derived alpha values: the header's back
 * and share icons fade out while the toolbar fades in. One sponsor color is resolved once per
 * composition and shared by the buttons, the section cards and their "more" labels.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.graphics.toColorInt
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageWithWhiteRoundedBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.jaldevan.R

/**
 * Draws nothing until viewModel.dataState holds a value. Back and share are handed to the caller;
 * quiz, website and section taps go straight to the view model.
 */
@Composable
fun SponsorInfoOpeSpeScreen(
    viewModel: SponsorInfoViewModel,
    onSponsorInfoColorReady: (String) -> Unit,
    onBackClicked: () -> Unit,
    onShareButtonClicked: (url: String?) -> Unit
) {
    val sponsorInfoUiState by viewModel.dataState.observeAsState()
    val scrollState = rememberScrollState()
    // Both thresholds are remembered so the derived alpha blocks below compare the scroll offset,
    // which is in pixels, against fixed values in the same unit.
    val headerImageHeightPx = remember { 170.asPx }
    val toolbarHeightPx = remember { 35.asPx }
    // Header icons fade out over the first toolbar height of scrolling
    val headerIconAlphaValue by remember {
        derivedStateOf {
            // Worked example with toolbarHeightPx 100: a scroll of 40 gives 1 - 40/100 = 0.6. Any
            // scroll of 100 or more clamps to 100 and gives 0, so the alpha stays between 0 and 1.
            val height = scrollState.value.coerceAtMost(toolbarHeightPx)
            1 - height.toFloat() / toolbarHeightPx
        }
    }
    // Toolbar title fades in while the header image scrolls away
    val headerTextAlphaValue by remember {
        derivedStateOf {
            // At scroll 0 this is 0, so the toolbar is invisible. It reaches 1 once the scroll
            // equals headerImageHeightPx and stays there, because of coerceAtMost.
            scrollState.value.coerceAtMost(headerImageHeightPx).toFloat() / headerImageHeightPx
        }
    }
    sponsorInfoUiState?.let { uiState ->
        val sponsorLead = uiState.sponsorInfoWithMedias
        val sponsorInfo = sponsorLead?.sponsorInfo
        val sponsorDisplayColor = sponsorInfoUiState?.sponsorInfoWithMedias?.sponsorInfo?.displayColor
        // When parseColor yields Color.Unspecified, AppTheme.alternateColor is used instead. That
        // way every button, card background and label below gets a concrete color.
        val parsedSponsorDisplayColor = Color.parseColor(sponsorDisplayColor)
        val sponsorColor =
            if (parsedSponsorDisplayColor != Color.Unspecified) {
                parsedSponsorDisplayColor
            } else {
                AppTheme.alternateColor
            }
        // The second entry of medias is the banner. getOrNull returns null when the list has fewer
        // than two entries, and the header then omits the banner.
        val imageUrl = sponsorInfoUiState?.sponsorInfoWithMedias?.medias?.getOrNull(1)
        val iconUrl = sponsorInfoUiState?.sponsorInfoWithMedias?.logoMediaFile
        // This runs during composition, so the caller gets the raw display color string on every
        // recomposition where it is non-null, not just the first.
        sponsorInfoUiState?.sponsorInfoWithMedias?.sponsorInfo?.displayColor?.let {
            onSponsorInfoColorReady.invoke(it)
        }
        // Children are drawn in order: first the scrolling Column, then the toolbar and contact
        // tabs on top of it. This keeps those overlays fixed while the content scrolls underneath.
        Box(
            modifier = Modifier
                .supportWideScreen()
        )
        {
            Column(
                Modifier
                    .verticalScroll(scrollState)
            ) {
                SponsorHeaderWithImageAndLogo(
                    imageMediaFile = imageUrl,
                    logoMediaFile = iconUrl,
                    headerIconsAlphaValue = headerIconAlphaValue,
                    showShareButton = sponsorInfoUiState?.showShareButton == true,
                    shareText = sponsorInfo?.shareText,
                    onBackClicked = onBackClicked,
                    onShareButtonClicked = onShareButtonClicked
                )
                // Both branches leave about 70.dp below the header. The logo card is offset 50.dp
                // past the bottom of the header box, and an offset does not change the measured
                // size, so this space stops the overhang from covering the text or buttons.
                if (!sponsorInfo?.excerpt.isNullOrEmpty()) {
                    Text(
                        text = sponsorInfo?.excerpt ?: "",
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(
                                start = paddingMedium,
                                top = 70.dp,
                                end = paddingMedium,
                                bottom = paddingMedium
                            )
                            .fillMaxWidth()
                    )
                    Spacer(Modifier.size(10.dp))
                } else {
                    Spacer(Modifier.size(70.dp))
                }
                // Call to action button
                if (sponsorInfoUiState?.showQuizButton == true) {
                    // A missing label becomes an empty string rather than hiding the button.
                    // Visibility depends only on showQuizButton.
                    val quizButtonLabel = sponsorInfoUiState?.quizButtonLabel ?: ""
                    // Its bottom padding is 14.dp when the website button follows and 20.dp when
                    // it does not.
                    ColoredLargeButton(
                        label = quizButtonLabel,
                        backgroundColor = sponsorColor,
                        onClick = remember(viewModel) { viewModel::onQuizButtonClicked },
                        modifier = Modifier.padding(
                            start = paddingLarge,
                            end = paddingLarge,
                            bottom = if (sponsorInfoUiState?.showWebsiteButton == true) 14.dp else 20.dp
                        )
                    )
                }
                if (sponsorInfoUiState?.showWebsiteButton == true) {
                    // A null or blank websiteButtonLabel falls back to the localized open-URL
                    // title. The URL is read from the state at click time, not at composition
                    // time.
                    ColoredBorderButton(
                        buttonBorderColor = sponsorColor,
                        label = sponsorInfoUiState?.websiteButtonLabel.takeIf { it.isNullOrBlank().not() }
                            ?: stringResource(id = R.string.sponsorInfos_contactView_openUrl_button_title),
                        onClick = {
                            viewModel.onWebsiteButtonClicked(sponsorInfoUiState?.sponsorInfoWithMedias?.sponsorInfo?.url)
                        },
                        fontSize = 14.sp,
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(
                                start = paddingLarge,
                                end = paddingLarge,
                                bottom = 20.dp
                            )
                    )
                }
                sponsorInfoUiState?.sponsorInfoContentList?.forEachIndexed { index, sponsorInfoContent ->
                    val contentMedia = sponsorInfoUiState?.sponsorContentMediaList?.get(index)
                    CardSponsorInfoSectionContent(
                        sponsorColor = sponsorColor,
                        content = sponsorInfoContent,
                        contentMedia = contentMedia,
                        onClicked = {
                            viewModel.onSponsorInfoSectionClicked(
                                sponsorInfoContent
                            )
                        }
                    )
                }

                // Space to display the contact button bottom
                Spacer(
                    modifier = Modifier
                        .size(110.dp)
                )
            }
            // This receives headerTextAlphaValue, which rises as the header icons' alpha falls, so
            // the back and share actions move from the banner into the toolbar while scrolling.
            SponsorInfoToolbar(
                title = sponsorInfo?.title,
                toolbarAlphaValue = headerTextAlphaValue,
                onBackClicked = onBackClicked,
                onShareButtonClicked = onShareButtonClicked,
                showShareButton = sponsorInfoUiState?.showShareButton == true,
                shareText = sponsorInfo?.shareText,
            )
            // The tabs appear only when sponsorInfo is present. The cast requires the passed view
            // model to also be a BaseSponsorInfoWithContactViewModel.
            sponsorInfo?.let {
                ContactBottomTabs(
                    sponsorInfo = sponsorInfo,
                    viewModel = viewModel as BaseSponsorInfoWithContactViewModel,
                    showCallButton = sponsorInfoUiState?.showCallButton == true,
                    showWhatsappButton = sponsorInfoUiState?.showWhatsappButton == true,
                    showBrochureButton = sponsorInfoUiState?.showBrochureButton == true,
                )
            }
        }
    }
}

/**
 * Stacks the action row over the banner-and-logo box, so back and share stay tappable on top of
 * the image. onBannerClicked defaults to null, so tapping the logo does nothing unless a handler
 * is supplied.
 */
@Composable
fun SponsorHeaderWithImageAndLogo(
    imageMediaFile: MediaWithFile?,
    logoMediaFile: MediaWithFile?,
    headerIconsAlphaValue: Float,
    onBackClicked: () -> Unit,
    showShareButton: Boolean,
    shareText: String?,
    onShareButtonClicked: (url: String?) -> Unit,
    onBannerClicked: (() -> Unit)? = null
) {
    Box {
        // With BottomCenter alignment, the logo card sits on the banner's bottom edge before the
        // offset(y = 50.dp) pushes half of its 100.dp height below the box.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomCenter) {
            /**
             * Banner image
             */
            if (imageMediaFile != null) {
                SponsorInfoHeaderImageFullWidth(
                    Modifier.fillMaxWidth(), imageMediaFile
                )
            }
            /**
             *  Card with sponsor logo
             */
            if (logoMediaFile != null) {
                // The modifier height and heightInDp are both 100, so the card's slot and the
                // image's own sizing agree. Each media argument is optional on its own: with
                // neither, only the actions remain.
                MediaImageWithWhiteRoundedBackground(
                    modifier = Modifier
                        .height(100.dp)
                        .wrapContentWidth()
                        .offset(y = 50.dp)
                        .shadow(3.dp, shape = RoundedCornerShape(22.dp))
                        .clickable(onClick = { onBannerClicked?.invoke() }),
                    logoMediaFile,
                    internalPaddingDp = 16,
                    maxWidthInDp = 300,
                    heightInDp = 100
                )
            }
        }
        /**
         * Header actions:
         * - Back
         * - Share
         */
        SponsorInfoHeaderActions(
            headerIconsAlphaValue = headerIconsAlphaValue,
            onBackClicked = onBackClicked,
            showShareButton = showShareButton,
            shareText = shareText,
            onShareButtonClicked = onShareButtonClicked,
        )
    }
}

/**
 * The media is bound once, in the factory. The update block is empty, so a different mediaWithFile
 * passed on recomposition does not reload the image.
 */
@Composable
private fun SponsorInfoHeaderImageFullWidth(modifier: Modifier = Modifier, mediaWithFile: MediaWithFile) {
    AndroidView(
        {
            MediaImageView(it).apply {
                // Full width with wrapped height, plus adjustViewBounds, lets the view's height
                // follow the image's aspect ratio instead of a fixed size.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                adjustViewBounds = true
                // The banner is loaded through Picasso with a single color filter transformation,
                // built from the ARGB string shown.
                setMediaWithFile(
                    mediaWithFile = mediaWithFile,
                    picassoTransformations = *arrayOf(
                        ImageTransformations.colorFilterTransformation(
                            "#64000000".toColorInt()
                        )
                    )
                )
            }
        },
        update = {
        },
        modifier = modifier
    )
}

/**
 * One tappable card per section: an optional square image on the left, a title of up to two lines
 * with a "more" label aligned on its baseline, and an optional excerpt below.
 */
@Composable
private fun CardSponsorInfoSectionContent(
    sponsorColor: Color,
    content: SponsorInfoContent,
    contentMedia: MediaWithFile?,
    onClicked: () -> Unit
) {
    CardRow(
        onClick = onClicked,
        modifier = Modifier.padding(horizontal = paddingScreen, vertical = 7.dp),
    ) {
        ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
            // Starts at 0 and is updated from the title's onTextLayout. The first frame therefore
            // allows two excerpt lines, then recomposes once a wrapped title is measured.
            var titleLineCount by remember { mutableStateOf(0) }
            val (contentImageRef, titleRef, contentMoreInfoRef, excerptRef) = createRefs()
            // A zero-sized Spacer keeps contentImageRef a valid anchor. The title and excerpt
            // still link to its end, so without an image they start at the parent's start plus
            // paddingMedium.
            if (contentMedia == null) {
                Spacer(modifier = Modifier.constrainAs(contentImageRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    width = Dimension.value(0.dp)
                    height = Dimension.value(0.dp)
                })
            } else {
                // The image slot is a 70.dp square on a rounded background tinted with the sponsor
                // color at 0.05 alpha. The image itself is centered inside with 16.dp padding.
                val imageWidth = 70.dp
                Box(modifier = Modifier
                    .constrainAs(contentImageRef) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        width = Dimension.value(imageWidth)
                        height = Dimension.value(imageWidth)
                    }
                    .background(
                        sponsorColor.copy(alpha = 0.05f),
                        RoundedCornerShape(8.dp)
                    )) {
                    AndroidView(
                        factory = { context ->
                            MediaImageView(context).apply {
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                                setMediaWithFile(contentMedia)
                            }
                        },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(16.dp)
                    )
                }
            }
            // fillToConstraints stretches the title between the image and the "more" label. Past
            // two lines it is cut with an ellipsis, and a null title shows as empty.
            Text(
                text = content.title ?: "",
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                onTextLayout = { titleLineCount = it.lineCount },
                modifier = Modifier.constrainAs(titleRef) {
                    top.linkTo(parent.top, margin = 6.dp)
                    start.linkTo(contentImageRef.end, margin = paddingMedium)
                    end.linkTo(contentMoreInfoRef.start, margin = 8.dp)
                    width = Dimension.fillToConstraints
                }
            )
            TextMoreInfo(
                modifier = Modifier.constrainAs(contentMoreInfoRef) {
                    // Baseline alignment keeps "more" level with the title's first line, whatever
                    // the image height.
                    baseline.linkTo(titleRef.baseline)
                    end.linkTo(parent.end, margin = paddingMedium)
                },
                sponsorColor = sponsorColor
            )
            if (content.subtitle.isNullOrBlank()) {
                // A zero-sized placeholder pinned to the parent bottom keeps excerptRef defined
                // when there is no subtitle. A null or blank subtitle takes this branch.
                Spacer(modifier = Modifier.constrainAs(excerptRef) {
                    width = Dimension.value(0.dp)
                    height = Dimension.value(0.dp)
                    bottom.linkTo(parent.bottom)
                })
            } else {
                // Fewer excerpt lines when the title wraps
                Text(
                    text = content.subtitle ?: "",
                    maxLines = if (titleLineCount > 1) 1 else 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.constrainAs(excerptRef) {
                        // Worked example: a two-line title gives a one-line excerpt, and a
                        // one-line title gives two. Either way the text column holds at most three
                        // lines.
                        top.linkTo(titleRef.bottom, margin = 4.dp)
                        start.linkTo(contentImageRef.end, margin = paddingMedium)
                        end.linkTo(parent.end, margin = paddingMedium)
                        width = Dimension.fillToConstraints
                    }
                )
            }
        }
    }
}

/**
 * A small inline link in the sponsor color: the localized "more" text, an 8.dp gap, and a right
 * arrow.
 */
@Composable
private fun TextMoreInfo(modifier: Modifier, sponsorColor: Color) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val moreText = stringResource(R.string.common_more)
        Text(
            text = moreText,
            color = sponsorColor,
            fontSize = 12.sp,
            modifier = Modifier.padding(top = 0.dp)
        )
        Spacer(Modifier.size(8.dp))
        // The arrow is decorative, so contentDescription is null and screen readers read only the
        // text. Its drawable comes from a different R class than the string.
        Icon(
            painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier
                .height(9.dp)
                .padding(top = 3.dp),
            tint = sponsorColor
        )
    }
}
