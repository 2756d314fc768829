package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadAdView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithIcon
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.onPartiallyVisible
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModelDelegate
import com.jaldevan.jaldevan.R

private const val PREMIUM_ICON_DELIMITER = "[premium]"

/**
 * The title of a content, preceded by the premium diamond for every premium state (locked,
 * unlocked by subscription, first free try); free content shows the plain title.
 */
@Composable
fun TextWithPremiumIndicator(
    contentLockStatus: ContentLockStatus?,
    text: String,
    modifier: Modifier = Modifier,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontWeight: FontWeight? = null
) {
    val isPremium = contentLockStatus == ContentLockStatus.LOCKED ||
            contentLockStatus == ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION ||
            contentLockStatus == ContentLockStatus.UNLOCKED_IS_FIRST_TRY ||
            contentLockStatus == ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET
    TextI18NWithIcon(
        text = if (isPremium) "$PREMIUM_ICON_DELIMITER   $text" else text,
        iconDelimiter = PREMIUM_ICON_DELIMITER,
        iconId = R.drawable.ic_nomadplus_diamant,
        modifier = modifier,
        fontSize = fontSize,
        fontWeight = fontWeight
    )
}

/**
 * The arrow at the end of a sub-chapter row that opens it.
 */
@Composable
fun SubChapterRightArrow() {
    Image(
        painter = painterResource(R.drawable.ic_arrow_right),
        contentDescription = "",
        modifier = Modifier
            .padding(end = paddingMedium)
            .size(16.dp)
    )
}

/**
 * One clickable row of a sub-chapter card for a content that is not an exercise: its title with
 * its premium indicator, in bold when asked.
 */
@Composable
fun SubChapterContentSimpleTitleRow(
    title: String?,
    bold: Boolean,
    contentLockStatus: ContentLockStatus?,
    onItemClicked: () -> Unit
) {
    TextWithPremiumIndicator(
        contentLockStatus = contentLockStatus,
        text = title.orEmpty(),
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onItemClicked)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        fontSize = 15.sp,
        fontWeight = if (bold) FontWeight.Bold else null
    )
}

/**
 * The banner ad under a sub-chapter's exercises; nothing is drawn while no ad (or an ad of no
 * known type) is loaded. Display and click go to the view model for tracking and navigation.
 */
@Composable
fun ChapterBannerAdView(
    viewModel: ChapterV2ViewModelDelegate,
    ad: INomadAd?
) {
    val adType = ad?.getAdType() ?: return
    NomadAdView(
        modifier = Modifier
            .fillMaxWidth()
            .padding(paddingMedium)
            .onPartiallyVisible(75) { viewModel.onAdVisible(ad) },
        customAd = ad,
        adType = adType,
        onClick = { viewModel.onAdClicked(it) }
    )
}
