/*
 * Draws a 20dp square with 8dp rounded corners, filled with the given color (the theme's alternate
 * light color by default), with an 8dp right-arrow icon centered inside.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme

@Composable
fun ArrowRightColoredView(
    modifier: Modifier = Modifier,
    color: Color = AppTheme.alternateLightColor
) {
    // The caller's modifier is applied first, so outer modifiers such as padding surround the
    // colored square rather than sit inside it.
    Box(
        modifier = modifier.then(
            Modifier
                .background(color = color, shape = RoundedCornerShape(8.dp))
                .size(20.dp)
        ),
        contentAlignment = Alignment.Center
    ) {
        // The tint always comes from the theme, not the color parameter, and the null content
        // description marks the arrow as decorative.
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier
                .size(8.dp)
                .align(Alignment.Center),
            tint = AppTheme.alternateColor
        )
    }
}
