/*
 * Lays out filter chips in two rows that scroll sideways together, choosing the split so each
 * row's combined title length is near half the total. The split index is cached for each filters
 * list. Each row renders one FilterView per filter, and clicks are passed back unchanged through
 * onFilterClicked.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.components

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.IntrinsicSize

import com.jaldevan.balthazar.android.ui.core.compose.components.FilterView
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureBoxFilter

@Composable
fun MyFutureBoxesFilters(
    filters: List<MyFutureBoxFilter>,
    onFilterClicked: (MyFutureBoxFilter) -> Unit
) {
    val scrollState = rememberScrollState()
    // Index where the second line starts, so both lines have roughly the same total title length
    val index = remember(filters) {
        // Integer half of the total title length, with null titles counting as zero.
        val distribution = filters.sumOf { it.box.title?.length ?: 0 } / 2
        var leftSum = 0
        var line2StartIndex = 0
        for ((index, filter) in filters.withIndex()) {
            leftSum += filter.box.title?.length ?: 0
            if (leftSum >= distribution) {
                // left is how far short of the half the row was before this filter, and right is
                // how far over it is after adding it. For lengths 4, 6, 5, 3 the half is 9. At the
                // second filter, left is 5 and right is 1.
                val left = distribution - (leftSum - (filter.box.title?.length ?: 0))
                val right = leftSum - distribution
                // On a tie or a smaller overshoot the filter stays on line one. In the example
                // that gives index 2, so the rows total 10 and 8.
                line2StartIndex = if (left >= right) index + 1 else index
                break
            }
        }
        // A result of 0 falls back to half the count plus one. A single title of length 3 gives a
        // half of 1, left 1 and right 2, so the index becomes 1. An empty list also yields 1,
        // which take and drop accept.
        if (line2StartIndex == 0) filters.size / 2 + 1 else line2StartIndex
    }
    val firstLine = filters.take(index)
    val secondLine = filters.drop(index)
    listOf(firstLine, secondLine)
    // One scroll state wraps the column, so both rows move as a unit.
    Row(Modifier.fillMaxWidth().horizontalScroll(scrollState)) {
        Spacer(Modifier.size(8.dp))
        Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Row(
                Modifier.height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                for (filter in firstLine) {
                    FilterView(
                        filter.box.title,
                        isSelected = filter.isSelected,
                    ) {
                        // The highlight comes from filter.isSelected, so a selection change shows
                        // only once the caller passes in an updated list.
                        onFilterClicked(filter)
                    }
                }
            }
            Row(
                Modifier.height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                for (filter in secondLine) {
                    FilterView(
                        filter.box.title,
                        isSelected = filter.isSelected,
                    ) {
                        onFilterClicked(filter)
                    }
                }
            }
        }
        Spacer(Modifier.size(8.dp))
    }
}
