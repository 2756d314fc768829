package com.jaldevan.balthazar.android.ui.main.coaching.indicators

import androidx.compose.runtime.Composable
import com.jaldevan.balthazar.android.R

/**
 * Cached composable lambdas used by the coaching indicators layout.
 */
internal object ComposableSingletonsCoachingIndicatorsLayoutKt {

  /**
   * General average indicator with sample data.
   */
  internal val `moyenneGeneraleIndicator$lambda-1`: @Composable () -> Unit = @Composable {
    // Fixed sample values with an empty click handler: 16 shown against "/20".
    CoachingIndicatorView(
        iconResId = R.drawable.ic_indicator_school_ranking,
        value = 16,
        valueSupplement = "/20",
        label = "moyenne générale",
    ) {  }
  }


  /**
   * "Ready for the year" indicator with sample data.
   */
  internal val `pretPourAnneeIndicator$lambda-2`: @Composable () -> Unit = @Composable {
    // A null iconResId passes no icon, and the value reads as 16 with a "%" suffix.
    CoachingIndicatorView(
        iconResId = null,
        value = 16,
        valueSupplement = "%",
        label = "prêt pour l'année",
    ) {  }
  }


  /**
   * Statistics-by-subject button.
   */
  internal val `statsButton$lambda-3`: @Composable () -> Unit = @Composable {
    // Empty click lambda, so tapping this sample button does nothing.
    ButtonInCoachingIndicators(
        title = "Mes statistiques par matière",
        iconId = R.drawable.ic_stats,
    ) {  }
  }

}
