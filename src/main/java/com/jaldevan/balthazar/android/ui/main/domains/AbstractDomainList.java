/*
 * Keeps a highlight bar (the border view) under the selected domain in a horizontal domain strip,
 * and keeps that strip in step with a vertical list that subclasses own. When the vertical list
 * scrolls, the domain at its top is selected. Clicking a domain scrolls both lists to that domain.
 * Only one of two horizontal scroll listeners is attached at a time. The programmatic one is
 * attached before each smooth scroll and sizes or re-places the border; the user one is attached
 * once a finger drags the strip and shifts the border by the scroll delta. Subclasses must assign
 * verticalLayoutManager and map vertical positions to domains through the three abstract methods.
 */
package com.jaldevan.balthazar.android.ui.main.domains;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils;
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils;

import timber.log.Timber;

/**
 * Base fragment responsible of a horizontal domains list with an animated border on the selected domain
 */
@Deprecated
public abstract class AbstractDomainList<T extends Mvp.IPresenter<?>> extends AbstractMainFragment<T> {

    /**
     * Downward scrolls of 3 px or less per callback are ignored, so small jitters do not change
     * the selection.
     */
    private static final int SCROLL_DOWN_TRESHOLD = 3;
    private static final int ANIM_WIDTH_DURATION = 100;
    private static final int ANIM_X_DURATION_SHORT = 30;
    /**
     * Used when the strip is at its right end. It equals the fixed 350 ms that animateSetBorderX
     * gives every leftward move.
     */
    private static final int ANIM_X_DURATION_LONG = 350;

    /**
     * Pixels the smooth scroller leaves between the strip's start and the selected item.
     * adjustBorderXPositionOnScrolling adds the same offset to initialBorderX, so the border lines
     * up with where the item lands.
     */
    private static final int HORIZONTAL_SCROLL_OFFSET_PADDING_START = 100;
    /**
     * Time to scroll one inch. Divided by densityDpi it gives milliseconds per pixel, for example
     * 200 / 400 dpi = 0.5 ms per px.
     */
    private static final float HORIZONTAL_SCROLL_MILLIS_PER_INCH = 200f;

    /**
     * Bar whose layout width and X are animated to sit under the selected domain.
     */
    @BindView(R.id.border)
    protected View border;

    protected RecyclerView recyclerViewDomains;
    protected DomainsListAdapter adapterHorizontalDomains;
    protected LinearLayoutManager horizontalLayoutManager;
    protected LinearLayoutManager verticalLayoutManager;

    protected View backgroundRecyclerViewsDomains;

    /**
     * Used only to measure a domain's display name, which gives the border's target width.
     */
    protected TextView textViewInvisible;

    // Save the width of the last selected domain
    protected int lastSelectedDomainWidth = 0;
    // Position of the currently selected domain
    protected int selectedDomainPosition = -1;
    /**
     * Each holds the most recent animation, so stopAnimations can cancel it.
     */
    private ValueAnimator widthAnimator;
    private ValueAnimator xAnimator;

    private LinearSmoothScroller horizontalSmoothScroller;

    /**
     * Set for 1500 ms after a click so the vertical listener does not reselect domains while the
     * click-driven scroll is running.
     */
    protected boolean isVerticallyScrolling;
    /**
     * Border X captured on the first programmatic scroll callback. It is the base for every
     * computed border target.
     */
    protected float initialBorderX;

