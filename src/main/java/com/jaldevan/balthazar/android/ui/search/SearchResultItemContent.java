/*
 * Draws one row of a lazy search result list. It looks up the item at the given index, builds or
 * reuses a no-argument click handler that forwards that item to the callback, and passes both to
 * SearchItemView, while the composer's change tracking decides whether the row is redrawn or
 * skipped.
 */
package com.jaldevan.balthazar.android.ui.search;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.jaldevan.balthazar.android.search.model.SearchResultItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

/**
 * Renders the search result item at the given index, with a remembered click handler.
 */
public final class SearchResultItemContent implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
    private final List<SearchResultItem> items;
    private final Function1<SearchResultItem, Unit> onItemClick;

    public SearchResultItemContent(List<SearchResultItem> items, Function1<SearchResultItem, Unit> onItemClick) {
        this.items = items;
        this.onItemClick = onItemClick;
    }

    @Override
    public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
        invoke(scope, index.intValue(), composer, changed.intValue());
        return Unit.INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
        ComposerKt.sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma");
        int remembered = changed;
        // When the incoming flags say nothing about scope, the composer is asked and the flags
        // record changed or unchanged; the next check does the same for index.
        if ((changed & 0b0110) == 0) {
            remembered |= composer.changed(scope) ? 0b0100 : 0b0010;
        }
        if ((changed & 0b00110000) == 0) {
            remembered |= composer.changed(index) ? 0b00100000 : 0b00010000;
        }
        // The body runs only when the gathered flags or the composer call for it; otherwise the
        // row's previous output is kept.
        if (composer.shouldExecute((remembered & 0b10010011) != 0b10010010, remembered & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                        802480018,
                        remembered,
                        -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)"
                );
            }
            // The index comes from the lazy list and must lie within items, or get throws.
            SearchResultItem searchResult = items.get(index);
            composer.startReplaceGroup(408114449);
            ComposerKt.sourceInformation(
                    composer,
                    "CN(searchResult)*268@13289L29,268@13246L73:SearchPageView.kt#n1m708"
            );
            ComposerKt.sourceInformationMarkerStart(composer, -125381018, "CC(remember):SearchPageView.kt#9igjgp");
            // Using | rather than || makes both comparisons run on every pass, so each one reads
            // and updates its own stored value.
            boolean invalid = composer.changed(onItemClick) | composer.changedInstance(searchResult);
            Object click = composer.rememberedValue();
            // A new handler is made only when the callback or the item changed, or nothing is
            // stored yet; otherwise the stored one is reused, so SearchItemView gets the same
            // handler object.
            if (invalid || click == Composer.Companion.getEmpty()) {
                click = new SearchResultClick(onItemClick, searchResult);
                composer.updateRememberedValue(click);
            }
            ComposerKt.sourceInformationMarkerEnd(composer);
            SearchItemViewKt.SearchItemView(searchResult, (Function0<Unit>) click, composer, 0);
            composer.endReplaceGroup();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }
}
