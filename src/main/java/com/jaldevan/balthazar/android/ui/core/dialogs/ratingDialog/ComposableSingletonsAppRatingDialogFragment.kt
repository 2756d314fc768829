/*
 * Holds ready-made composable lambdas for the app rating dialog. Two of them draw the same rating
 * illustration, and one adds a fixed gap. Each is a val in an object, so callers can pass the same
 * lambda instance every time.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium

// Shared composable content reused by the app rating dialog.
internal object `ComposableSingletons$AppRatingDialogFragmentKt` {

  /**
   * Height is fixed at 150dp first, so the vertical padding eats into that height and the image is
   * scaled into what remains, anchored top center.
   */
  internal val `lambda$-1672881087`: @Composable () -> Unit = {
    val painter = painterResource(id = R.drawable.ic_app_rating)
    Image(
      painter = painter,
      contentDescription = "",
      modifier = Modifier
        .height(150.dp)
        .padding(vertical = paddingMedium),
      alignment = Alignment.TopCenter
    )
  }

  /**
   * Same drawable, size, padding and alignment as the lambda above; changing one does not change
   * the other.
   */
  internal val `lambda$-105602489`: @Composable () -> Unit = {
    val painter = painterResource(id = R.drawable.ic_app_rating)
    Image(
      painter = painter,
      contentDescription = "",
      modifier = Modifier
        .height(150.dp)
        .padding(vertical = paddingMedium),
      alignment = Alignment.TopCenter
    )
  }

  /**
   * Blank square gap, 18dp by 18dp.
   */
  internal val `lambda$1065339413`: @Composable () -> Unit = {
    Spacer(modifier = Modifier.size(18.dp))
  }
}
