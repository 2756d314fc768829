/*
 * Shows the rating illustration from the app's resources, centred at the top of an area 150 dp
 * tall with medium vertical padding.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

/**
 * The icon the rating dialogs show above their text.
 */
object DialogIconsUtils {

    @Composable
    fun MainIcon() {
        // The padding is applied after the height, so it falls inside the 150 dp and shrinks the
        // image rather than adding to the total height.
        Image(
            painter = painterResource(id = R.drawable.ic_app_rating),
            contentDescription = "",
            modifier = Modifier
                .height(150.dp)
                .padding(vertical = paddingMedium),
            alignment = Alignment.TopCenter
        )
    }
}
