/*
 * Renders a Parcoursup formation's acceptance specialities as a card with an icon-and-title
 * header, a fixed subtitle, a rounded panel of bulleted names and an expand/collapse toggle.
 * AcceptanceSpecialitiesView works out the visible slice from the caller-owned isListExpanded
 * state and passes each value to ItemRowWithBullet, which highlights entries flagged as matching
 * the member. The expanded flag arrives as a MutableState, so the caller keeps it across
 * recompositions, and the toggle here flips that same state.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.silentClickable
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * With null data the header and subtitle still render, the panel stays empty and no toggle
 * appears.
 */
@Composable
fun AcceptanceSpecialitiesView(
    data: ParcoursupFormation.AcceptanceData?,
    isListExpanded: MutableState<Boolean>,
) {
    // Falling back to an empty list and a count of zero lets every later branch run unchanged when
    // data is null.
    val allValues = data?.values ?: emptyList()
    val initialCount = data?.initialDisplayCount ?: 0

    // Only the first initialCount values are shown while the list is collapsed
    val visibleValues = if (isListExpanded.value) {
        allValues
    } else {
        // take clamps to the list size: with 7 values and initialCount 3 the collapsed list shows
        // 3, and with initialCount 10 it shows all 7. A negative initialDisplayCount makes take
        // throw, so the count must not be below zero.
        allValues.take(initialCount)
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // Header with Icon and Title
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // A 25dp rounded badge in the theme's grey with the 18dp course icon centred inside
            // it.
            Box(
                modifier = Modifier
                    .size(25.dp)
                    .background(AppTheme.colorGrayWhite, shape = RoundedCornerShape(6.dp)),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_course),
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.Black
                )
            }
            // A null, empty or blank title falls back to the localized default heading.
            Text(
                text = data?.title?.takeIf { it.isNotBlank() }
                    ?: stringResource(com.jaldevan.jaldevan.R.string.parcoursup_formation_acceptanceSpecialties_title),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }

        Text(
            text = stringResource(com.jaldevan.jaldevan.R.string.parcoursup_formation_acceptanceSpecialties_subtitle),
            color = Color.Black,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            maxLines = 3
        )

        // Item list (Rows)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    AppTheme.colorGrayWhite.copy(alpha = 0.5f),
                    RoundedCornerShape(20.dp)
                )
                .padding(20.dp)
        ) {
            // The tinted panel is drawn even with no values; only the inner column is skipped.
            if (allValues.isNotEmpty()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .animateContentSize(),
                    verticalArrangement = Arrangement.spacedBy(18.dp)
                ) {
                    visibleValues.forEach { value ->
                        ItemRowWithBullet(value)
                    }
                }
            }
        }

        // Expand / collapse toggle
        if (allValues.size > initialCount && initialCount > 0) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .silentClickable {
                        // Writing the caller's state triggers recomposition, which recomputes
                        // visibleValues and the toggle label.
                        isListExpanded.value = !isListExpanded.value
                    }
                    .padding(vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                // The label names the action available now: reduce while expanded, extend while
                // collapsed.
                Text(
                    text = stringResource(
                        if (isListExpanded.value) com.jaldevan.jaldevan.R.string.searchScreen_filters_reduce
                        else com.jaldevan.jaldevan.R.string.searchScreen_filters_extend
                    ),
                    color = AppThemeManager.getAlternateComposeColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}

@Composable
private fun ItemRowWithBullet(value: ParcoursupFormation.AcceptanceValue) {
    // The matchesMember flag sets both the colour and the weight of the row.
    val isMyTarget = value.matchesMember
    val itemColor = if (isMyTarget) AppThemeManager.getAlternateComposeColor() else Color.Black

    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top, // Align bullet with first line of text
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The bullet uses itemColor too, so a highlighted entry stands out across the whole row.
        Text(
            text = "•",
            color = itemColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        // Names may wrap over up to ten lines, and the top-aligned row keeps the bullet beside the
        // first line.
        Text(
            text = value.name,
            color = itemColor,
            fontSize = 16.sp,
            fontWeight = if (isMyTarget) FontWeight.Bold else FontWeight.Medium,
            maxLines = 10
        )
    }
}
