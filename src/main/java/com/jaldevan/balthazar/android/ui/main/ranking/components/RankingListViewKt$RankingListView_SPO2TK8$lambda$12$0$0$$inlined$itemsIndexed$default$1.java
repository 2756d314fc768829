/*
 * Key function for an indexed lazy list: it unboxes the position, looks up that element in items,
 * and passes both the index and the element to the wrapped key function, returning its result. An
 * index outside items fails in List.get.
 */
package com.jaldevan.balthazar.android.ui.main.ranking.components;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class RankingListViewKt$RankingListView_SPO2TK8$lambda$12$0$0$$inlined$itemsIndexed$default$1
        implements Function1 {
    final Function2 key;
    final List items;

    @Override
    public Object invoke(Object index) {
        return invoke(((Number) index).intValue());
    }

    public final Object invoke(int index) {
        return this.key.invoke(index, this.items.get(index));
    }

    public RankingListViewKt$RankingListView_SPO2TK8$lambda$12$0$0$$inlined$itemsIndexed$default$1(Function2 key,
            List items) {
        this.key = key;
        this.items = items;
    }
}
