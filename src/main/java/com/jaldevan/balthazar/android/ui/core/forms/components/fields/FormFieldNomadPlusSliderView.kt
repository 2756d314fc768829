/*
 * Renders a subscription promotion step inside a form: a swipeable pager of image, title and
 * message pages, dot indicators, a subscribe button that opens a paywall, and a skip link. The
 * form field's config map supplies an optional campaign, which picks the page list and button
 * label, and an optional placement, which picks the paywall destination. The step advances by
 * calling onFormFieldValueChanged with null, either from the skip link or when an EventBus event
 * reports that the user is now subscribed. SliderPager builds the pager and the dots from one
 * list, and PagerPage lays out each page with image placement chosen by page index.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components.fields

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keys read from formField.config by getFormFieldConfigCampaignAndPlacement; a value under either
 * key that is not a String is treated as absent.
 */
private const val CONFIG_PLACEMENT = "placement"
private const val CONFIG_NOMAD_PLUS_CAMPAIGN = "nomadPlusCampaign"

/**
 * Each Triple is (drawable, title string, message string) in page order. PagerPage positions the
 * image by index, so reordering entries changes each image's layout: index 0 is bottom-aligned and
 * clipped, and indices 3 and 4 get 70% width.
 */
private val PAGER_GENERIC_ITEMS = listOf(
    Triple(R.drawable.ic_welcome_parent_2,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_default_1_title,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_default_1_message),
    Triple(R.drawable.ic_welcome_parent_3,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_default_2_title,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_default_2_message),
    Triple(R.drawable.ic_welcome_parent_4,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_default_3_title,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_default_3_message),
    Triple(R.drawable.ic_slider_nomadia,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_default_4_title,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_default_4_message),
    Triple(R.drawable.ic_welcome_parent_1,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_default_5_title,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_default_5_message)

)

/**
 * Used only when the campaign is exactly "nomadplus3eme". It keeps the same five-entry shape and
 * the same drawables at indices 0 to 2 and 4, so PagerPage's index-based layout applies to it
 * unchanged.
 */
private val PAGER_3EME_ITEMS = listOf(
    Triple(R.drawable.ic_welcome_parent_2,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_nomadplus3eme_1_title,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_nomadplus3eme_1_message),
    Triple(R.drawable.ic_welcome_parent_3,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_nomadplus3eme_2_title,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_nomadplus3eme_2_message),
    Triple(R.drawable.ic_welcome_parent_4,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_nomadplus3eme_3_title,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_nomadplus3eme_3_message),
    Triple(R.drawable.ic_slider_brevet,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_nomadplus3eme_4_title,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_nomadplus3eme_4_message),
    Triple(R.drawable.ic_welcome_parent_1,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_nomadplus3eme_5_title,
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_nomadplus3eme_5_message)
)

@Composable
fun FormFieldNomadPlusSliderView(formField: FormField, onFormFieldValueChanged: (FormFieldValue<*>?) -> Unit) {
    // Keyed on Unit, so the subscriber is registered once when this composable enters composition
    // and unregistered when it leaves; recompositions neither re-register it nor refresh the
    // callback it captured.
    DisposableEffect(key1 = Unit) {
        // Moves on as soon as the user becomes a Nomad+ subscriber
        val subscriber = object {
            // EventBus finds this handler through the annotation at register time, and MAIN
            // delivers it on the main thread, so the form callback runs on the UI thread.
            @Subscribe(threadMode = ThreadMode.MAIN)
            fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
                // Only TRUE advances the step; a null event, FALSE or the third state leaves the
                // user on the page.
                if (event?.subscribed === BooleanThreeState.TRUE) {
                    // Advancing with a null value, exactly as the skip link does.
                    onFormFieldValueChanged(null)
                }
            }
        }
        EventBus.getDefault().register(subscriber)
        onDispose {
            EventBus.getDefault().unregister(subscriber)
        }
    }

    // Either value may be null when the config lacks the key or is not a map.
    val (campaign, placement) = getFormFieldConfigCampaignAndPlacement(formField)
    // Exact, case-sensitive match; a null or any other campaign falls back to the generic pages
    // and button text.
    val isCampaign3eme = "nomadplus3eme" == campaign

    val pagerItems = if (isCampaign3eme) {
        PAGER_3EME_ITEMS
    } else {
        PAGER_GENERIC_ITEMS
    }

    val subscribeButtonText = if (isCampaign3eme) {
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_nomadplus3eme_subscribeButton
    } else {
        com.jaldevan.balthazar.android.ui.core.R.string.profilingScreen_nomadPlusCampaign_default_subscribeButton
    }


    // Read here during composition because the click lambda below runs outside composition and
    // cannot read LocalContext itself.
    val context = LocalContext.current


    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The pager and its dot row take the top of the column, above the button and the skip
        // link.
        SliderPager(this, pagerItems)

        Spacer(modifier = Modifier.size(30.dp))

        ColoredButton(
            modifier = Modifier.fillMaxWidth(),
            label = stringResource(
                subscribeButtonText,
            ),
            buttonBackgroundColor = AppTheme.alternateColor,
            fontWeight = FontWeight.SemiBold,
            onClick = {
                if (!placement.isNullOrBlank()) {
                    // A non-blank placement opens the paywall by that id. A null, empty or
                    // whitespace-only placement falls through to the PROFILING placement below.
                    context.navigateTo(NavigableDestination.NomadPlusPaywallForPlacementId(placement))
                } else {
                    context.navigateTo(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.PROFILING))
                }
            },
        )

        // The skip link advances the form without subscribing, using the same null value as the
        // subscription event.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 26.dp, bottom = 20.dp)
                .clickableUnbound {
                    onFormFieldValueChanged(null)
                },
            text = stringResource(com.jaldevan.balthazar.android.ui.core.R.string.common_skip),
            fontSize = 16.sp,
            color = Color(0xFFB193FC),
            fontWeight = FontWeight.W600,
            textAlign = TextAlign.Center,
        )
        Spacer(modifier = Modifier.size(10.dp))

    }
}

