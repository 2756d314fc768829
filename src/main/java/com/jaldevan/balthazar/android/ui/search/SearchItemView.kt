/*
 * Renders one search result as a tappable card with an optional facet header (icon and title), the
 * result's bold title and a wrapping row of pill-shaped content-type labels. A badge naming the
 * parent sits over the card's top-right corner. Data flows one way from SearchResultItem into the
 * layout, and the only interaction is the card click, which is forwarded to onItemClick.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.search.model.SearchResultItem
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.jaldevan.R

@Composable
fun SearchItemView(searchResult: SearchResultItem, onItemClick: () -> Unit) {
    // The badge Text is the Box's last child, so it is drawn above the card, and TopEnd alignment
    // pins it to the card's top-right corner.
    Box(
        modifier = Modifier.padding(vertical = paddingSmall),
        contentAlignment = Alignment.TopEnd,
    ) {
        CardView(
            modifier = Modifier.fillMaxWidth(),
            onClick = { onItemClick() }
        ) {
            val facetValue = searchResult.algoliaFacetValue
            // The header shows when either the title or the icon is non-empty. With a null
            // facetValue both checks see null, so the header and its spacer are skipped. With an
            // icon but no title, the row shows the icon next to an empty Text.
            if (!facetValue?.title.isNullOrEmpty() || !facetValue?.mediaIcon.isNullOrEmpty()) {
                // The 30dp end padding keeps the header row's content clear of the overlaid
                // badge's corner.
                Row(
                    modifier = Modifier.padding(end = 30.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {

                    if (!facetValue?.mediaIcon.isNullOrEmpty()) {
                        val imageResource = facetValue?.mediaIcon
                        // A non-empty displayColorCode is parsed, with the theme's main color
                        // passed as the fallback. A null or empty code skips parsing and uses the
                        // main color directly.
                        val placeholderColor =
                            if (!facetValue?.displayColorCode.isNullOrEmpty()) {
                                Color.parseColor(
                                    colorCode = facetValue?.displayColorCode,
                                    fallback = AppThemeManager.mainComposeColor
                                )
                            } else {
                                AppThemeManager.mainComposeColor
                            }

                        MediaImage(
                            modifier = Modifier
                                .padding(end = 6.dp)
                                .size(18.dp),
                            mediaId = imageResource,
                            composeColorTint = placeholderColor
                        )
                    }

                    Text(
                        text = facetValue?.title ?: "",
                        fontSize = 12.sp
                    )
                }

                // The spacer sits inside the header branch, so results without a header get no
                // extra 8dp gap above the title.
                Spacer(modifier = Modifier.height(8.dp))
            }

            Text(
                text = searchResult.title,
                modifier = Modifier.padding(bottom = 12.dp),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // distinctBy keeps only the first content for each label. For contents labelled
                // Video (unlocked), Video (locked) and Audio, two pills appear: Video and Audio.
                // The Video pill shows no lock icon, because only the first Video entry's isLocked
                // is read.
                searchResult.contents.distinctBy { content -> content.contentTypeLabel }.forEach { content ->
                    Row(
                        modifier = Modifier
                            .widthIn(min = 48.dp)
                            .clip(CircleShape)
                            .background(color = AppTheme.alternateColor.copy(alpha = .15f))
                            .padding(horizontal = 12.dp)
                            .padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        // The diamond icon is decorative: contentDescription is null, and the
                        // label text carries the meaning.
                        if (content.isLocked) {
                            Image(
                                painter = painterResource(R.drawable.ic_nomadplus_diamant),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(14.dp),
                            )
                        }
                        Text(
                            text = content.contentTypeLabel,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }

                }
            }
        }

        // The badge text is chosen in order. A synchronizedParent always wins; otherwise exactly
        // one parent gives its shortTitle. Zero parents or two or more fall to the plural string,
        // formatted with the count, so 3 parents pass 3 and 0 parents pass 0.
        Text(
            text = when {
                // The !! runs only after the null check on the line's own condition.
                searchResult.synchronizedParent != null -> searchResult.synchronizedParent!!.shortTitle
                searchResult.parents.size == 1 -> searchResult.parents.first().shortTitle
                else -> stringResource(R.string.searchScreen_results_multipleContent, searchResult.parents.size)
            },
            modifier = Modifier
                .background(Color.White)
                .clip(
                    RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = AppTheme.cardShapeCorner,
                        bottomEnd = 0.dp,
                        bottomStart = 20.dp
                    )
                )
                .background(color = Color(0xFF2EA2EF).copy(alpha = 0.2f))
                .padding(horizontal = 15.dp)
                .padding(vertical = 12.dp),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
