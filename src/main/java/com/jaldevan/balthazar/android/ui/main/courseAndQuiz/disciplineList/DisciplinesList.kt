/*
 * Lays the groups out with plain Column and Row rather than a lazy list. In each group, the
 * interdiscipline titles come first, then the remaining disciplines as equal-weight cards. Each
 * card click hands its DisciplineListItem to onItemClicked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall

/**
 * The disciplines of the older Révisions screen (CourseAndQuizScreen), one group of consecutive items
 * after the other: an interdiscipline item is the group's title, the other disciplines are cards of
 * their icon and title, [maxColumns] a row. Items other than disciplines are not drawn here.
 */
@Composable
fun DisciplinesList(
    disciplinesGrouped: List<List<IListItem>>,
    maxColumns: Int,
    displayType: CategoryDisplayType,
    onItemClicked: (DisciplineListItem) -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        disciplinesGrouped.forEach { group ->
            val disciplines = group.filterIsInstance<DisciplineListItem>()
            // Titles are drawn before the cards whatever their order inside the group; a
            // discipline whose category or content type is null is not a title and becomes a card.
            disciplines.filter { ContentType.INTERDISCIPLINE == it.category.category?.contentType }.forEach {
                InterDisciplineTitleView(title = it.category.category?.title)
            }
            // coerceAtLeast(1) keeps chunked from receiving zero or a negative size, which it
            // rejects.
            disciplines.filter { ContentType.INTERDISCIPLINE != it.category.category?.contentType }
                .chunked(maxColumns.coerceAtLeast(1))
                .forEach { rowItems ->
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(vertical = paddingSmall),
                        horizontalArrangement = Arrangement.spacedBy(paddingMedium)
                    ) {
                        rowItems.forEach { item ->
                            CardView(onClick = { onItemClicked(item) }, modifier = Modifier.weight(1f)) {
                                MediaImage(mediaWithFile = item.category.icon)
                                // The title uses the smaller display only for the CENTER_CIRCLE
                                // display type.
                                DisciplineTitleView(
                                    disciplineCategory = item.category.category,
                                    isSmallerDisplay = CategoryDisplayType.CENTER_CIRCLE == displayType
                                )
                            }
                        }
                        // Example: maxColumns 3 with 4 cards gives a row of 3, then a row of 1
                        // plus 2 spacers, so the lone card keeps a third of the width instead of
                        // stretching.
                        repeat(maxColumns - rowItems.size) { Spacer(modifier = Modifier.weight(1f)) }
                    }
                }
        }
    }
}
