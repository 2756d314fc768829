/*
 * Suspending task that scrolls a lazy list back to its first item with no offset. create builds a
 * fresh instance holding the same list state for each new continuation, and invoke starts it.
 * invokeSuspend runs a two-step state machine: label 0 issues scrollToItem for index 0, and label
 * 1 is the resume point after that call suspends. A failure passed into either step is rethrown
 * through throwOnFailure; otherwise the task completes with Unit.
 */
package com.jaldevan.balthazar.android.ui.main.ranking.components;

import androidx.compose.foundation.lazy.LazyListState;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

final class RankingListViewKt$RankingListView$2$3$1$1$1 extends SuspendLambda
        implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    int label;
    final LazyListState $listState;

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        int label = this.label;
        if (label != 0) {
            if (label != 1) {
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            ResultKt.throwOnFailure(result);
        } else {
            ResultKt.throwOnFailure(result);
            LazyListState listState = $listState;
            Continuation<Object> continuation = (Continuation) this;
            // Setting the label before the call means a resume after suspension takes the label 1
            // branch and returns, instead of issuing the scroll a second time.
            this.label = 1;
            // Scroll back to the top of the list
            if (LazyListState.scrollToItem$default(listState, 0, 0, continuation, 2, null) == suspended) {
                return suspended;
            }
        }
        return Unit.INSTANCE;
    }

    RankingListViewKt$RankingListView$2$3$1$1$1(LazyListState listState,
            Continuation<? super RankingListViewKt$RankingListView$2$3$1$1$1> continuation) {
        super(2, (Continuation) continuation);
        $listState = listState;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation) new RankingListViewKt$RankingListView$2$3$1$1$1($listState, (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((RankingListViewKt$RankingListView$2$3$1$1$1) (Object) create(scope, continuation))
                .invokeSuspend(Unit.INSTANCE);
    }
}
