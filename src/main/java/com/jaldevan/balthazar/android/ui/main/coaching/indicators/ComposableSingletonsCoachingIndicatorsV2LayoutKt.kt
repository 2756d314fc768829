/*
 * Keeps two gaming icon composables as lambdas held in one object, so each lambda is created once
 * and reused by callers. Both draw their image 27dp wide with no content description.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R

/**
 * Cached composable lambdas used by the coaching indicators V2 layout.
 */
internal object ComposableSingletonsCoachingIndicatorsV2LayoutKt {

  /**
   * Gaming level icon.
   */
  internal val gamingLevelIcon: @Composable () -> Unit = @Composable {
    // Two dp of end padding separate the level icon from whatever follows.
    Image(painter = painterResource(R.drawable.ic_foryou_gaming_level),
        contentDescription = null,
        modifier = Modifier.width(27.dp)
              .padding(start = 0.dp, top = 0.dp, end = 2.dp, bottom = 0.dp))
  }


  /**
   * Gaming XP icon followed by a small spacer.
   */
  internal val gamingXpIcon: @Composable () -> Unit = @Composable {
    Image(painter = painterResource(R.drawable.ic_gaming_xp),
        contentDescription = null, modifier = Modifier.width(27.dp))
    // This 5dp spacer belongs to the lambda, so every caller gets the gap after the XP icon.
    Spacer(modifier = Modifier.size(5.dp))
  }

}
