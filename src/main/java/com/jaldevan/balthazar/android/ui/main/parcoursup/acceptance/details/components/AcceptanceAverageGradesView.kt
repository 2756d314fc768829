/*
 * Renders a block of acceptance average-grade bands for a formation: an icon-and-title header, a
 * chart section given the same bands and the optional user grade, then one card per band. The
 * student total is summed once across all bands so each card can show its own count against it.
 * One remembered DecimalFormat is passed to every card so all minimum and maximum grades are
 * formatted the same way. Cards take their accent color from SEGMENT_COLORS by list position, and
 * tickText formats axis values separately with a fixed French locale.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.ui.core.compose.components.TextI18NWithStrongAsExtraBold
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Picked by band index modulo the list size, so only three distinct accents exist and a fourth
 * band reuses the first color.
 */
val SEGMENT_COLORS = listOf(Color(0.06f, 0.16f, 0.36f), Color(0.69f, 0.6f, 0.98f), Color(0.71f, 0.85f, 1f))

@Composable
fun AcceptanceAverageGradesView(
    acceptanceAverageGrades: List<ParcoursupFormation.AcceptanceAverageGrade>,
    userGrade: Float? = null
) {
    // "00.##" pads the integer part to two digits and keeps at most two decimals, e.g. 9.5 gives
    // "09.5" and 12.0 gives "12". Symbols come from the default locale, so the separator follows
    // the device, and remember keeps one instance across recompositions.
    val decimalFormat = remember { DecimalFormat("00.##", DecimalFormatSymbols.getInstance()) }

    // An empty list gives 0; the total is only passed as a format argument, never divided by.
    val totalStudents = acceptanceAverageGrades.sumOf { it.studentCount }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 6.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Title: icon + bold text
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 25dp rounded gray badge holding a 16dp icon centered inside it.
                Box(
                    modifier = Modifier
                        .size(25.dp)
                        .background(AppTheme.colorGrayWhite, RoundedCornerShape(6.dp)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_menu_rating),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.Black
                    )
                }
                // weight(1f) gives the title all width left after the badge and spacing, wrapping
                // to at most three lines.
                Text(
                    text = stringResource(com.jaldevan.jaldevan.R.string.parcoursup_formation_acceptanceAverageGrades_title),
                    modifier = Modifier.weight(1f),
                    color = Color.Black,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 3
                )
            }

            // Chart
            ChartAreaSectionView(
                acceptanceAverageGrades = acceptanceAverageGrades,
                userGrade = userGrade
            )

            // Grade cards
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Color follows position, not band content, e.g. index 4 gives 4 % 3 = 1, the
                // second color.
                acceptanceAverageGrades.forEachIndexed { index, grade ->
                    val color = SEGMENT_COLORS[index % SEGMENT_COLORS.size]
                    GradeCard(
                        grade = grade,
                        color = color,
                        totalStudentCount = totalStudents,
                        decimalFormat = decimalFormat
                    )
                }
            }
        }
    }
}

/**
 * Layers a full-size colored box under a white column inset by 4dp at the start, so the color
 * shows only as a strip on the leading edge.
 */
@Composable
private fun GradeCard(
    grade: ParcoursupFormation.AcceptanceAverageGrade,
    color: Color,
    totalStudentCount: Int,
    decimalFormat: DecimalFormat
) {
    // IntrinsicSize.Max gives the box the content's height, which the two fillMaxHeight children
    // need to match each other rather than expand without bound.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
            .shadow(elevation = 3.dp, shape = RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopStart
    ) {
        // Colored left accent
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(color, RoundedCornerShape(16.dp))
        )
        // White content
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 4.dp)
                .background(Color.White, RoundedCornerShape(16.dp))
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Plural only above one student, so counts of 0 and 1 both use the singular string.
            val titleFormat = if (grade.studentCount > 1)
                com.jaldevan.jaldevan.R.string.parcoursup_formation_acceptanceAverageGrades_item_title_plural
            else
                com.jaldevan.jaldevan.R.string.parcoursup_formation_acceptanceAverageGrades_item_title_singular
            // Arguments are passed in the order band count, then overall total.
            Text(
                text = stringResource(
                    titleFormat,
                    grade.studentCount,
                    totalStudentCount
                ),
                color = Color.Black,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            val messageFormat = if (grade.studentCount > 1)
                com.jaldevan.jaldevan.R.string.parcoursup_formation_acceptanceAverageGrades_item_message_plural
            else
                com.jaldevan.jaldevan.R.string.parcoursup_formation_acceptanceAverageGrades_item_message_singular

            // Min and max go through the shared DecimalFormat before being inserted, so their
            // separator follows the device locale rather than French.
            TextI18NWithStrongAsExtraBold(
                text = stringResource(messageFormat, decimalFormat.format(grade.min), decimalFormat.format(grade.max)),
                fontSize = 16.sp,
                color = AppTheme.alternateColor
            )
        }
    }
}

// Axis label: whole values without decimals, otherwise French format with 1 to 2 decimals
fun tickText(value: Float): String {
    // Values within 0.0001 of an integer print as whole numbers, e.g. 12.00003f gives "12".
    if (abs(value.roundToInt() - value) < 0.0001f) {
        return value.roundToInt().toString()
    }
    // A new French-locale formatter is built on each non-whole call, giving a comma separator
    // regardless of the device, e.g. 12.5 gives "12,5" and 12.25 gives "12,25".
    val numberFormat = NumberFormat.getInstance(Locale.FRANCE)
    numberFormat.minimumFractionDigits = 1
    numberFormat.maximumFractionDigits = 2
    return numberFormat.format(value)
}
