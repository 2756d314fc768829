/*
 * Renders a sponsor's category screen in Compose from the view model's data state, showing a
 * delayed loading overlay while the state is Loading. Once it is Loaded, it shows a scrolling
 * column: a header image with a logo, an optional title, an optional website button, one card per
 * discipline and an optional customer banner. A toolbar is drawn over the column. Both the header
 * icons and the toolbar take an alpha derived from the same scroll state, so the header icons fade
 * out as the toolbar fades in. Clicks go back to the view model or to the caller's callbacks.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.categories

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.compose.components.CustomerBannerView
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoToolbar
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorHeaderWithImageAndLogo
import kotlin.math.min
import kotlinx.coroutines.delay

@Composable
fun SponsorInfoCategoriesScreen(
    viewModel: SponsorInfoCategoriesViewModel,
    onSponsorInfoColorReady: (String?) -> Unit,
    onBackClicked: () -> Unit,
    onShareButtonClicked: (String) -> Unit
) {

    // The reference is cached from the first viewModel passed in, so a different instance supplied
    // on a later recomposition is not picked up here.
    val dataState = remember {
        viewModel.dataState
    }
    val scrollState = rememberScrollState()
    var showLoading by remember {
        mutableStateOf(false)
    }
    // Both limits are computed once with getAsPx, and each sets the scroll distance over which its
    // alpha runs between 0 and 1.
    val toolbarScrollLimit = remember {
        getAsPx(170)
    }
    val headerIconsScrollLimit = remember {
        getAsPx(35)
    }
    val headerIconsAlphaValue by remember {
        derivedStateOf {
            // Falls from 1 at scroll 0 to 0 at or past the limit, and is clamped by min. For
            // example, a scroll of half the limit gives 1 - 0.5 = 0.5.
            1 - 1.0f * min(scrollState.value, headerIconsScrollLimit) / headerIconsScrollLimit
        }
    }
    val toolbarAlphaValue by remember {
        derivedStateOf {
            // The mirror of the header curve: 0 at the top, 1 at or past the limit. Half the limit
            // gives 0.5.
            1.0f * min(scrollState.value, toolbarScrollLimit) / toolbarScrollLimit
        }
    }

    when (val currentState = dataState.value) {
        SponsorInfoCategoriesUIState.Loading -> {
            // Keyed on Unit, so this runs once each time the Loading branch enters composition. It
            // waits 100 ms and rechecks the state, so the overlay appears only if loading is still
            // in progress after that wait.
            LaunchedEffect(Unit) {
                delay(100)
                if (dataState.value is SponsorInfoCategoriesUIState.Loading) {
                    showLoading = true
                }
            }
        }
        is SponsorInfoCategoriesUIState.Loaded -> {
            // Hides the overlay 100 ms after the data arrives.
            LaunchedEffect(Unit) {
                delay(100)
                showLoading = false
            }
            val sponsorInfo = currentState.sponsorInfoWithMedias?.sponsorInfo
            // This runs during composition, so the callback fires on every recomposition of this
            // branch while a display color exists and must tolerate repeated calls.
            currentState.sponsorInfoWithMedias?.sponsorInfo?.displayColor?.let {
                onSponsorInfoColorReady(it)
            }
            // Because the toolbar is emitted after the column inside this Box, it is drawn on top
            // of the scrolling content.
            Box(
                modifier = Modifier.supportWideScreen(),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    modifier = Modifier.verticalScroll(scrollState)
                ) {
                    //Header
                    SponsorHeaderWithImageAndLogo(
                        imageMediaFile = currentState.sponsorInfoWithMedias?.medias?.get(1),
                        logoMediaFile = currentState.sponsorInfoWithMedias?.logoMediaFile,
                        headerIconsAlphaValue = headerIconsAlphaValue,
                        onBackClicked = onBackClicked,
                        showShareButton = currentState.showShareButton,
                        shareText = sponsorInfo?.shareText,
                        onShareButtonClicked = { onShareButtonClicked(it.orEmpty()) },
                        onBannerClicked = { viewModel.onSponsorClicked() }
                    )

                    //Titre
                    val sponsorName = currentState.customerCategory?.category?.title
                    // With a title, the 70 dp top padding moves it down, and a 10 dp spacer
                    // follows. Without one, a 70 dp spacer keeps the following content starting at
                    // the same offset.
                    if (!sponsorName.isNullOrEmpty()) {
                        Text(
                            modifier = Modifier
                                .padding(start = paddingMedium, top = 70.dp, end = paddingMedium, bottom = paddingMedium)
                                .fillMaxWidth(),
                            text = sponsorName,
                            fontWeight = FontWeight.Bold,
                            fontSize = 20.sp,
                            textAlign = TextAlign.Center
                        )
                        Spacer(modifier = Modifier.size(10.dp))
                    } else {
                        Spacer(modifier = Modifier.size(70.dp))
                    }

                    //Bouton Website
                    if (currentState.showWebsiteButton) {
                        // Shown only when the state's showWebsiteButton flag is set. The click is
                        // handled entirely by the view model.
                        ColoredBorderButton(
                            modifier = Modifier.padding(start = 30.dp, top = 2.dp, end = 30.dp, bottom = 24.dp),
                            buttonBorderColor = AppTheme.alternateColor,
                            label = "Explore Acme Academy gratuitement et obtiens un certificat",
                            fontSize = 14.sp,
                            onClick = { viewModel.onWebsiteButtonClicked() }
                        )
                    }

                    //Liens vers disciplines
                    currentState.disciplines.forEach { card ->
                        CardSponsorDisciplineContent(
                            category = card,
                            onClicked = {
                                viewModel.onCategoryClicked(card.category)
                            }
                        )
                    }

                    //Bannière client
                    val customerName = currentState.customerCategory?.category?.customerInfo?.baseline
                    // The banner appears only when the customer's baseline text is non-empty, yet
                    // the whole customerInfo object is passed on. Its click goes to the same
                    // handler as the header banner.
                    if (!customerName.isNullOrEmpty()) {
                        CustomerBannerView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = paddingLarge),
                            customerInfo = currentState.customerCategory?.category?.customerInfo,
                            onClicked = viewModel::onSponsorClicked
                        )
                    }

                    // Trailing space at the bottom of the scroll content.
                    Spacer(modifier = Modifier.size(60.dp))

                }

                //Toolbar
                SponsorInfoToolbar(
                    title = sponsorInfo?.title,
                    showShareButton = currentState.showShareButton,
                    toolbarAlphaValue = toolbarAlphaValue,
                    onBackClicked = onBackClicked,
                    shareText = sponsorInfo?.shareText,
                    onShareButtonClicked = { onShareButtonClicked(it.orEmpty()) }
                )

            }
        }
    }

    // Emitted after the when block, so the white loading screen is laid out last. It depends only
    // on the flag set by the delayed effects.
    if (showLoading) {
        ScreenLoading(
            Modifier.background(Color.White)
        )
    }

}

/**
 * Draws one fixed-height discipline card. The title column has weight 1f, so it takes whatever
 * width is left after the 90 dp image and its 10 dp start padding. The icon is cropped to fill its
 * slot at the card's full height.
 */
@Composable
private fun CardSponsorDisciplineContent(
    category: CategoryWithIcon,
    onClicked: () -> Unit
) {
    CardRow(
        onClick = onClicked,
        modifier = Modifier
            .height(125.dp)
            .padding(horizontal = paddingScreen, vertical = 7.dp),
        content = {
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 14.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.Center
            ) {

                // A missing category or title shows as an empty label, and long titles stop at
                // four lines with an ellipsis.
                val equipmentTitle = category.category?.title ?: ""
                Text(
                    text = equipmentTitle,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4,
                    textAlign = TextAlign.Start
                )
            }
            MediaImage(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .width(90.dp)
                    .fillMaxHeight(),
                mediaWithFile = category.icon,
                imageScaleType = ImageView.ScaleType.CENTER_CROP
            )
        }
    )
}