/**
 * Draws the horizontal pager and, below it, one indicator dot per page. Both counts come from
 * pagerItems.size, so the dots always match the pages; five items give five dots.
 */
@Composable
private fun SliderPager(
    scope: ColumnScope,
    pagerItems: List<Triple<Int, Int, Int>>,
) = with(scope) {
    val pageCount = pagerItems.size
    // The page count lambda returns the size captured at composition, so the pager starts on the
    // first page and has exactly one page per list entry.
    val pagerState = rememberPagerState(
        initialPage = 0,
        pageCount = {
            pageCount
        },
    )
    // PageSize.Fill with no padding or spacing shows exactly one full-width page at a time.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier
            .fillMaxHeight(),
        contentPadding = PaddingValues(0.dp),
        pageSize = PageSize.Fill,
        pageSpacing = 0.dp,
        flingBehavior = PagerDefaults.flingBehavior(state = pagerState),
    ) { page ->
        val pagerItem = pagerItems[page]

        PagerPage(
            pageIndex = page,
            iconResId = pagerItem.first,
            titleResId = pagerItem.second,
            descriptionResId = pagerItem.third)
    }
    Row(
        modifier = Modifier
            .padding(top = 6.dp)
            .wrapContentHeight()
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top,
    ) {
        // The dot whose index equals pagerState.currentPage gets the strong colour and the rest
        // the light one, so the highlight follows swipes.
        repeat(pageCount) { iteration ->
            val color = if (pagerState.currentPage == iteration) AppTheme.alternateColor else AppTheme.alternateLightColor
            Box(
                modifier = Modifier
                    .padding(4.dp)
                    .clip(CircleShape)
                    .background(color)
                    .size(10.dp),
            )
        }
    }

}

/**
 * Lays out one page: a rounded coloured panel holding the image, a gap, then a centred title and
 * description. Image placement inside the panel depends on pageIndex, not on the drawable.
 */
@Composable
private fun PagerPage(
    pageIndex: Int,
    iconResId: Int,
    titleResId: Int,
    descriptionResId: Int,
) {

    val color = AppTheme.alternateLightColor
    val shape = RoundedCornerShape(bottomStart = 40.dp, bottomEnd = 40.dp)
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    // The panel is 40% of the screen height, and the gap below it is 5%. For example, an 800dp
    // screen gives a 320dp panel and a 40dp gap.
    val yourCustomHeight = 0.4f * screenHeight
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(yourCustomHeight)
            .background(color, RoundedCornerShape(40.dp))
        ) {
            // Each branch replaces the modifier outright, so the branches never combine; the
            // shared fillMaxHeight is added later at the Image.
            var modifier: Modifier = Modifier
            // On the first page the image sits at the panel's bottom, and its bottom corners are
            // clipped to the same 40dp radius as the panel.
            if (pageIndex == 0) {
                 modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .clip(shape)
            } else if (pageIndex == 1) {
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
                    .padding(vertical = 20.dp)
            } else if (pageIndex == 2) {
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.Center)
                    .padding(horizontal = 10.dp, vertical = 20.dp)
            } else if (pageIndex == 3 || pageIndex == 4 ) {
                modifier = Modifier
                    .fillMaxWidth(0.7f)
                    .align(Alignment.Center)
            } else {
                modifier = Modifier

            }
            // Every variant fills the panel height. ic_welcome_parent_3 and ic_welcome_parent_4
            // are scaled to Fit, so they are shown whole, and every other drawable is Cropped to
            // fill the panel.
            Image(
                modifier = modifier.fillMaxHeight(),
                painter = painterResource(id = iconResId),
                contentDescription = null,
                contentScale = if (R.drawable.ic_welcome_parent_4 == iconResId || R.drawable.ic_welcome_parent_3 == iconResId) ContentScale.Fit else ContentScale.Crop,
            )
        }
        Spacer(modifier = Modifier.height(screenHeight * 0.05f))

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(top = 30.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The title is held to one line, auto-sized, with at least 35dp of height, so short
            // titles keep the same spacing.
            AutoSizeText(
                modifier = Modifier
                    .padding(horizontal = paddingScreen)
                    .heightIn(min = 35.dp),
                text = stringResource(titleResId, ""),
                textAlign = TextAlign.Center,
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.size(8.dp))
            // Exactly three lines, so the text block has the same height on every page and the
            // layout does not jump while swiping.
            AutoSizeText(
                modifier = Modifier
                    .padding(horizontal = paddingScreen),
                text = stringResource(descriptionResId, ""),
                textAlign = TextAlign.Center,
                fontSize = 15.sp,
                fontWeight = FontWeight.W400,
                minLines = 3,
                maxLines = 3,
            )
            Spacer(modifier = Modifier.size(8.dp))
        }
    }
}

/**
 * Reads campaign and placement from the field's config and returns them in (campaign, placement)
 * order, matching the destructuring in the caller. A null field or a config that is not a Map
 * yields (null, null). The inner return exits the whole function, so the elvis branch runs only
 * when the cast gives null.
 */
private fun getFormFieldConfigCampaignAndPlacement(formField: FormField?): Pair<String?, String?> {
    return (formField?.config as? Map<*, *>)?.let { campaignAndPlacement ->
        val placement = campaignAndPlacement[CONFIG_PLACEMENT] as? String
        val campaign = campaignAndPlacement[CONFIG_NOMAD_PLUS_CAMPAIGN] as? String
        return Pair(campaign, placement)
    } ?: return Pair(null, null)
}
