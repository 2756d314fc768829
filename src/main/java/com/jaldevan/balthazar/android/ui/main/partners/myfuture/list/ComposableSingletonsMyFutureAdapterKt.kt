/*
 * Holds a single composable lambda, created once with the object, that wraps the shared banner
 * instance.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture.list

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object `ComposableSingletons$MyFutureAdapterKt` {
    internal val lambda_1: Function2<Composer, Int, Unit> = composableLambdaInstance(-602533810, false, MyFutureAdapterBannerLambda.INSTANCE) as Function2<Composer, Int, Unit>
}