    /**
     * Before a width has been recorded, it captures the border's start X, sizes the border to item
     * 0 and fades it in. After that, each callback re-places the border.
     */
    protected RecyclerView.OnScrollListener horizontalProgrammaticalScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Stays 0 until initBorderWidth finds item 0 laid out, so this branch repeats until
            // that happens.
            if (lastSelectedDomainWidth == 0) {
                initialBorderX = border.getX();
                initBorderWidth(0);
                AnimateUtils.INSTANCE.showFadeIn(border, 200);
            } else {
                adjustBorderXPositionOnScrolling();
            }
        }
    };

    protected RecyclerView.OnScrollListener horizontalUserScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Moves opposite to the content so the bar stays under the same item, for example dx =
            // 20 moves the border 20 px left.
            border.setX(border.getX() - dx);
        }
    };

    protected RecyclerView.OnScrollListener verticalScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Acts only when neither list is smooth scrolling and no click is pending. A positive
            // dy selects the domain only if the first visible row is a Domain header.
            if (!verticalLayoutManager.isSmoothScrolling() && !horizontalLayoutManager.isSmoothScrolling() && !isVerticallyScrolling && dy > SCROLL_DOWN_TRESHOLD) {
                int pos = verticalLayoutManager.findFirstVisibleItemPosition();
                Object item = getVerticalAdapterItemAt(pos);
                if (item instanceof Domain) {
                    onDomainHeaderScrolledVertically((Domain) item);
                }
            } else if (!verticalLayoutManager.isSmoothScrolling() && !horizontalLayoutManager.isSmoothScrolling() && !isVerticallyScrolling && dy < 0) {
                int pos = verticalLayoutManager.findFirstVisibleItemPosition();
                Object item = getVerticalAdapterItemAt(pos);
                if (item instanceof SponsorWithMedias) {
                    onDomainHeaderScrolledVertically(getDomainForItem(pos));
                }
            }

        }

    };

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        // Looks up the views by id; each is released again in onDestroyView.
        super.onViewCreated(v, savedInstanceState);

        textViewInvisible = (TextView) v.findViewById(R.id.txt_invisible);
        recyclerViewDomains = (RecyclerView) v.findViewById(R.id.recycler_view_domains);
        backgroundRecyclerViewsDomains = v.findViewById(R.id.recycler_view_domains_background);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Failures while stopping the animations are logged, not thrown, so detaching continues.
        try {
            stopAnimations();
        } catch (Exception e) {
            Timber.e("Could not stop animations on detaching fragment");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view and layout references once the view is gone. The null checks in attach*
        // depend on this.
        backgroundRecyclerViewsDomains = null;
        recyclerViewDomains = null;
        textViewInvisible = null;
        horizontalLayoutManager = null;
        adapterHorizontalDomains = null;
        verticalLayoutManager = null;
    }

    /**
     * Initialization of the horizontal RecyclerView to display the domains
     *
     * @param presenter domainList mainFragment's presenter
     */
    protected void setupHorizontalRecyclerView(DomainsListMvp.IPresenter presenter) {
        // Needs recyclerViewDomains, so it must run after onViewCreated.
        adapterHorizontalDomains = new DomainsListAdapter(presenter);

        horizontalLayoutManager = new LinearLayoutManager(getContext());
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerViewDomains.setLayoutManager(horizontalLayoutManager);

        recyclerViewDomains.setAdapter(adapterHorizontalDomains);
        // An ACTION_MOVE means the user is dragging, so control passes to the user listener.
        // Returning false lets the RecyclerView still handle the touch.
        recyclerViewDomains.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_MOVE == event.getAction()) {
                    attachUserScrollListener();
                }
                return false;
            }
        });

        // Starts with the programmatic listener, so the first scroll callback sizes and shows the
        // border.
        recyclerViewDomains.addOnScrollListener(horizontalProgrammaticalScrollListener);
        // The scroller is built once and reused by horizontalSmoothScrollTo.
        initHorizontalSmoothScroller();
    }

    /**
     * Clearing every listener on the strip first guarantees that only one horizontal listener is
     * active. Does nothing after onDestroyView.
     */
    protected void attachUserScrollListener() {
        if (recyclerViewDomains != null) {
            recyclerViewDomains.clearOnScrollListeners();
            recyclerViewDomains.addOnScrollListener(horizontalUserScrollListener);
        }
    }

    protected void attachProgramaticallScrollListener() {
        if (recyclerViewDomains != null) {
            recyclerViewDomains.clearOnScrollListeners();
            recyclerViewDomains.addOnScrollListener(horizontalProgrammaticalScrollListener);
        }
    }

    /**
     * Selects the domain in the horizontal list and moves the animated border to it
     * when its items are scrolled in the vertical RecyclerView
     *
     * @param domainForItem based on the position of the item of the vertical RecyclerView
     */
    protected void onDomainHeaderScrolledVertically(Domain domainForItem) {

        // A null domain, for example when no owner is found for a row, changes nothing.
        if (domainForItem == null) {
            return;
        }

        // Uses the adapter's position in the strip. The abstract getDomainPosition is used for the
        // vertical list in onDomainClicked.
        int position = adapterHorizontalDomains.getDomainPosition(domainForItem);

        // Width, scrolling and X animations run only when setSelectedPosition returns true.
        if (adapterHorizontalDomains.setSelectedPosition(position)) {
            selectedDomainPosition = position;
            animateBorderWidthForDomain(domainForItem);
            // First, clear the listener previously added
            attachProgramaticallScrollListener();
            // Second, move the horizontal scrollview :
            horizontalSmoothScrollTo(position);
            // Third, adjust the border's X position (with animation)
            adjustBorderXPositionOnScrolling();
        }
    }

    /**
     * @return Domain at a specific position
     */
    protected abstract Domain getDomainForItem(int position);

    /**
     * @return Domain's position from domains list
     */
    protected abstract int getDomainPosition(Domain domain);

    /**
     * @return Adapter's object at a specific position
     */
    protected abstract Object getVerticalAdapterItemAt(int position);

    /**
     * Adjust border's X position on vertical scrolling
     */
    protected void adjustBorderXPositionOnScrolling() {
        // At the strip's right end the scroller cannot place the item at the 100 px offset. The
        // border is therefore animated to the on-window X of the selected item's view.
        if (!recyclerViewDomains.canScrollHorizontally(1)) {
            animateSetBorderX(UIUtils.INSTANCE.getXLocationOnWindow(border), UIUtils.INSTANCE.getXLocationOnWindow(horizontalLayoutManager.findViewByPosition(adapterHorizontalDomains.getSelectedPosition())), ANIM_X_DURATION_LONG);
        } else {
            // Otherwise the scroller places the selected item at a fixed spot, so the target comes
            // from initialBorderX alone. With initialBorderX 12, item 0 targets 12 and any later
            // item targets 112.
            selectedDomainPosition = adapterHorizontalDomains.getSelectedPosition();
            // Compute and set X 's Border
            if (selectedDomainPosition == 0) {
                int x = (int) initialBorderX;
                // need to translate to the right
                animateSetBorderX(UIUtils.INSTANCE.getXLocationOnWindow(border), x, ANIM_X_DURATION_SHORT);
            } else {
                int x = (int) initialBorderX + HORIZONTAL_SCROLL_OFFSET_PADDING_START;
                if (selectedDomainPosition == 1) {
                    // Item 1 jumps to its spot with duration 0, unless the move is leftward, which
                    // animateSetBorderX always stretches to 350 ms.
                    animateSetBorderX(UIUtils.INSTANCE.getXLocationOnWindow(border), x, 0);
                } else {
                    animateSetBorderX(UIUtils.INSTANCE.getXLocationOnWindow(border), x, ANIM_X_DURATION_SHORT);
                }
            }
        }
    }

    /**
     * Resizes the border to item 0, then puts it 4 dp from the left edge.
     */
    protected void resetBorderXPosition() {
        // First of all, reset the border
        initBorderWidth(0);
        border.setX(UIUtils.dpToPx(getContext(), 4));
    }

    /**
     * If the item's view is not laid out, findViewByPosition gives null and nothing changes,
     * including lastSelectedDomainWidth. Otherwise the view's width is animated to and recorded.
     */
    protected void initBorderWidth(int position) {
        selectedDomainPosition = position;
        View v = horizontalLayoutManager.findViewByPosition(selectedDomainPosition);
        if (v != null) {
            if (lastSelectedDomainWidth == 0) {
                lastSelectedDomainWidth = v.getWidth();
            }
            animateSetBorderWidth(lastSelectedDomainWidth, v.getWidth());
            lastSelectedDomainWidth = v.getWidth();
        }
    }

    /**
     * Adjust border's width with animation to fit the domain's display name
     *
     * @param domain domain whose display name gives the border's width
     */
    protected void animateBorderWidthForDomain(Domain domain) {
        if (domain != null) {
            // The text is measured with UNSPECIFIED specs, so the width is the name's natural
            // width, unconstrained by any parent. lastSelectedDomainWidth is not updated here.
            textViewInvisible.setText(domain.getDisplayName());
            textViewInvisible.requestLayout();
            final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            textViewInvisible.measure(spec, spec);
            int width = textViewInvisible.getMeasuredWidth();
            animateSetBorderWidth(lastSelectedDomainWidth, width);
        }
    }

    protected void animateSetBorderWidth(int oldWidth, int newWidth) {
        // Animates the border's layout width from its current width to newWidth over 100 ms,
        // requesting a layout each frame.
        widthAnimator = ValueAnimator.ofInt(border.getWidth(), newWidth);
        widthAnimator.setDuration(ANIM_WIDTH_DURATION);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (border != null) {
                    final int val = (Integer) animation.getAnimatedValue();
                    border.getLayoutParams().width = val;
                    border.requestLayout();
                }
            }
        });
        widthAnimator.start();
    }

    /**
     * Animate the X's border position
     *
     * @param oldValue starting X's position
     * @param newValue ending X's position
     */
    protected void animateSetBorderX(int oldValue, int newValue, int borderXAnimationDuration) {
        // Leftward moves always take 350 ms; other moves use the given duration. For example, 200
        // to 112 takes 350 ms whatever was passed.
        xAnimator = ValueAnimator.ofInt(oldValue, newValue);
        if (newValue < oldValue) {
            xAnimator.setDuration(350);
        } else {
            xAnimator.setDuration(borderXAnimationDuration);
        }
        xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                if (border != null) {
                    border.setX(val);
                }
            }
        });
        xAnimator.start();
    }

    /**
     * The target is set on each call, but a new scroll starts only when none is running.
     */
    protected void horizontalSmoothScrollTo(int domainPos) {
        horizontalSmoothScroller.setTargetPosition(domainPos);
        if (!horizontalLayoutManager.isSmoothScrolling()) {
            horizontalLayoutManager.startSmoothScroll(horizontalSmoothScroller);
        }
    }

    /**
     * Cancels each animation and drops its reference, so a second call does nothing.
     */
    protected void stopAnimations() {
        if (xAnimator != null) {
            xAnimator.cancel();
            xAnimator = null;
        }
        if (widthAnimator != null) {
            widthAnimator.cancel();
            widthAnimator = null;
        }
    }

    protected void initHorizontalSmoothScroller() {
        // Scrolls the strip at the speed set by the millis-per-inch constant and stops with the
        // target 100 px past the strip's start.
        horizontalSmoothScroller = new LinearSmoothScroller(getContext()) {

            @Nullable
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                return horizontalLayoutManager.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return HORIZONTAL_SCROLL_MILLIS_PER_INCH / displayMetrics.densityDpi;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Ignores the snap preference. With the view starting at 340 and the box at 0, dt
                // = 0 - 340 + 100 = -240, so the view ends at 100.
                return boxStart - viewStart + HORIZONTAL_SCROLL_OFFSET_PADDING_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
    }

    /**
     * When a domain is clicked.
     */
    protected void onDomainClicked(Domain domain, int position) {
        // Blocks vertical-listener reselection while the click-driven scrolls run.
        isVerticallyScrolling = true;
        int pos = adapterHorizontalDomains.getDomainPosition(domain);
        // Unlike onDomainHeaderScrolledVertically, the result is ignored, so a click animates and
        // scrolls even if the domain is already selected.
        adapterHorizontalDomains.setSelectedPosition(pos);
        animateBorderWidthForDomain(domain);
        // First, clear the listener previously added
        attachProgramaticallScrollListener();
        // Second, move the horizontal scrollview :
        horizontalSmoothScrollTo(pos);

        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        // Targets one past the position getDomainPosition returns, snapped to the top of the
        // vertical list.
        smoothScroller.setTargetPosition(getDomainPosition(domain) + 1);
        verticalLayoutManager.startSmoothScroll(smoothScroller);

        // A Handler with no looper argument posts to the current thread's looper. The flag is
        // cleared after a fixed 1500 ms, not when the scroll ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isVerticallyScrolling = false;
            }
        }, 1500);

        // Third, adjust the border's X position (with animation)
        adjustBorderXPositionOnScrolling();
    }
}
