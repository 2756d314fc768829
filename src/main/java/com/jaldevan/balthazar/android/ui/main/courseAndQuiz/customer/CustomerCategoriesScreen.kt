/*
 * Builds the screen for one sponsored customer category. It asks the view model to load the
 * category once, then renders whatever dataState holds: a short-delayed loading overlay while
 * loading, or the loaded page. The page has a scrolling column (header with banner and logo,
 * title, optional website and ranking buttons, one card per discipline), a customer banner fixed
 * below it, and a toolbar drawn on top. A single scroll state drives two derived alphas, so the
 * header fades out while the toolbar fades in. Every click is forwarded to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer

import androidx.compose.foundation.layout.PaddingValues
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CustomerBannerView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoToolbar
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorHeaderWithImageAndLogo
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.delay

@Composable
fun CustomerCategoriesScreen(
        categoryId: String?,
        viewModel: CustomerCategoriesViewModel = viewModel(factory = CourseAndQuizViewModelsFactory()),
        onBackClicked: () -> Unit
) {

    observeCommonStates(viewModel)
    // Reading the view model's state through the delegate makes every change of dataState
    // recompose this function and pick the matching branch below.
    val dataState by remember { viewModel.dataState }

    // Keyed on Unit, the load runs once when the screen enters composition; a different categoryId
    // passed on a later recomposition does not trigger another load.
    LaunchedEffect(Unit) { viewModel.loadData(categoryId) }

    val listState = rememberScrollState()
    // Computed once through asPx, so the alpha math below works in raw scroll pixels.
    val thresholdTopAlphaPx = remember { 35.asPx }
    val topAlpha by
            remember {
                // derivedStateOf recomposes readers only when the computed alpha changes, not on
                // every scroll pixel.
                derivedStateOf {
                    // Goes from 1 at scroll 0 down to 0 once scrolled past the threshold, and
                    // stays 0 after that; e.g. with a threshold of 70 px and a scroll of 35 px, 1
                    // - 35/70 = 0.5.
                    1f - (listState.value.coerceAtMost(thresholdTopAlphaPx).toFloat() / thresholdTopAlphaPx)
                }
            }
    val thresholdToolbarAlphaPx = remember { 170.asPx }
    val toolbarAlpha by
            remember {
                derivedStateOf {
                    // The inverse ramp: 0 at the top, rising to 1 at the threshold; e.g. with a
                    // threshold of 340 px and a scroll of 85 px, 85/340 = 0.25.
                    listState.value
                            .coerceAtMost(thresholdToolbarAlphaPx)
                            .toFloat() / thresholdToolbarAlphaPx.toFloat()
                }
            }

    // Kept apart from dataState so the overlay can appear late and disappear with a lag,
    // independently of the state switch.
    var showLoading by remember { mutableStateOf(false) }

    when (val state = dataState) {
        CustomerCategoriesUIState.Loading -> {
            // The loader is only shown when loading lasts longer than 100 ms
            LaunchedEffect(Unit) {
                // The check after the delay skips showing the overlay if the state is no longer
                // Loading by the time the delay ends.
                delay(100)
                if (dataState is CustomerCategoriesUIState.Loading) {
                    showLoading = true
                }
            }
        }
        is CustomerCategoriesUIState.Loaded -> {
            LaunchedEffect(Unit) {
                // Waits before hiding the overlay so the loaded content is composed underneath
                // first; if the overlay was never shown, setting false changes nothing.
                delay(100)
                showLoading = false
            }

            // Uses the customer's color string, with AppTheme.alternateColor passed as the
            // default; both buttons use it for their border.
            val primaryColor = Color.parseColor(state.customerCategory?.customerInfo?.color, AppTheme.alternateColor)

            // The Box stacks the toolbar, declared last, over the column, both anchored at the top
            // start.
            Box(Modifier.supportWideScreen(), contentAlignment = Alignment.TopStart) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Weight 1 gives the scrolling part all height left over, so the customer
                    // banner below stays fixed outside the scroll; listState here is the one
                    // feeding both alphas.
                    Column(modifier = Modifier.weight(1f, true).verticalScroll(listState), horizontalAlignment = Alignment.CenterHorizontally) {
                        // The header gets topAlpha so it fades as the user scrolls; its share and
                        // banner clicks go to the same view-model handlers as the toolbar and the
                        // bottom banner.
                        SponsorHeaderWithImageAndLogo(
                                state.customerBannerMedia,
                                state.customerLogoMedia,
                                topAlpha,
                                onBackClicked,
                                state.showShareButton,
                                state.customerCategory?.customerInfo?.shareContent,
                                { viewModel.onShareClicked() },
                                viewModel::onCustomerBannerClicked
                        )

                        // With a title, the 70 dp top padding plus the 10 dp spacer set the gap
                        // under the header; without a title, a 70 dp spacer keeps roughly the same
                        // offset for the content below.
                        if (!state.customerCategory?.title.isNullOrEmpty()) {
                            Text(
                                    modifier = Modifier.padding(start = paddingMedium, end = paddingMedium, bottom = paddingMedium, top = 70.dp).fillMaxWidth(),
                                    fontSize = 20.sp,
                                    textAlign = TextAlign.Center,
                                    text = state.customerCategory?.title ?: "",
                                    fontWeight = FontWeight.Bold
                            )

                            Spacer(modifier = Modifier.size(10.dp))
                        } else {
                            Spacer(modifier = Modifier.size(70.dp))
                        }

                        // spacedBy puts 16 dp between the two buttons only when both are shown; an
                        // empty column adds just its padding.
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(start = 30.dp, end = 30.dp, top = 2.dp, bottom = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {

                            if (state.showWebsiteButton) {
                                // A missing website label falls back to an empty string rather
                                // than hiding the button; visibility depends only on
                                // showWebsiteButton.
                                ColoredBorderButton(modifier = Modifier.fillMaxWidth(),
                                    buttonBorderColor = primaryColor,
                                    contentPadding = PaddingValues(12.dp),
                                    label = state.customerCategory?.customerInfo?.sponsoredPageWebsiteLabel ?: "",
                                    fontSize = 14.sp,
                                    onClick = { viewModel.onWebsiteButtonClicked() })
                            }

                            if (state.showRankingButton) {
                                ColoredBorderButton(modifier = Modifier.fillMaxWidth(),
                                    buttonBorderColor = primaryColor,
                                    contentPadding = PaddingValues(12.dp),
                                    label = stringResource(id = R.string.courseAndQuiz_sponsorizedPage_rankingButton),
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold,
                                    onClick = { viewModel.onRankingButtonClicked() })
                            }
                        }

                        // Each card's click passes that discipline's own category to the view
                        // model.
                        for (discipline in state.disciplines) {
                            CardDiscipline(
                                discipline,
                                onClicked = { viewModel.onCategoryClicked(discipline.category) }
                            )
                        }

                        Spacer(modifier = Modifier.size(16.dp))
                    }

                    // The banner is shown only when customer info exists, and sits outside the
                    // scroll area.
                    state.customerCategory?.customerInfo?.let {
                        CustomerBannerView(
                                modifier = Modifier.fillMaxWidth().padding(top = paddingMedium),
                                customerInfo = it,
                                baselineTextStyle = LocalTextStyle.current.copy(fontSize = 16.sp, fontWeight = FontWeight.Bold, color = AppTheme.textFieldInputColor),
                                onClicked = viewModel::onCustomerBannerClicked
                        )
                    }

                    Spacer(modifier = Modifier.size(16.dp))
                }

                // The toolbar's alpha rises with scrolling as the header fades, so the title stays
                // visible once the header has scrolled away; a missing title shows as empty.
                SponsorInfoToolbar(title = state.customerCategory?.title ?: "",
                toolbarAlphaValue = toolbarAlpha,
                onBackClicked = onBackClicked,
                showShareButton = state.showShareButton,
                shareText = state.customerCategory?.customerInfo?.shareContent,
                onShareButtonClicked = { viewModel.onShareClicked() }
                )
                }
        }
    }

    // Placed after the when so the white overlay is drawn above any loaded content while
    // showLoading is true.
    if (showLoading) {
        ScreenLoading(Modifier.background(Color.White))
    }
}

/**
 * Draws one tappable discipline row: the category title fills the width left over on the start
 * side, clipped with an ellipsis after 4 lines, and the icon, when present, is cropped into a 90
 * dp wide strip at the end. A missing category or title still renders an empty Text, so the icon
 * stays at the end.
 */
@Composable
private fun CardDiscipline(
        icon: CategoryWithIcon,
        onClicked: () -> Unit
) {
    // The 90 dp minimum height lets a card grow for long titles; both children use fillMaxHeight
    // to match the row's height.
    CardRow(
        modifier = Modifier.heightIn(min = 90.dp).padding(horizontal = paddingScreen, vertical = 7.dp),
        contentVerticalAlignment = Alignment.CenterVertically,
        onClick = onClicked,
    ) {
        icon.category?.title.orEmpty().let {
            Text(
                modifier = Modifier.fillMaxHeight().weight(1f, true).padding(horizontal = 14.dp, vertical = 10.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Start,
                text = it,
                overflow = TextOverflow.Ellipsis,
                maxLines = 4
            )
        }

        icon.icon?.let {
            MediaImage(
                mediaWithFile = it,
                modifier = Modifier.padding(start = 10.dp).width(90.dp).fillMaxHeight(),
                imageScaleType = ImageView.ScaleType.CENTER_CROP
            )
        }
    }
}
