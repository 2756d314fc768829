/*
 * Suspending task that jumps a lazy list to the row that holds my own ranking, with no scroll
 * offset. create copies the captured index and list state into a fresh instance bound to the new
 * continuation. invoke runs that copy. invokeSuspend is a two-state machine: label 0 starts the
 * scroll, and label 1 resumes after scrollToItem has suspended. A failure carried into either step
 * is rethrown by throwOnFailure; otherwise the task ends with Unit.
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

final class RankingListViewKt$RankingListView$2$2$1$1$1 extends SuspendLambda
        implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    int label;
    final int $myRankingIndex;
    final LazyListState $listState;

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        int label = this.label;
        // A label other than 0 or 1 means the state machine was resumed out of order, so it
        // throws.
        if (label != 0) {
            if (label != 1) {
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            ResultKt.throwOnFailure(result);
        } else {
            ResultKt.throwOnFailure(result);
            int myRankingIndex = $myRankingIndex;
            // A negative index means my ranking is not in the list
            if (myRankingIndex >= 0) {
                LazyListState listState = $listState;
                Continuation<Object> continuation = (Continuation) this;
                // The label is set before the call so that a resume after suspension takes the
                // label 1 branch instead of scrolling again; for example, index 5 scrolls to item
                // 5 at offset 0.
                this.label = 1;
                if (LazyListState.scrollToItem$default(listState, myRankingIndex, 0, continuation, 2, null) == suspended) {
                    return suspended;
                }
            }
        }
        return Unit.INSTANCE;
    }

    RankingListViewKt$RankingListView$2$2$1$1$1(int myRankingIndex, LazyListState listState,
            Continuation<? super RankingListViewKt$RankingListView$2$2$1$1$1> continuation) {
        super(2, (Continuation) continuation);
        $myRankingIndex = myRankingIndex;
        $listState = listState;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation) new RankingListViewKt$RankingListView$2$2$1$1$1($myRankingIndex, $listState,
                (Continuation) continuation);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        return ((RankingListViewKt$RankingListView$2$2$1$1$1) (Object) create(scope, continuation))
                .invokeSuspend(Unit.INSTANCE);
    }
}
