package com.jaldevan.balthazar.android.ui.gaming.screens.room

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.gamification.model.GamingBonus
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.nonScaledSp
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound

@Composable
private fun BonusList(
  bonusList: List<GamingBonus>,
  onBonusClicked: (GamingBonus) -> Unit
) {
  // Read the theme colour here, in composable scope, because the drawBehind lambda runs in a
  // DrawScope where composition locals cannot be read.
  val themedComponentColor = AppTheme.themedComponentColor

  TextTitle(
    text = stringResource(id = R.string.gaming_gamingRoomScreen_bonusList_title),
    modifier = Modifier.padding(top = 20.dp, bottom = paddingSmall)
  )

  CardRowCentered(
    modifier = Modifier.fillMaxWidth(),
    itemSpace = 14.dp,
    horizontalArrangement = Arrangement.SpaceEvenly
  ) {
    // Each bonus takes an equal share of the row width. An empty list still shows the title above
    // an empty row.
    bonusList.forEach { bonus ->
      Box(
        Modifier
          .height(65.dp)
          .weight(1f, fill = true)
      ) {
        // A fixed 65dp box keeps the badge at the icon's corner, whatever width the weighted cell
        // gets.
        Box(modifier = Modifier
          .width(65.dp)
          .align(Alignment.Center)) {
          // Show the local media file when it exists, otherwise load the icon URL. Both stay
          // clickable.
          if (bonus.iconMediaWithFile != null) {
            MediaImage(
              media = bonus.iconMediaWithFile,
              modifier = Modifier
                .height(60.dp)
                .align(Alignment.Center)
                .clickableUnbound { onBonusClicked(bonus) }
            )
          } else {
            MediaImage(
              url = bonus.icon,
              modifier = Modifier
                .height(60.dp)
                .align(Alignment.Center)
                .clickableUnbound { onBonusClicked(bonus) }
            )
          }

          // Count badge drawn on a circle in the top end corner
          Text(
            text = "x${bonus.count}",
            textAlign = TextAlign.Center,
            fontSize = 10.nonScaledSp,
            color = Color.White,
            modifier = Modifier
              .align(Alignment.TopEnd)
              .padding(4.dp)
              .drawBehind {
                // The 14dp radius is converted to pixels with the draw scope's density. Drawing
                // after the 4dp padding centres the circle on the text, and the circle spills past
                // the text's bounds.
                drawCircle(color = themedComponentColor, radius = 14.dp.toPx())
              }
          )
        }
      }

    }
  }
}
