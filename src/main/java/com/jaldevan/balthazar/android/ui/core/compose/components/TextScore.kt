/*
 * Shows a score as bold text whose color reflects how high the score is, unless the caller forces
 * a color.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorScoreBad
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorScoreGood

@Composable
fun TextScore(modifier: Modifier = Modifier, scoreOver100: Float, fontSize: TextUnit = 14.sp, forcedColor: Color? = null) {
    // The shown text comes from FlavorUtils, while the color below is derived separately from the
    // raw scoreOver100.
    val score20 = FlavorUtils.getDisplayScore(scoreOver100)

    // A non-null forcedColor skips the score thresholds entirely.
    val scoreColor = if(forcedColor != null){
        forcedColor
    }else{
        // Score brought back to a scale of 20
        val computedScore = scoreOver100 / 5

        // For example, 48 gives 9.6, which is bad, and 70 gives 14, which is good. Scores from 50
        // to 65 give 10 to 13 and stay neutral, because both comparisons are strict.
        if(computedScore < 10){
            colorScoreBad
        }
        else if(computedScore > 13){
            colorScoreGood
        }
        else{
            AppTheme.textLighterColor
        }
    }

    Text(text = score20,
        modifier = modifier,
        color = scoreColor,
        fontSize = fontSize,
        fontWeight = FontWeight.Bold
    )
}
