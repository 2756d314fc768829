/*
 * Renders the admission-criteria section of a formation's details inside a lazy list. It has a
 * header, then one collapsible card per criterion, each holding collapsible sub-criteria rows with
 * an importance badge and, when open, a bullet list of evaluated elements. The composables keep no
 * state of their own. Expansion flags come in as position-keyed maps from the view model, and
 * header clicks call its toggle methods. The view model then publishes new maps, which the caller
 * passes back in to redraw. A position missing from either map is drawn collapsed.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.text.font.FontStyle
import com.jaldevan.balthazar.android.parcoursup.model.ParcoursupFormation
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionHeaderArrow
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorNeutralText
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.details.ParcoursupFormationDetailsViewModel
import com.jaldevan.jaldevan.R
import java.util.Locale

/**
 * Draws a stand-alone heading row: a small rounded grey tile holding the criteria icon, followed
 * by the bold title. The title takes the remaining width and wraps to at most three lines.
 */
@Composable
fun LazyItemScope.AdmissionCriteriaItem() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(25.dp)
                .background(
                    color = AppTheme.colorGrayWhite,
                    shape = RoundedCornerShape(6.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                modifier = Modifier.size(16.dp),
                painter = painterResource(R.drawable.ic_parcousup_acceptance_criterias),
                contentDescription = null,
                tint = Color.Black
            )
        }
        
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(com.jaldevan.jaldevan.R.string.parcoursup_formation_admissionCriterias_title),
            color = Color.Black,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            maxLines = 3
        )
    }
}

/**
 * This is not itself composable. It adds items to the enclosing lazy list, so an empty criteria
 * list adds nothing at all, not even the header.
 */
fun LazyListScope.AdmissionCriteriasView(
    criterias: List<ParcoursupFormation.AdmissionCriteria>,
    viewModel: ParcoursupFormationDetailsViewModel,
    criteriaExpansionState: Map<Int, Boolean>,
    subCriteriaExpansionState: Map<Int, Map<Int, Boolean>>
) {
    if (criterias.isNotEmpty()) {
        item {
            AutoSizeText(
                text = stringResource(id = R.string.parcoursup_formation_admissionCriterias_header),
                style = AppTheme.typography.titleMedium,
                color = AppTheme.textDefaultColor,
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, bottom = 16.dp)
            )
        }
        // Each criterion becomes its own lazy item, with no explicit key. The lambdas capture
        // `criteriaIndex`, so a click always toggles the entry at that list position.
        criterias.forEachIndexed { criteriaIndex, admissionCriteria ->
            item {
                // Missing map entries fall back to collapsed and to an empty sub-criteria map, so
                // a criterion the view model never seeded still renders, with everything closed.
                CardAdmissionCriteria(
                    index = criteriaIndex,
                    criteria = admissionCriteria,
                    isExpanded = criteriaExpansionState[criteriaIndex] ?: false,
                    onHeaderClicked = { viewModel.onAdmissionCriteriaToggled(criteriaIndex) },
                    subCriteriaExpansionState = subCriteriaExpansionState[criteriaIndex] ?: emptyMap(),
                    onSubCriteriaToggled = { subCriteriaIndex ->
                        viewModel.onAdmissionSubCriteriaToggled(
                            criteriaIndex,
                            subCriteriaIndex
                        )
                    }
                )
            }
        }
    }
}

@Composable
private fun CardAdmissionCriteria(
    index: Int,
    criteria: ParcoursupFormation.AdmissionCriteria,
    isExpanded: Boolean,
    onHeaderClicked: () -> Unit,
    subCriteriaExpansionState: Map<Int, Boolean>,
    onSubCriteriaToggled: (Int) -> Unit
) {
    // `animateContentSize` animates the card's height change when a criterion opens or closes.
    CardView(
        null,
        modifier = Modifier.animateContentSize(),
        shape = RoundedCornerShape(15.dp)) {

        // The whole header row, at least 80dp tall, is the click target for toggling this
        // criterion.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onHeaderClicked() }
                .heightIn(min = 80.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 16.dp, vertical = 13.dp)
            ) {

                // A null title or subtitle renders as empty text rather than hiding the row.
                Text(
                    text = criteria.title ?: "",
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                )

                Spacer(modifier = Modifier.size(3.dp))

                // Upper-casing with `Locale.ROOT` gives the same result whatever the device
                // language, avoiding locale-specific case rules.
                Text(
                    text = criteria.subtitle?.uppercase(Locale.ROOT) ?: "",
                    color = AppTheme.alternateColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            SectionHeaderArrow(
                modifier = Modifier.padding(end = 16.dp),
                isExpanded = isExpanded
            )
        }

        // This divider sits under the header whether the card is open or closed.
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = AppTheme.cardBorderColor
        )

        if (isExpanded) {
            criteria.subCriterias.forEachIndexed { subCriteriaIndex, subCriteria ->
                CardSubCriteria(
                    criteria = subCriteria,
                    isExpanded = subCriteriaExpansionState[subCriteriaIndex] ?: false,
                    onHeaderClicked = { onSubCriteriaToggled(subCriteriaIndex) }
                )
                // Dividers go only between sub-criteria. With three sub-criteria, one is drawn
                // after the first and one after the second, but none after the last.
                if (subCriteriaIndex != criteria.subCriterias.lastIndex) {
                    HorizontalDivider(
                        modifier = Modifier.fillMaxWidth(),
                        thickness = 1.dp,
                        color = AppTheme.cardBorderColor
                    )
                }
            }
        }

    }
}

