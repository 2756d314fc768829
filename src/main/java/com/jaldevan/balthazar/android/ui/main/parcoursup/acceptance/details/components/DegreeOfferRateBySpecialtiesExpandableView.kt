/*
 * Renders a collapsible block that lists acceptance rates per specialty for one formation. The
 * header row flips `isBlockExpanded` and rotates a chevron. While the block is open, it shows rows
 * from `acceptanceData.values`, cut to `initialDisplayCount` unless `isListExpanded` is set by the
 * toggle at the bottom. The caller owns both flags as `MutableState`, and collapsing the block
 * also clears the list flag. Each row is drawn by `ItemRow`, which formats its rate through
 * `formatPercent`.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.silentClickable
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.jaldevan.R

import java.text.NumberFormat
import java.util.Locale

@Composable
fun DegreeOfferRateBySpecialtiesExpandableView(
    formationSubDegree: String?,
    acceptanceData: ParcoursupFormation.AcceptanceData,
    isBlockExpanded: MutableState<Boolean>,
    isListExpanded: MutableState<Boolean>
) {
    val values = acceptanceData.values
    val initialDisplayCount = acceptanceData.initialDisplayCount

    // Turns the right-pointing arrow 90 degrees so it points down while the block is open,
    // animating over 200 ms in both directions.
    val chevronRotation by animateFloatAsState(
        targetValue = if (isBlockExpanded.value) 90f else 0f,
        animationSpec = tween(durationMillis = 200),
        label = "chevron_rotation"
    )

    Column(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .silentClickable {
                    isBlockExpanded.value = !isBlockExpanded.value
                    // Collapsing also resets the list flag, so reopening the block starts from the
                    // shortened list rather than the full one.
                    if (!isBlockExpanded.value) {
                        isListExpanded.value = false
                    }
                }
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(
                modifier = Modifier
                    .size(25.dp)
                    .background(color = AppTheme.colorGrayWhite, shape = RoundedCornerShape(6.dp)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    modifier = Modifier
                        .size(14.dp)
                        .rotate(chevronRotation),
                    tint = Color.Black
                )
            }

            // The sub-degree is passed as a format argument with a leading space and curly quotes,
            // so "Maths" becomes ` “Maths”`; a null or blank value passes an empty string.
            Text(
                text = stringResource(
                    R.string.parcoursup_formation_degreeOfferRateBySpecialties_title,
                    if (!formationSubDegree.isNullOrBlank()) " “$formationSubDegree”" else ""
                ),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
        }

        // The content is composed only while open, and `animateContentSize` animates the height
        // change when the list grows or shrinks.
        if (isBlockExpanded.value) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateContentSize()
                    .padding(top = 14.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                if (isListExpanded.value) {
                    values.forEach { item ->
                        ItemRow(item = item)
                    }
                } else {
                    // `take` returns every item when there are fewer than `initialDisplayCount`,
                    // and it throws `IllegalArgumentException` for a negative count.
                    values.take(initialDisplayCount).forEach { item ->
                        ItemRow(item = item)
                    }
                }

                // The toggle appears only when it would change something: with 8 values and a
                // count of 5, five rows show plus the toggle; with 5 values and a count of 5, no
                // toggle shows.
                if (values.size > initialDisplayCount && initialDisplayCount > 0) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .silentClickable {
                                // This flips only the list flag; the block stays open, so the rows
                                // above recompose with the full or the shortened list.
                                isListExpanded.value = !isListExpanded.value
                            }
                            .padding(vertical = 12.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = if (isListExpanded.value) {
                                // The label shows the action the next tap will perform: reduce
                                // while the full list is shown, extend otherwise.
                                stringResource(R.string.searchScreen_filters_reduce)
                            } else {
                                stringResource(R.string.searchScreen_filters_extend)
                            },
                            color = AppThemeManager.alternateComposeColor,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one value as a round 60 dp badge holding the rate, next to the name; rows whose
 * `matchesMember` is true get a tinted, bordered, bold, accent-colored style.
 */
@Composable
private fun ItemRow(item: ParcoursupFormation.AcceptanceValue) {
    val isH = item.matchesMember
    // Modifier order matters: background and border are applied before padding, so the padding
    // insets the content inside the tinted, bordered shape. Plain rows get no border and zero
    // padding, so they stay flush.
    val baseModifier = Modifier
        .fillMaxWidth()
        .background(
            color = if (isH) AppThemeManager.alternateLightComposeColor.copy(alpha = 0.25f) else Color.Transparent,
            shape = RoundedCornerShape(12.dp)
        )
        .then(
            if (isH) {
                Modifier
                    .border(1.dp, AppThemeManager.alternateComposeColor, RoundedCornerShape(12.dp))
            } else {
                Modifier
            }
        )
        .padding(vertical = if (isH) 11.dp else 0.dp)
        .padding(start = if (isH) 5.dp else 0.dp)

    Row(
        modifier = baseModifier,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(60.dp)
                .background(
                    color = if (isH) Color.White else AppTheme.colorGrayWhite,
                    shape = RoundedCornerShape(30.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = formatPercent(item.rate ?: 0f),
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }

        // The name takes the width left after the badge and is capped at three lines; the end
        // padding keeps highlighted text off the border.
        Text(
            text = item.name,
            color = if (isH) AppThemeManager.alternateComposeColor else Color.Black,
            fontSize = 16.sp,
            fontWeight = if (isH) FontWeight.Bold else FontWeight.Medium,
            maxLines = 3,
            modifier = Modifier
                .weight(1f)
                .padding(end = if (isH) 16.dp else 0.dp)
        )
    }
}

/**
 * Formats the value with exactly one decimal using French conventions, then appends a space and a
 * percent sign: 42.5f gives "42,5 %" and 7f gives "7,0 %". The value is not multiplied by 100, so
 * it must already be a percentage.
 */
private fun formatPercent(value: Float): String {
    // A new formatter is built on each call, so no formatter instance is shared between calls.
    val nf = NumberFormat.getInstance(Locale.FRANCE).apply {
        minimumFractionDigits = 1
        maximumFractionDigits = 1
    }
    return "${nf.format(value)} %"
}
