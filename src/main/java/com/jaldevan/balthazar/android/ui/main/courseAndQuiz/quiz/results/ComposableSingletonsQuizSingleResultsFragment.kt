package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource

/**
 * Holder of the singleton composable lambdas used by the quiz results screen
 *
 */
object `ComposableSingletons$QuizSingleResultsFragmentKt` {
  /**
   * Built once and reused on every recomposition. The integer is the key Compose uses to identify
   * this lambda's group, so it must stay distinct from lambda_2's key. False marks the lambda as
   * untracked.
   */
  internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-1578723499,
      false) @Composable {
    // Compact variant: isSmallSize is true and only vertical padding is applied. Its placeholder
    // comes from the com.jaldevan.jaldevan resource class, not this module's.
    NomadPlusUnlockBanner(
        source = NomadPlusUnlockBannerSource.QUIZ_RESULTS, placeHolder =
            com.jaldevan.jaldevan.R.drawable.ic_nomadplus_diamant,
        modifier = Modifier.padding(vertical = paddingMedium), isSmallSize = true)
  } as Function2<Composer, Int, Unit>

  /**
   * Separate key from lambda_1, so Compose treats the two banners as different groups.
   */
  internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(-1068232072,
      false) @Composable {
    // Full-size banner, because isSmallSize is left at its default. Its card placeholder is from
    // this module's resources and it has equal small padding on all four sides.
    NomadPlusUnlockBanner(
        source = NomadPlusUnlockBannerSource.QUIZ_RESULTS, placeHolder =
            com.jaldevan.balthazar.android.R.drawable.ic_card_nomadplus_quiz_results,
        modifier = Modifier.padding(start = paddingSmall, top = paddingSmall, end = paddingSmall, bottom =
            paddingSmall))
  } as Function2<Composer, Int, Unit>
}
