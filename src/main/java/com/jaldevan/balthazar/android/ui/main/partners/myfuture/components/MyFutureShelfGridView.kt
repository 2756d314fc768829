/*
 * Adds a titled section of tappable picture cards for a list of MyFutureBox items to a lazy grid.
 * The extension function first calls myFutureTitleView with the section title, then emits one card
 * per item. Each card stacks its layers in declaration order: the image, an optional white title
 * label, a share-arrow badge and a border on top. Taps are passed back through onClick with the
 * tapped item.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import android.widget.ImageView
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.utils.shadowWithClipIntersect
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

internal fun LazyGridScope.myFutureShelfGridView(title: String?, items: List<MyFutureBox>, onClick: (MyFutureBox)-> Unit) {

    // An empty list adds nothing to the grid, so no title is shown without cards beneath it.
    if (items.isNotEmpty()) {
        myFutureTitleView(title)
    }

    if (items.isNotEmpty()) {
        // One grid cell per box, with the item read back by its position. For a 3-item list,
        // indexes 0 and 2 get start padding and index 1 gets end padding.
        items(items.count()) { index ->
            val item = items[index]
            // The cell is 230dp high. It is clipped to the 16dp rounded shape before clickable is
            // applied, so the press feedback stays inside the rounded corners.
            Box(
                // Even items sit in the left column, odd items in the right one
                modifier = (if (index%2 == 0) Modifier.padding(start = 12.dp) else Modifier.padding(end = 12.dp))
                    .height(230.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { onClick.invoke(item) },
                contentAlignment = Alignment.TopStart
            ) {
                // The image is 2dp shorter than its cell and fills the width with center crop, so
                // it is cut down rather than stretched. It is clipped to the same 16dp radius as
                // the cell.
                MediaImage(
                    mediaWithFile = item.iconMediaFile,
                    modifier = Modifier
                        .height(228.dp)
                        .clip(RoundedCornerShape(16.dp)),
                    fillMaxWidth = true,
                    imageScaleType = ImageView.ScaleType.CENTER_CROP,
                    resizeToTargetWidth = 228.getAsPx()
                )
                // Copying the title into a local val lets the null check smart-cast it to String.
                // Items without a title get no label card.
                val title = item.title
                if (title != null) {
                    // Medium padding keeps the label card inset from the top and sides of the
                    // image. The shadow is applied before the white background so it shows outside
                    // the card's rounded edge. The inner padding then spaces the centered text
                    // from the card's edge.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = paddingMedium, top = paddingMedium, end = paddingMedium)
                            .shadowWithClipIntersect(
                                elevation = 2.dp,
                                shape = RoundedCornerShape(16.dp),
                                ambientColor = DefaultShadowColor.copy(alpha = 0.3f),
                                spotColor = DefaultShadowColor.copy(alpha = 0.3f)
                            )
                            .background(
                                color = Color.White,
                                shape = RoundedCornerShape(16.dp)
                            )
                            .padding(horizontal = paddingSmaller, vertical = paddingMedium),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = title,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
                // The badge is a 26dp square in the app's main theme color, pinned to the
                // bottom-end corner. Its 20dp white arrow has no content description, so
                // accessibility services skip it.
                Box(modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(paddingMedium)
                    .size(26.dp)
                    .background(color = AppThemeManager.getMainComposeColor(), shape = RoundedCornerShape(5.dp)),
                    contentAlignment = Alignment.Center) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_share_arrow),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp),
                        tint = Color.White
                    )
                }
                // Declared last, so it is drawn above the image and label. Filling the cell gives
                // a 1dp outline with the same 16dp radius as the clip.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .border(border = BorderStroke(1.dp, AppTheme.cardBorderColor), shape = RoundedCornerShape(16.dp)),
                )
            }
        }
    }

}
