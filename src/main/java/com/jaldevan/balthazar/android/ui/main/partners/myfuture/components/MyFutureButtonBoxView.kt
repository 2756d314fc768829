/*
 * Adds items to a lazy grid for one box: a title, an optional careers banner, then one full-width
 * card per child that is a MyFutureBox. Each card pairs a text column with an image. The image is
 * kept square and as tall as the column by a remembered per-card height, which the column's layout
 * callback writes and the image then reads on the next recomposition. If the box has no such
 * children, nothing is added at all.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.balthazar.android.ui.main.partners.careers.CareersBannerView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureV2ViewModel
import com.jaldevan.jaldevan.R

/**
 * Emits items into the receiver grid rather than drawing directly; viewModel is used only for the
 * careers banner click, and onClick receives whichever sub-box card was tapped.
 */
fun LazyGridScope.myFutureButtonBoxView(viewModel: MyFutureV2ViewModel, box: MyFutureBox, onClick: (MyFutureBox) -> Unit) {
    // Null children become an empty list and children of any other type are dropped, so a box
    // whose children are all of other types adds no title, banner or cards.
    val subBoxes = box.children?.mapNotNull { it as? MyFutureBox } ?: emptyList()

    if (subBoxes.isNotEmpty()) {
        // Added before the banner and cards so that it comes first in grid order.
        myFutureTitleView(box.title)
    }

    if (subBoxes.isNotEmpty()) {

        // hasCareers is nullable; null is treated the same as false.
        if(box.hasCareers == true) {
            // Spans two grid columns, as does each sub-box card below.
            item(span = { GridItemSpan(2) }) {
                CareersBannerView(onBannerClicked = { viewModel.onCareersBannerClicked() })
            }
        }

        // One item per sub-box in list order; no key is given, so items are identified by their
        // position.
        subBoxes.forEach { subBox ->
            item(span = { GridItemSpan(2) }) {
                // Starts at 0, so on the first frame the image has zero size until the column
                // reports its height and triggers recomposition.
                val imgSize = remember { mutableStateOf(0) }
                // Padding comes before clickable and border, so the 12 dp side margins are outside
                // both the tap area and the outline.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 107.dp)
                        .padding(horizontal = 12.dp)
                        .clickable { onClick(subBox) }
                        .border(
                            width = cardBorderWidth,
                            color = grayWhite,
                            shape = RoundedCornerShape(10.dp)
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top

                ) {
                    // The position callback sits before the inner padding, so the reported height
                    // includes the 16 dp top and 8 dp bottom padding and is never below the 80 dp
                    // minimum.
                    Column(
                        modifier = Modifier
                            .defaultMinSize(minHeight = 80.dp) // keeps a minimum row height when there is no description
                            .weight(1f)
                            .onGloballyPositioned {
                                // the image is sized to the height of this column
                                imgSize.value = it.size.height
                            }
                            .padding(start = 24.dp, top = 16.dp, end = 12.dp, bottom = 8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // minLines 2 reserves two lines for the title even when it is short or
                        // null (shown as empty).
                        Text(
                            modifier = Modifier.padding(end = 24.dp),
                            text = subBox.title ?: "",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            minLines = 2
                        )
                        Spacer(modifier = Modifier.heightIn(min = 10.dp))
                        if(subBox.description != null) {
                            Row(modifier = Modifier.padding(bottom = 4.dp), horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically){
                                Text(
                                    text = subBox.description ?: "",
                                    color = AppTheme.alternateColor,
                                    fontSize = 12.sp
                                )
                                // Decorative only; the null contentDescription keeps it out of
                                // accessibility output.
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_chevron_right_white_50dp),
                                    contentDescription = null,
                                    modifier = Modifier.size(16.dp),
                                    tint = AppTheme.alternateColor
                                )
                            }
                        }
                    }
                    // The measured pixel height is converted to dp and used for both sides. Only
                    // the right corners are rounded, at the same 10 dp radius as the card outline.
                    MediaImage(
                        modifier = Modifier
                            .size(pxToDp(imgSize.value))
                            .clip(RoundedCornerShape(topStart = 0.dp, topEnd = 10.dp, bottomStart = 0.dp, bottomEnd = 10.dp)),
                        mediaWithFile = subBox.iconMediaFile
                    )
                }
            }
        }


    }
}
