/*
 * Draws small rounded pill tags that mark a chapter as AI-generated or as having related
 * categories, plus a legend card that shows both tags. Both AIChapterGeneratedTags overloads place
 * up to two AIChapterGeneratedTag pills in a row, AI first. One overload reads the flags from a
 * Category; the other takes them directly. AIChapterGeneratedTag chooses its background, label,
 * text colour and icon from its single boolean.
 */
package com.jaldevan.balthazar.android.ui.ai.views

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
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

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorOrangeNomadLight
import com.jaldevan.jaldevan.R

@Composable
fun AIChapterGeneratedTags(modifier: Modifier = Modifier,
                           category : Category?,){
    // A null category emits nothing, not even an empty Row, so the caller's modifier takes no
    // space.
    category?.let {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier) {
            // For example, a category that is AI-generated and has one related id shows the AI
            // pill, then the other pill, 10dp apart. If neither condition holds, the Row is empty.
            if(it.isAIGenerated()){
                AIChapterGeneratedTag(isGeneratedByAI = true)
            }
            if(it.relatedCategoryIds.isNotEmpty()){
                AIChapterGeneratedTag(isGeneratedByAI = false)
            }
        }
    }
}

@Composable
fun AIChapterGeneratedTags(modifier: Modifier = Modifier,
                           isAIGenerated : Boolean,
                           hasRelatedCategories : Boolean){
        // Unlike the Category overload, this Row is always emitted, even when both flags are
        // false, so any size or padding in the modifier still takes space.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier) {
            if(isAIGenerated){
                AIChapterGeneratedTag(isGeneratedByAI = true)
            }
            if(hasRelatedCategories){
                AIChapterGeneratedTag(isGeneratedByAI = false)
            }
        }

}

@Composable
fun AIChapterGeneratedTag(modifier: Modifier = Modifier,
                          isGeneratedByAI : Boolean){
    // The caller's modifier comes before background, so padding passed in lies outside the rounded
    // 20dp fill.
    Row(horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.background(if(isGeneratedByAI) Color(0xFFF3F4FF) else colorOrangeNomadLight,
            RoundedCornerShape(20.dp))){
        // The leading and trailing 10dp spacers give the horizontal inset, since the text has only
        // vertical padding.
        Spacer(modifier = Modifier.size(10.dp))
        Text(
            text = stringResource(id = if(isGeneratedByAI) R.string.aiChapters_tag_ai else R.string.aiChapters_tag_teacher ),
            modifier = Modifier.padding(vertical = 5.dp),
            color = if(isGeneratedByAI) AppTheme.alternateColor else Color(0xFFFD6930),
            fontSize = 12.sp,
            fontWeight = FontWeight.W500,)
        // This sets a 4dp gap between the label and the 10dp icon.
        Spacer(modifier = Modifier.size(4.dp))
        // Drawables come from the app module's R, strings from the flavour's R
        Image(painter =  painterResource(id = if(isGeneratedByAI) com.jaldevan.balthazar.android.R.drawable.ic_chapter_ai else com.jaldevan.balthazar.android.R.drawable.ic_chapter_nomad), contentDescription = null,
            modifier = Modifier.size(10.dp))
        // This trailing spacer mirrors the leading one so the pill is symmetric.
        Spacer(modifier = Modifier.size(10.dp))
    }
}

@Composable
fun AIChapterGeneratedTagsLegend(modifier: Modifier = Modifier){
    // The legend always passes true for both flags, so it shows both pills without needing a
    // Category.
    CardView(
        content = { AIChapterGeneratedTags(isAIGenerated = true, hasRelatedCategories = true) },
        modifier = modifier.fillMaxWidth().padding(vertical = 20.dp),
        border = BorderStroke(cardBorderWidth,AppTheme.alternateColor),
        contentPadding = 16.dp,
    )
}
