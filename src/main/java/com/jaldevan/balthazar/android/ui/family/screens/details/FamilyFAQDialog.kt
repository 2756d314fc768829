/*
 * Shows a dialog with a scrollable list of frequently asked questions about the family feature,
 * each a card whose answer opens and closes on tap. FamilyFAQDialog draws the header and the list,
 * and keeps the set of open cards. For each entry of FAQ_ITEMS it calls CardFAQItem with the
 * current expanded flag and a toggle callback. CardFAQItem only renders what it is given and
 * reports taps back. maxFamilyMembersCount travels unchanged from the caller into each answer
 * string as its format argument.
 */
package com.jaldevan.balthazar.android.ui.family.screens.details

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ExpandableContent
import com.jaldevan.balthazar.android.ui.core.compose.components.HtmlText
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

/**
 * Renders nothing unless showDialog.value is true. The dialog's close button receives the same
 * MutableState, so the caller and the dialog share one visibility flag.
 */
@Deprecated("FAQ is now a webview in v6.4.+ ?")
@Composable
fun FamilyFAQDialog(fromContext: Context,
                    showDialog: MutableState<Boolean>,
                    maxFamilyMembersCount: Int)
{
    // When the flag turns false, the dialog content leaves composition, and the remembered scroll
    // state and expanded set go with it. Reopening therefore starts at the top with every card
    // collapsed.
    if(showDialog.value) {
        DialogWithCloseButton(fromContext, showDialog = showDialog) {
            val state = rememberLazyListState()

            // Holds the index strings of the open cards, for example "0" and "4" after tapping the
            // first and fifth questions. Because it is a snapshot state list, adding or removing
            // an entry recomposes the cards that read it.
            val expandedCardsIds = remember { mutableStateListOf<String>() }

            Row(
                modifier = Modifier.padding(start = paddingMedium, top = paddingMedium),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.size(6.dp))
                Icon(
                    modifier = Modifier
                        .size(30.dp)
                        .drawBehind {
                            // drawBehind does not clip, and drawCircle centres on the icon by
                            // default. With a 30dp icon the radius is 30 × 0.8 = 24dp, so the
                            // white disc is 48dp across and spreads beyond the icon's bounds.
                            drawCircle(
                                color = Color.White,
                                radius = this.size.maxDimension * 0.8f
                            )
                        },
                    painter = painterResource(com.jaldevan.balthazar.android.ui.family.R.drawable.ic_family_faq),
                    contentDescription = null,
                    tint = AppTheme.alternateColor
                )
                Text(
                    modifier = Modifier.padding(start = 16.dp),
                    text = stringResource(id = R.string.family_parentPresentationButton_frequent_questions),
                    fontSize = 19.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // The 60dp top padding leaves that much space above the first card.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 60.dp, end = 10.dp),
                state = state
            ) {
                // Item keys are the question resource ids as strings, while expansion is tracked
                // by position. count is FAQ_ITEMS.size, so indices run from 0 to 12.
                items(
                    key = { index: Int -> FAQ_ITEMS[index].first.toString() },
                    count = FAQ_ITEMS.size
                ) { index: Int ->
                    val item = FAQ_ITEMS[index]
                    // Cards are tracked as expanded by their index
                    CardFAQItem(
                        questionResId = item.first,
                        answerResId = item.second,
                        maxFamilyMembersCount = maxFamilyMembersCount,
                        isExpanded = expandedCardsIds.contains(index.toString())
                    ) {
                        // Tapping a card flips its membership, so a second tap on the same card
                        // closes it. Any number of cards can be open at once.
                        if (expandedCardsIds.contains(index.toString())) {
                            expandedCardsIds.remove(index.toString())
                        } else {
                            expandedCardsIds.add(index.toString())
                        }
                    }
                }

                // The key "FOOTER" cannot clash with the question keys, which are integer strings.
                item(
                    key = "FOOTER"
                ) {
                    Spacer(modifier = Modifier.height(30.dp))
                }
            }
        }
    }
}

@Composable
private fun CardFAQItem(
    @StringRes questionResId: Int,
    @StringRes answerResId: Int,
    maxFamilyMembersCount: Int,
    isExpanded: Boolean,
    onClick: () -> Unit)
{
    // The whole card is the tap target. onClick comes from the dialog, which owns the expanded
    // state.
    CardView(modifier = Modifier
        .padding(vertical = 6.dp),
        onClick = onClick
    ) {
        Row(horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(id = questionResId),
                fontSize = 16.sp,
            )
            // The padding is applied inside the 25dp size, so the arrow glyph gets 25 − 8 = 17dp
            // of width. A 360° rotation looks the same as no rotation: the arrow points down when
            // collapsed and is flipped by 180° when expanded.
            Icon(
                modifier = Modifier
                    .size(25.dp)
                    .padding(start = 8.dp)
                    .rotate(if (isExpanded) 180f else 360f),
                painter = painterResource(id = com.jaldevan.balthazar.android.ui.family.R.drawable.ic_arrow_down),
                contentDescription = null,
                tint = AppTheme.buttonIconColor
            )
        }
        // isExpanded is passed both as the current visibility and as the initial one.
        ExpandableContent(
            visible = isExpanded,
            initialVisibility = isExpanded
        ) {
            // The answer string is formatted with maxFamilyMembersCount. An answer without a
            // placeholder simply ignores the extra argument.
            HtmlText(
                modifier = Modifier.padding(top = 16.dp),
                text = stringResource(id = answerResId, maxFamilyMembersCount)
            )
        }
    }
}

/**
 * Each pair is a question title resource mapped to its answer resource. The list order is the
 * display order, and a card's position in it is the id used in the expanded set.
 */
private val FAQ_ITEMS = listOf(
    R.string.family_parentPresentation_question1_title to R.string.family_parentPresentation_question1_answer,
    R.string.family_parentPresentation_question2_title to R.string.family_parentPresentation_question2_answer,
    R.string.family_parentPresentation_question3_title to R.string.family_parentPresentation_question3_answer,
    R.string.family_parentPresentation_question4_title to R.string.family_parentPresentation_question4_answer,
    R.string.family_parentPresentation_question5_title to R.string.family_parentPresentation_question5_answer,
    R.string.family_parentPresentation_question6_title to R.string.family_parentPresentation_question6_answer,
    R.string.family_parentPresentation_question7_title to R.string.family_parentPresentation_question7_answer,
    R.string.family_parentPresentation_question8_title to R.string.family_parentPresentation_question8_answer,
    R.string.family_parentPresentation_question9_title to R.string.family_parentPresentation_question9_answer,
    R.string.family_parentPresentation_question10_title to R.string.family_parentPresentation_question10_answer,
    R.string.family_parentPresentation_question11_title to R.string.family_parentPresentation_question11_answer,
    R.string.family_parentPresentation_question12_title to R.string.family_parentPresentation_question12_answer,
    R.string.family_parentPresentation_question13_title to R.string.family_parentPresentation_question13_answer
)
