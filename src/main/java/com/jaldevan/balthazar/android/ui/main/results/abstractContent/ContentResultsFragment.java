/*
 * A subclass supplies a presenter type P and a chart item type T. setupChartsRecyclerView sets up
 * a horizontal list that snaps one page at a time. separateAndDisplayData then splits the items
 * into pages, hands them to the adapter, and shows pager dots only when there is more than one
 * page. The dot decoration is kept in a field so that each call removes the previous one first.
 * setupCardTopFlop and addCardLine build a top or flop card from a title, a subtitle and inflated
 * rows.
 */
package com.jaldevan.balthazar.android.ui.main.results.abstractContent;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.app.FlavorUtils;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter;
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.CirclePagerItemDecoration;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the v5 results screens: a horizontally paged list of charts (about eight items per page,
 * the last page never left almost empty), the error view of an empty result, and the top and flop
 * cards.
 */
public abstract class ContentResultsFragment<P extends ContentResultsMvp.IPresenter<?>, T>
        extends AbstractMainFragment<P> implements ContentResultsMvp.IView<T> {

    /**
     * Ideal number of chart items per page.
     */
    private static final int CHARTS_IDEAL_MAX_SIZE = 8;

    @BindView(R.id.list_errorview)
    protected ErrorView errorView;

    /**
     * Set by a subclass; null means there is nothing to release.
     */
    protected Unbinder unbinder;
    protected boolean isTablet;

    /**
     * Kept so that a later call can remove it before adding a new one.
     */
    private CirclePagerItemDecoration circlePagerItemDecoration;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding throws if unbound twice, so the field is cleared after the first unbind.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    protected void setupChartsRecyclerView(RecyclerView recyclerView, RecyclerView.Adapter<?> chartsAdapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(chartsAdapter);
        // Nested scrolling is turned off so the horizontal list does not take part in its parent's
        // nested scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        // Each adapter item is one page, and the snap helper settles on one of them per fling.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    /**
     * Splits the items in pages: under 8 one page; else pages of 8 where the remainder allows, the
     * first page taking 5, 6, 7 or 9 items so the last is not almost empty (10 = 5 + 5, 17 = 9 + 8).
     */
    protected void separateAndDisplayData(RecyclerView recyclerView, BaseListAdapter<?, List<T>> chartsAdapter, List<T> items) {
        List<List<T>> pages = new ArrayList<>();
        int count = items.size();
        // The remainder picks the first page size. For example, 12 items give modulo 4, a first
        // page of 7 and then a page of 5, while 25 give modulo 1 and pages of 9, 8 and 8.
        int modulo = count % CHARTS_IDEAL_MAX_SIZE;
        int firstPageSize = CHARTS_IDEAL_MAX_SIZE;
        if (modulo == 1) firstPageSize = 9;
        else if (modulo > 1 && modulo < 5) firstPageSize = modulo + 3;
        // Zero items add no page, so the adapter gets an empty list.
        if (count <= CHARTS_IDEAL_MAX_SIZE || count == 9) {
            if (count > 0) pages.add(items);
        } else {
            int start = 0;
            int size = firstPageSize;
            // Every page after the first holds 8 items at most. The pages are subList views over
            // items, not copies.
            while (start < count) {
                int end = Math.min(count, start + size);
                // A last page of one or two items joins the page before it.
                if (count - end > 0 && count - end < 3) end = count;
                pages.add(items.subList(start, end));
                start = end;
                size = CHARTS_IDEAL_MAX_SIZE;
            }
        }
        // The adapter receives pages, not single items, so each of its items is one page.
        chartsAdapter.setItemList(pages);

        // Removing the old decoration first keeps repeated calls from stacking dot indicators.
        if (circlePagerItemDecoration != null) {
            recyclerView.removeItemDecoration(circlePagerItemDecoration);
            circlePagerItemDecoration = null;
        }
        // A single page gets no dots.
        if (pages.size() > 1) {
            circlePagerItemDecoration = new CirclePagerItemDecoration(AppThemeManager.INSTANCE.getMainColor(), Color.LTGRAY);
            recyclerView.addItemDecoration(circlePagerItemDecoration);
        }
    }

    /**
     * Fills a top or flop card: its title and subtitle, then one line per progression, the first
     * with its score, the second with its completion.
     */
    protected void setupCardTopFlop(ViewGroup card,
                                    CategoryWithIconContentProgression scoreProgression,
                                    CategoryWithIconContentProgression completionProgression,
                                    int iconRes, String title, String subtitle) {
        // Clearing the card first lets the same card be refilled without doubling its lines.
        card.removeAllViews();
        TextView titleView = new TextView(card.getContext());
        titleView.setText(title);
        // The current typeface is kept and only bold is added.
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        card.addView(titleView);
        TextView subtitleView = new TextView(card.getContext());
        subtitleView.setText(subtitle);
        card.addView(subtitleView);
        // The score line's text comes from getDisplayScore. The completion line shows the raw
        // value followed by "%", so 75 gives "75%".
        addCardLine(card, scoreProgression, iconRes, FlavorUtils.getDisplayScore(scoreProgression.getScore()));
        addCardLine(card, completionProgression, iconRes, completionProgression.getCompletionProgression() + "%");
    }

    private void addCardLine(ViewGroup card, CategoryWithIconContentProgression progression, int iconRes, String value) {
        // The row is inflated with the card as parent to get its layout params, but it is attached
        // only by the explicit addView below.
        View line = LayoutInflater.from(card.getContext()).inflate(R.layout.item_result_card_top_flop, card, false);
        ((ImageView) line.findViewById(R.id.icon)).setImageResource(iconRes);
        // A missing category or inner category gives an empty name rather than an exception.
        String disciplineTitle = progression.getCategory() != null && progression.getCategory().getCategory() != null
                ? progression.getCategory().getCategory().getTitle() : "";
        ((TextView) line.findViewById(R.id.txt_discipline_name)).setText(disciplineTitle);
        ((TextView) line.findViewById(R.id.txt_score)).setText(value);
        card.addView(line);
    }
}