/**
 * Draws one sub-criterion: a clickable header with title, optional importance badge and arrow,
 * and, when open, the list of evaluated elements.
 */
@Composable
private fun CardSubCriteria(
    criteria: ParcoursupFormation.AdmissionCriteria.SubCriteria,
    isExpanded: Boolean,
    onHeaderClicked: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFFF9FAFC))
                .clickable { onHeaderClicked() },
            verticalAlignment = Alignment.CenterVertically
        ) {

            Column(
                modifier = Modifier
                    .weight(1f)
            ) {

                Text(
                    text = criteria.title ?: "",
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 16.dp,
                        end = 16.dp,
                        bottom = 2.dp
                    ),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.W500
                )

                Box(
                    modifier = Modifier.padding(
                        start = 16.dp,
                        bottom = 6.dp
                    ),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // When importance is null the box stays empty and only its padding remains.
                    criteria.importance?.let {
                        SubCriteriaImportanceView(it)
                    }
                }
            }
            SectionHeaderArrow(
                modifier = Modifier.padding(end = 16.dp),
                isExpanded = isExpanded,
                false,
                false
            )
        }
        // Both conditions must hold, so opening a sub-criterion that has no evaluated elements
        // changes only the arrow.
        if (criteria.evaluatedElements.isNotEmpty() && isExpanded) {
            Text(
                text = stringResource(id = R.string.parcoursup_formation_admissionCriterias_evaluatedElements),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 13.dp,
                        top = 16.dp,
                        end = 13.dp,
                        bottom = 10.dp
                    ),
                color = colorNeutralText,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold
            )
            criteria.evaluatedElements.forEach {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 3.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The bullet is a separate `Text` in the row, which keeps wrapped lines of a
                    // long element lined up after the bullet instead of under it.
                    Text(
                        text = " • ",
                        color = AppTheme.textLighterColor,
                        fontSize = 14.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.W400
                    )
                    Text(
                        text = it,
                        color = AppTheme.textLighterColor,
                        fontSize = 14.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.W400
                    )
                }
            }
            Spacer(modifier = Modifier.size(20.dp))
        }
    }
}

/**
 * Draws a rounded badge whose background colour and label both depend on the importance level.
 */
@Composable
private fun SubCriteriaImportanceView(
    importance: ParcoursupFormation.AdmissionCriteria.SubCriteria.Importance
) {
    // Both `when` blocks are expressions over the enum and list all four levels, so adding a level
    // will not compile until each block handles it.
    val backgroundColor = when (importance) {
        ParcoursupFormation.AdmissionCriteria.SubCriteria.Importance.ESSENTIAL -> Color(0xFFD4FDE7)
        ParcoursupFormation.AdmissionCriteria.SubCriteria.Importance.VERY_IMPORTANT -> Color(0xFFEFDCFF)
        ParcoursupFormation.AdmissionCriteria.SubCriteria.Importance.IMPORTANT -> Color(0xFFFFF2BC)
        ParcoursupFormation.AdmissionCriteria.SubCriteria.Importance.COMPLEMENTARY -> Color(0xFFD7ECFF)
    }
    val labelRes = when (importance) {
        ParcoursupFormation.AdmissionCriteria.SubCriteria.Importance.ESSENTIAL -> R.string.parcoursup_formation_admissionCriterias_importance_essential
        ParcoursupFormation.AdmissionCriteria.SubCriteria.Importance.VERY_IMPORTANT -> R.string.parcoursup_formation_admissionCriterias_importance_veryImportant
        ParcoursupFormation.AdmissionCriteria.SubCriteria.Importance.IMPORTANT -> R.string.parcoursup_formation_admissionCriterias_importance_important
        ParcoursupFormation.AdmissionCriteria.SubCriteria.Importance.COMPLEMENTARY -> R.string.parcoursup_formation_admissionCriterias_importance_complementary
    }
    CardRow(
        null,
        modifier = Modifier.heightIn(min = 22.dp),
        shape = RoundedCornerShape(10.dp),
        null,
        cardBackgroundColor = backgroundColor,
        contentHorizontalArrangment = Arrangement.Center,
        contentVerticalAlignment = Alignment.CenterVertically
    ) {
        // The two 13dp spacers give the label equal horizontal padding inside the badge.
        Spacer(modifier = Modifier.size(13.dp))
        AutoSizeText(
            modifier = Modifier.padding(vertical = 2.dp),
            text = stringResource(id = labelRes),
            fontSize = 12.sp,
            fontWeight = FontWeight.W500
        )
        Spacer(modifier = Modifier.size(13.dp))
    }
}
