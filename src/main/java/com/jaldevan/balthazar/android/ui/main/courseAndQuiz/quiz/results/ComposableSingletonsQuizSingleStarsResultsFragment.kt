/*
 * Holds two composable lambdas, built once when the object is first used, that each draw a
 * NomadPlusUnlockBanner tagged with the QUIZ_RESULTS source. They differ only in placeholder
 * drawable, padding and size flag.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.results

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBanner
import com.jaldevan.balthazar.android.ui.main.nomadplus.banner.NomadPlusUnlockBannerSource

/**
 * Holder of the singleton composable lambdas used by the quiz stars results screen
 *
 */
object `ComposableSingletons$QuizSingleStarsResultsFragmentKt` {
  internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-501139345,
      false) @Composable {
    // Compact banner: isSmallSize is set and only vertical padding is added. The placeholder is
    // taken from the com.jaldevan.jaldevan resource class.
    NomadPlusUnlockBanner(
        source = NomadPlusUnlockBannerSource.QUIZ_RESULTS, placeHolder =
            com.jaldevan.jaldevan.R.drawable.ic_nomadplus_diamant,
        modifier = Modifier.padding(vertical = paddingMedium), isSmallSize = true)
  } as Function2<Composer, Int, Unit>

  internal val lambda_2: Function2<Composer, Int, Unit> = composableLambdaInstance(-646618158,
      false) @Composable {
    // Full-size banner: isSmallSize keeps its default and only top padding is added. The
    // placeholder is this module's card drawable.
    NomadPlusUnlockBanner(
        source = NomadPlusUnlockBannerSource.QUIZ_RESULTS, placeHolder =
            com.jaldevan.balthazar.android.R.drawable.ic_card_nomadplus_quiz_results,
        modifier = Modifier.padding(top = paddingMedium))
  } as Function2<Composer, Int, Unit>
}
