/*
 * Holds two composable lambdas, each of which places a vertical Spacer sized to the theme's medium
 * padding in a lazy-list item slot. Each one is built once as a static field through
 * composableLambdaInstance, so every caller shares the same instance and the runtime can match it
 * across recompositions; the getters only hand out those shared instances. Each body records
 * source information, then either draws the spacer, wrapped in trace start and end calls while
 * tracing is active, or skips to the group end when the composer allows it.
 */
package com.jaldevan.balthazar.android.ui.main.ranking.components;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import com.jaldevan.balthazar.android.ui.core.compose.theme.DimensionsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class ComposableSingletons$RankingListViewKt {
    public static final ComposableSingletons$RankingListViewKt INSTANCE = new ComposableSingletons$RankingListViewKt();

    /**
     * Registered under its own numeric id and built as non-tracking; the LazyItemScope receiver is
     * not read by the body, so the spacer looks the same in any item slot it fills.
     */
    private static Function3<LazyItemScope, Composer, Integer, Unit> lambda1478317081 = (Function3) ComposableLambdaKt.composableLambdaInstance(1478317081,
            false, (Function3<LazyItemScope, Composer, Integer, Unit>) ($this$item, $composer, $changed) -> {
        ComposerKt.sourceInformation($composer, "C113@4654L38:RankingListView.kt#b9a6dv");
        // When skipping is allowed and the change flags report nothing new, the else branch jumps
        // past the group instead of emitting the spacer again.
        if ($composer.shouldExecute(($changed & 0x11) != 16, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1478317081, $changed, -1,
                        "com.jaldevan.balthazar.android.ui.main.ranking.components.ComposableSingletons$RankingListViewKt.lambda$1478317081.<anonymous> (RankingListView.kt:113)");
            }
            SpacerKt.Spacer(SizeKt.height_3ABfNKs((Modifier) Modifier.Companion_2, DimensionsKt.getPaddingMedium()),
                    $composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });

    /**
     * Same spacer body as the first lambda, but under a separate id and source position, so two
     * item slots each keep a group of their own.
     */
    private static Function3<LazyItemScope, Composer, Integer, Unit> lambda351072642 = (Function3) ComposableLambdaKt.composableLambdaInstance(351072642,
            false, (Function3<LazyItemScope, Composer, Integer, Unit>) ($this$item, $composer, $changed) -> {
        ComposerKt.sourceInformation($composer, "C149@5761L38:RankingListView.kt#b9a6dv");
        if ($composer.shouldExecute(($changed & 0x11) != 16, $changed & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(351072642, $changed, -1,
                        "com.jaldevan.balthazar.android.ui.main.ranking.components.ComposableSingletons$RankingListViewKt.lambda$351072642.<anonymous> (RankingListView.kt:149)");
            }
            SpacerKt.Spacer(SizeKt.height_3ABfNKs((Modifier) Modifier.Companion_2, DimensionsKt.getPaddingMedium()),
                    $composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    });

    /**
     * Returns the shared instance instead of building a new lambda, which keeps the value stable
     * between recompositions.
     */
    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda$1478317081$app_nomadPrimaryRelease() {
        return lambda1478317081;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda$351072642$app_nomadPrimaryRelease() {
        return lambda351072642;
    }
}
