/*
 * Adds one full-width sponsor card per item to a lazy grid, preceded by a title only when the list
 * is not empty. Each card is a bordered, clickable row with text on the left and a square image on
 * the right. The image's side is taken from the row's measured height. An optional logo badge is
 * placed over the image's left edge using the image's measured width. Both sizes are read after
 * layout through onGloballyPositioned, so the first composition draws with zero sizes and the
 * state writes then trigger a recomposition with the real values.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageLogo
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.utils.shadowWithClipIntersect
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.jaldevan.R

/**
 * An empty items list adds nothing at all, neither the title nor any card; inside the forEach, it
 * is the current SponsorInfo.
 */
fun LazyGridScope.myFutureLargeSponsorInfoListView(title : String?, items : List<SponsorInfo>, onClick : (SponsorInfo) -> Unit) {
    if (items.isNotEmpty())
        myFutureTitleView(title)

    items.forEach {
        // Each card spans two grid columns.
        item(span = { GridItemSpan(2) }) {
            // Both values are in pixels and start at 0 until the first layout pass reports them.
            // They are remembered per card, so one card's measurements do not affect another.
            var rowHeight by remember { mutableStateOf(0)}
            var imageWidth by remember { mutableStateOf(0)}
            Box(Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 0.dp), contentAlignment = Alignment.TopStart) {
                // The row's measured height becomes the image's side length. Inside clickable, it
                // is still the SponsorInfo. Inside onGloballyPositioned, it is shadowed by the
                // layout coordinates, so the two lambdas refer to different values.
                Row(
                        modifier = Modifier
                                .fillMaxWidth()
                                .defaultMinSize(minHeight = 107.dp)
                                .clickable { onClick.invoke(it) }
                                .border(
                                        width = cardBorderWidth,
                                        color = grayWhite,
                                        shape = RoundedCornerShape(10.dp)
                                )
                                .onGloballyPositioned { rowHeight = it.size.height },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top


                ) {
                    // weight(1f) gives the text column all the width that the square image leaves
                    // over.
                    Column(
                            modifier = Modifier
                                    .defaultMinSize(minHeight = 80.dp)
                                    .weight(1f)
                                    .padding(
                                            start = 24.dp,
                                            end = 12.dp,
                                            top = 16.dp,
                                            bottom = 8.dp
                                    ),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                    ) {
                        // The heading falls back from title to name to an empty string. minLines =
                        // 2 reserves two lines even for short names, which keeps cards with short
                        // headings as tall as those that wrap.
                        Text(
                                text = it.title ?: it.name ?: "",
                                modifier = Modifier.padding(end = 24.dp),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Normal,
                                minLines = 2
                        )
                        // heightIn only sets a minimum, so the spacer adds at least 10dp between
                        // the heading and the discover link.
                        Spacer(Modifier.heightIn(min = 10.dp))
                        // This is only a visual call to action; the click is handled by the whole
                        // card row, not here.
                        Row(
                                modifier = Modifier.padding(bottom = 4.dp),
                                horizontalArrangement = Arrangement.spacedBy(2.dp),
                                verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                    text = stringResource(R.string.myfuture_discover_text),
                                    color = AppTheme.alternateColor,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                            )

                            // contentDescription is null, so accessibility services read only the
                            // text beside this chevron.
                            Icon(
                                    painter = painterResource(id = R.drawable.ic_chevron_right_white_50dp),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp),
                                    tint = AppTheme.alternateColor
                            )
                        }
                    }

                    // pxToDp turns the pixel row height into dp, so the image is a square as tall
                    // as the card. On the first pass rowHeight is 0, giving a zero-size image
                    // until the row is measured. Only the end corners are rounded, matching the
                    // card border's 10dp radius on the side where the image touches it.
                    // resizeToTargetWidth receives the raw pixel height.
                    MediaImage(
                            modifier = Modifier
                                    .size(pxToDp(rowHeight))
                                    .clip(
                                            RoundedCornerShape(
                                                    topStart = 0.dp,
                                                    topEnd = 10.dp,
                                                    bottomEnd = 10.dp,
                                                    bottomStart = 0.dp
                                            )
                                    )
                                    .onGloballyPositioned { imageWidth = it.size.width },
                            mediaWithFile = it.mediaFile,
                            fillMaxWidth = true, fillMaxHeight = true,
                            imageScaleType = ImageView.ScaleType.CENTER_CROP,
                            resizeToTargetWidth = rowHeight
                    )
                }
                // The badge is drawn only when the sponsor has a logo file; without one the card
                // shows just text and image.
                if (it.logoMediaFile != null) {
                    Box(
                            modifier = Modifier
                                    .align(Alignment.CenterEnd)
                                    // Centers the logo on the left edge of the image
                                    .offset(x = 51.dp / 2 + (-(pxToDp(imageWidth))), y = 0.dp)
                                    .zIndex(1f)
                                    .width(51.dp)
                                    .height(33.dp)
                                    .shadowWithClipIntersect(
                                            elevation = 2.dp,
                                            shape = RoundedCornerShape(5.dp),
                                            ambientColor = DefaultShadowColor.copy(alpha = 0.3f),
                                            spotColor = DefaultShadowColor.copy(alpha = 0.3f)
                                    )
                                    .background(
                                            color = Color.White,
                                            shape = RoundedCornerShape(5.dp)
                                    )
                                    .padding(
                                            horizontal = paddingSmall,
                                            vertical = paddingSmaller
                                    ),
                            contentAlignment = Alignment.Center
                    ) {
                        // The logo is given fixed maxWidth and height values inside the 51 by 33dp
                        // white badge, which is padded on all sides.
                        MediaImageLogo(
                                mediaFile = it.logoMediaFile,
                                maxWidth = 25,
                                height = 43
                        )
                    }

                }

            }
        }
    }
}
