/*
 * Per-item content for an indexed lazy list of ranking entries: for each position it reads the
 * ApiRankingItem from items and renders it with RankingItemView, using the values captured at
 * construction. It works out four flags for each row: whether the entry's displayed rank equals my
 * ranking, whether the row is first or last, and whether a divider shows. It then draws inside a
 * replace group so that the group structure stays balanced. Change flags for the scope and the
 * index decide whether the row can be skipped.
 */
package com.jaldevan.balthazar.android.ui.main.ranking.components;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class RankingListViewKt$RankingListView_SPO2TK8$lambda$12$0$0$$inlined$itemsIndexed$default$3
        implements Function4 {
    final List items;
    final int $myRanking$inlined;
    final List $rankingList$inlined;
    final boolean $isRegion$inlined;
    final boolean $forCustomer$inlined;
    final long $customerColor$inlined;
    final boolean $showAvatar$inlined;

    @Override
    public Object invoke(Object items, Object index, Object $composer, Object $changed) {
        invoke((LazyItemScope) items, ((Number) index).intValue(), (Composer) $composer, ((Number) $changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(LazyItemScope items, int index, Composer $composer, int $changed) {
        ComposerKt.sourceInformation($composer, "CN(it)214@10668L26:LazyDsl.kt#428nma");
        int dirty;
        // If the caller has not already given the scope's state, ask the composer whether it
        // changed and record the answer in the dirty bits; the index gets the same treatment just
        // below.
        if (($changed & 6) == 0) {
            dirty = $changed | ($composer.changed(items) ? 4 : 2);
        } else {
            dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            dirty |= $composer.changed(index) ? 32 : 16;
        }
        if ($composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2039820996, dirty, -1,
                        "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)");
            }
            ApiRankingItem rankingItem = (ApiRankingItem) this.items.get(index);
            $composer.startReplaceGroup(1089791690);
            ComposerKt.sourceInformation($composer, "CN(index,item)*128@5117L398:RankingListView.kt#b9a6dv");
            boolean isMyRank = rankingItem.getRankDisplay() == this.$myRanking$inlined;
            boolean first = index == 0;
            // Last is measured against rankingList, not items; with ten entries in rankingList,
            // index 9 is last and index 0 is first.
            boolean last = index == this.$rankingList$inlined.size() - 1;
            // Dividers show for region rankings, or whenever the list is not for a customer; a
            // customer list that is not regional gets none.
            boolean showDivider = this.$isRegion$inlined || !this.$forCustomer$inlined;
            RankingListViewKt._access$RankingItemView_Y2L_72g(rankingItem, this.$customerColor$inlined, isMyRank,
                    first, last, this.$showAvatar$inlined, showDivider, this.$forCustomer$inlined, $composer, 0, 0);
            $composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            return;
        }
        $composer.skipToGroupEnd();
    }

    public RankingListViewKt$RankingListView_SPO2TK8$lambda$12$0$0$$inlined$itemsIndexed$default$3(List items,
            int myRanking, List rankingList, boolean isRegion, boolean forCustomer, long customerColor,
            boolean showAvatar) {
        this.items = items;
        this.$myRanking$inlined = myRanking;
        this.$rankingList$inlined = rankingList;
        this.$isRegion$inlined = isRegion;
        this.$forCustomer$inlined = forCustomer;
        this.$customerColor$inlined = customerColor;
        this.$showAvatar$inlined = showAvatar;
    }
}
