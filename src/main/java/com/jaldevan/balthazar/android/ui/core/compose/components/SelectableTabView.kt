/*
 * Draws one tab of a tab strip: a clickable box that centres a title of up to two lines, with an
 * optional diamond icon, over a 2 dp underline that shows in the theme's main colour only when the
 * tab is selected. The content box and the underline column are stacked in the same outer Box. The
 * underline sits in the 2 dp bottom padding kept free below the text. The preview places tabs in
 * two rows that share one scroll state.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

@Composable
fun SelectableTabView(
    modifier: Modifier,
    title: String?,
    isSelected: Boolean,
    displayPremiumIndicator: Boolean = false,
    onClicked: () -> Unit
) {
    // Only the underline uses this colour; when not selected it is transparent, so the 2 dp strip
    // still takes up space and tab heights do not change with selection.
    val backgroundColor = if (isSelected) AppThemeManager.getMainComposeColor() else Color.Transparent
    // Color.Unspecified lets Text fall back to its default colour when the tab is not selected.
    val textColor = if (isSelected) AppThemeManager.getMainComposeColor() else Color.Unspecified
    // IntrinsicSize.Max sizes the box to its widest child's intrinsic width, so the fillMaxWidth
    // underline below spans the padded text area rather than all of the width offered by the
    // parent.
    Box(
        modifier = modifier
            .width(IntrinsicSize.Max)
            .clickable(onClick = onClicked),
        contentAlignment = Alignment.Center
    ) {
        // Layout with defaultMinSize(minHeight = 50.dp) = minimum 50.dp high and will contains at least one line of text
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .defaultMinSize(minHeight = 50.dp)
                .padding(bottom = 2.dp), // the 2 dp will host the bottom line
            contentAlignment = Alignment.Center
        ) {
            // The width is clamped between 50 and 210 dp; a longer title wraps inside 210 dp and
            // is cut with an ellipsis after its second line.
            Row(
                modifier = Modifier.widthIn(min = 50.dp, max = 210.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the text whatever row width is left after the icon (10 dp
                // padding plus 18 dp size, so 28 dp), which keeps the icon visible even when the
                // title is long.
                Text(
                    text = title ?: "",
                    modifier = Modifier.weight(1f),
                    color = textColor,
                    fontSize = 15.sp,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                if (displayPremiumIndicator) {
                    Image(
                        painter = painterResource(R.drawable.ic_nomadplus_diamant),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .size(18.dp)
                    )
                }
            }
        }
        // The weighted spacer takes up the column's free height and pushes the 2 dp line down to
        // the bottom edge of the tab, where it lands in the bottom padding reserved above.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.weight(1f))
            Spacer(
                Modifier
                    .height(2.dp)
                    .fillMaxWidth()
                    .background(backgroundColor)
            )
        }
    }
}

@Composable
fun SelectableTabPreView() {
    // Both rows use the same scroll state, so scrolling one row moves the other as well.
    val state = rememberScrollState()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // height(IntrinsicSize.Max) together with each tab's fillMaxHeight makes every tab as tall
        // as the tallest one, so their underlines line up; the first tab's long title wraps to two
        // lines and sets that height.
        Row(
            modifier = Modifier
                .horizontalScroll(state)
                .height(IntrinsicSize.Max)
                .background(Color.White)
                .padding(20.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.Top,
        ) {
            SelectableTabView(
                modifier = Modifier.fillMaxHeight(),
                title = "test tab extremement long j'ai mis 200Dp arbitrairement et ça semble bien",
                isSelected = false,
                displayPremiumIndicator = true,
                onClicked = { })
            SelectableTabView(
                modifier = Modifier.fillMaxHeight(),
                title = "test tab",
                isSelected = true,
                displayPremiumIndicator = false,
                onClicked = { })
            SelectableTabView(
                modifier = Modifier.fillMaxHeight(),
                title = "test tab selected\ntest",
                isSelected = false,
                displayPremiumIndicator = false,
                onClicked = { })
        }
        // A Spacer with only padding has no size of its own, so this adds a 40 dp gap (20 dp on
        // each side).
        Spacer(Modifier.padding(20.dp))
        Row(
            modifier = Modifier
                .horizontalScroll(state)
                .height(IntrinsicSize.Max)
                .background(Color.White)
                .padding(20.dp),
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // This row leaves out displayPremiumIndicator, so it uses the default of false and no
            // icon is shown.
            SelectableTabView(
                modifier = Modifier.fillMaxHeight(),
                title = "test tab 1",
                isSelected = false,
                onClicked = { })
            SelectableTabView(
                modifier = Modifier.fillMaxHeight(),
                title = "test tab 2",
                isSelected = true,
                onClicked = { })
            SelectableTabView(
                modifier = Modifier.fillMaxHeight(),
                title = "test tab  3",
                isSelected = false,
                onClicked = { })
        }
    }
}
