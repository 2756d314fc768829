/*
 * Defines two composable lambdas that are built once with the object and exposed as static fields
 * through @JvmField. The first is a 30dp FAQ icon tinted with the theme's alternate color and
 * drawn over a white circle. The second is a 20dp trash icon tinted black.
 */
package com.jaldevan.balthazar.android.ui.family.screens.details

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.family.R

object ComposableSingletonsFamilyDetailsFragment {
    @JvmField
    val faqIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(
                id = R.drawable.ic_family_faq
            ),
            contentDescription = stringResource(
                id = com.jaldevan.balthazar.android.ui.core.R.string.family_parentPresentationButton_frequent_questions
            ),
            modifier = Modifier
                .size(30.dp)
                .drawBehind {
                    // The disc is drawn behind the icon with a radius of 0.8 times the larger
                    // side. For the 30dp icon that gives a 24dp radius, well beyond the 15dp
                    // half-width, so the white disc reaches past the icon's own bounds.
                    drawCircle(
                        color = Color.White,
                        radius = size.maxDimension * 0.8F
                    )
                },
            tint = AppTheme.alternateColor
        )
    }
    
    @JvmField
    val trashIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(
                id = R.drawable.ic_trash
            ),
            contentDescription = "", 
            modifier = Modifier.size(20.dp),
            tint = Color.Black
        )
    }
}
