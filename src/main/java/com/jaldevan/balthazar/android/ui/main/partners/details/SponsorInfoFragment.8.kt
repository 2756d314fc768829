package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoFigure
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.jaldevan.R
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

// Key figures section: a title, then a horizontally scrolling row of figure cards.
@Composable
private fun SectionKeyFigures(sponsorColor: Color, figures: List<SponsorInfoFigure>?, figuresTitle: String?) {
    // Figures without a value are dropped before anything is measured or shown.
    val nonEmptyFigures = figures?.filter {
        it.value != null
    }
    // A null list, or one where every value is null, renders nothing, not even the title.
    if (nonEmptyFigures == null || nonEmptyFigures.isEmpty()) {
        // no figures
        return
    }

    // Built once and kept across recompositions, then shared by every card.
    val format = remember {
        val symbols = DecimalFormatSymbols().apply {
            // A space replaces the locale's grouping separator, so with groups of three 1234567
            // shows as "1 234 567".
            groupingSeparator = ' '
        }
        DecimalFormat().apply {
            decimalFormatSymbols = symbols
        }
    }

    val scrollState = rememberScrollState()

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Title
        Text(text = figuresTitle?.ifBlank { null } ?: stringResource(id = R.string.sponsorInfo_infoView_figures_title),
            modifier = Modifier
                .padding(
                    start = paddingMedium,
                    end = paddingMedium,
                    bottom = paddingMedium
                ),
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold)

        // Max intrinsic width
        val itemMaxIntrinsicWidth = 250.dp

        // First pass measures every card to find the widest one, second pass lays them all out at that width
        SubcomposeLayout { constraints ->

            val width = subcompose("items_pass_1") {
                // These cards are only measured, never placed. Each is capped at 250dp and wraps
                // its content, and minWidth is zeroed so the parent's minimum cannot widen them.
                // The fold keeps the widest result in pixels, or 0 if nothing is emitted.
                nonEmptyFigures.forEach { figure ->
                    CardKeyFigure(
                        modifier = Modifier
                            .widthIn(max = itemMaxIntrinsicWidth)
                            .wrapContentWidth(),
                        type = figure.type,
                        value = figure.value,
                        label = figure.label,
                        sponsorColor = sponsorColor,
                        format = format
                    )
                }
            }.fold(0) { currentMax, measurable ->
                maxOf(currentMax, measurable.measure(constraints.copy(minWidth = 0)).width)
            }

            // Every card gets the width found above, so all cards are as wide as the widest one.
            val main = subcompose("main_content_pass_2") {
                // The row's height is the tallest child's max intrinsic height.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Max)
                        .padding(
                            start = 0.dp,
                            top = 6.dp,
                            end = 0.dp,
                            bottom = paddingLarge
                        )
                        .horizontalScroll(scrollState),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(paddingSmall)
                ) {
                    // The leading and trailing spacers sit inside the scroll, so the first card
                    // lines up with the title's start padding. Cards can still scroll to the
                    // screen edge.
                    Spacer(modifier = Modifier.width(paddingMedium))
                    nonEmptyFigures.forEach { figure ->
                        CardKeyFigure(
                            modifier = Modifier.width(width.toDp()),
                            type = figure.type,
                            value = figure.value,
                            label = figure.label,
                            sponsorColor = sponsorColor,
                            format = format
                        )
                    }
                    Spacer(modifier = Modifier.width(paddingMedium))
                }
            }[0].measure(constraints)

            // The layout takes the row's measured size, and only the second pass is placed.
            layout(main.width, main.height) {
                main.placeRelative(0, 0)
            }
        }

    }
}
