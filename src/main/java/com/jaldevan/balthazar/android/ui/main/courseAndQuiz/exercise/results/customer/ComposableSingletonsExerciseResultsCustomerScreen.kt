/*
 * Holds one cached composable lambda that draws a white close icon, labelled with the shared
 * close-button string. Callers reuse the same lambda instance instead of creating a new one on
 * every recomposition.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.customer

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.R

/**
 * Static composable lambdas used by ExerciseResultsCustomerScreen.kt.
 */
@Suppress("ClassName", "UNCHECKED_CAST")
internal object `ComposableSingletons$ExerciseResultsCustomerScreenKt` {
  internal val `lambda$-684979794`: Function2<Composer, Int, Unit> = composableLambdaInstance(-684979794,
      false) { composer: Composer, changed: Int ->
    sourceInformation(composer,
        "C232@11015L38,232@11096L47,232@11010L134:ExerciseResultsCustomerScreen.kt#d7rmiy")
    // The icon is drawn unless the low two bits of changed equal 0b10. For example, changed = 2
    // gives 2 and 3 = 2, so the composer may skip and keep its last output through skipToGroupEnd.
    if (composer.shouldExecute(changed and 0b0011 != 0b0010, changed and 0b0001)) {
      if (isTraceInProgress()) {
        traceEventStart(-684979794, changed, -1,
            "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.customer.ComposableSingletons${'$'}ExerciseResultsCustomerScreenKt.lambda${'$'}-684979794.<anonymous> (ExerciseResultsCustomerScreen.kt:232)"
        )
      }
      // Trace start and end bracket only this Icon call, and isTraceInProgress guards both, so no
      // trace work is done when tracing is off.
      Icon(painterResource(id = R.drawable.ic_close_white_24dp), stringResource(
          id = com.jaldevan.jaldevan.R.string.common_alert_closeButton_text), tint =
          Color.White)
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    } else {
      composer.skipToGroupEnd()
    }
  } as Function2<Composer, Int, Unit>
}
