/*
 * Two LazyGridScope builders add a MyFuture section to a lazy grid. Each adds a title row through
 * myFutureTitleView, the special-ops builder may add a full-width careers banner, and both then
 * add one cell per sponsor info through the private MyFutureSponsorInfoCell. The two builders
 * differ only in the default image height they pass, 120 dp or 180 dp, and in the banner. Each
 * cell reports its own entry and exit through onSponsorInfoVisible, takes its image height from
 * sizeMap when it holds the sponsor info id, and forwards taps to onSponsorInfoClicked.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import android.widget.ImageView
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.main.partners.careers.CareersBannerView

/**
 * Adds the box title and one grid cell per sponsor info (image and title). sizeMap holds the image
 * height by sponsor info id; onSponsorInfoVisible is called with true when a cell enters the
 * screen and false when it leaves.
 */
fun LazyGridScope.myFutureSponsorInfoGridView(
    boxId: String?,
    boxTitle: String?,
    sponsorInfos: List<SponsorInfo>,
    sizeMap: Map<String, Dp>,
    onSponsorInfoClicked: (SponsorInfo) -> Unit,
    onSponsorInfoVisible: (visible: Boolean, sponsorInfo: SponsorInfo) -> Unit
) {
    // An empty list adds no title either, so a box without sponsor infos leaves no row in the
    // grid.
    if (sponsorInfos.isEmpty()) return
    myFutureTitleView(boxTitle)
    // Lazy grid keys must be unique, and the index keeps them unique when an id repeats or is
    // null. For example, box "b1", id "42" and index 0 give "b1_42_0", and a null id at index 3
    // gives "b1_null_3".
    items(sponsorInfos.size, key = { index -> "${boxId}_${sponsorInfos[index].id}_$index" }) { index ->
        MyFutureSponsorInfoCell(sponsorInfos[index], sizeMap, 120.dp, onSponsorInfoClicked, onSponsorInfoVisible)
    }
}

/**
 * Same grid as myFutureSponsorInfoGridView with taller images, preceded by the careers banner when
 * the box has careers.
 */
fun LazyGridScope.myFutureSpecialOpsGridView(
    boxId: String?,
    boxTitle: String?,
    sponsorInfos: List<SponsorInfo>,
    sizeMap: Map<String, Dp>,
    onSponsorInfoClicked: (SponsorInfo) -> Unit,
    onSponsorInfoVisible: (visible: Boolean, sponsorInfo: SponsorInfo) -> Unit,
    hasCareers: Boolean = false,
    onCareersBannerClicked: () -> Unit = {}
) {
    // A box with careers but no sponsor infos still shows its title and banner, and items(0) then
    // adds no cell.
    if (sponsorInfos.isEmpty() && !hasCareers) return
    myFutureTitleView(boxTitle)
    if (hasCareers) {
        // maxLineSpan makes the banner take every column of its line, whatever the grid's column
        // count.
        item(span = { GridItemSpan(maxLineSpan) }) {
            CareersBannerView(onBannerClicked = onCareersBannerClicked)
        }
    }
    // Same key scheme as the plain grid, so cells keep their identity across recompositions as
    // long as box, id and index stay the same.
    items(sponsorInfos.size, key = { index -> "${boxId}_${sponsorInfos[index].id}_$index" }) { index ->
        MyFutureSponsorInfoCell(sponsorInfos[index], sizeMap, 180.dp, onSponsorInfoClicked, onSponsorInfoVisible)
    }
}

@Composable
private fun MyFutureSponsorInfoCell(
    sponsorInfo: SponsorInfo,
    sizeMap: Map<String, Dp>,
    defaultImageHeight: Dp,
    onSponsorInfoClicked: (SponsorInfo) -> Unit,
    onSponsorInfoVisible: (visible: Boolean, sponsorInfo: SponsorInfo) -> Unit
) {
    // The effect is keyed on the id. It runs when the cell enters composition and disposes when
    // the cell leaves it or gets another id, so each true call is followed by one false call for
    // the same sponsor info. Here "visible" means composed by the lazy grid, not measured pixels.
    DisposableEffect(sponsorInfo.id) {
        onSponsorInfoVisible(true, sponsorInfo)
        // Disposal reports the sponsorInfo captured when the effect started, so the false call
        // names the same item as the true one.
        onDispose { onSponsorInfoVisible(false, sponsorInfo) }
    }
    // The same shape is used for the clip and the border. Because the clip comes before clickable,
    // the click ripple stays inside the rounded corners.
    val shape = RoundedCornerShape(10.dp)
    Column(
        modifier = Modifier
            .padding(horizontal = 6.dp)
            .clip(shape)
            .border(width = cardBorderWidth, color = grayWhite, shape = shape)
            .clickable { onSponsorInfoClicked(sponsorInfo) }
    ) {
        // A null id, or an id missing from sizeMap, falls back to defaultImageHeight. For example,
        // an id mapped to 150 dp gives 150 dp, and any other id gives 120 or 180 dp depending on
        // the caller.
        MediaImage(
            modifier = Modifier
                .fillMaxWidth()
                .height(sponsorInfo.id?.let { sizeMap[it] } ?: defaultImageHeight),
            mediaWithFile = sponsorInfo.mediaFile,
            fillMaxWidth = true,
            imageScaleType = ImageView.ScaleType.CENTER_CROP
        )
        // The text falls back from title to name to an empty string. With minLines and maxLines
        // both 2, every cell's text block has the same height, so the cells in a row line up.
        Text(
            text = sponsorInfo.title ?: sponsorInfo.name ?: "",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            color = AppTheme.textDefaultColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 2,
            minLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
