/*
 * Content-type function for an indexed lazy list that returns null for every position that exists
 * in items. The boxed Number argument is unboxed to an int before the lookup.
 */
package com.jaldevan.balthazar.android.ui.main.ranking.components;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class RankingListViewKt$RankingListView_SPO2TK8$lambda$12$0$0$$inlined$itemsIndexed$default$2
        implements Function1 {
    final List items;

    @Override
    public Object invoke(Object index) {
        return invoke(((Number) index).intValue());
    }

    // No content type: the item is only read, so invalid indices still fail
    public final Object invoke(int index) {
        this.items.get(index);
        return null;
    }

    public RankingListViewKt$RankingListView_SPO2TK8$lambda$12$0$0$$inlined$itemsIndexed$default$2(List items) {
        this.items = items;
    }
}
