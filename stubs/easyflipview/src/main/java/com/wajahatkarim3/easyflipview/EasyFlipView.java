// Stand-in for EasyFlipView (com.wajahatkarim:EasyFlipView, not served by any registry here): a card of two
// children, the front (last child) and the back (first child); flipTheView() turns it to the other side,
// with a short horizontal flip when animated, and tells the listener which side now shows.
package com.wajahatkarim3.easyflipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class EasyFlipView extends FrameLayout {
    private static final long HALF_FLIP_MILLIS = 200;

    public enum FlipState {
        FRONT_SIDE, BACK_SIDE
    }

    public interface OnFlipAnimationListener {
        void onViewFlipCompleted(EasyFlipView easyFlipView, FlipState newCurrentSide);
    }

    private FlipState flipState = FlipState.FRONT_SIDE;
    private OnFlipAnimationListener onFlipListener;

    /**
     * This stub reads no XML attributes and always flips horizontally in two 200 ms halves,
     * whereas EasyFlipView takes its flip duration and its flip type, horizontal or vertical, from
     * attributes such as flipDuration and flipType.
     */
    public EasyFlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showSide();
    }

    private View front() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private View back() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private void showSide() {
        View front = front();
        View back = back();
        if (front != null) {
            front.setVisibility(flipState == FlipState.FRONT_SIDE ? VISIBLE : INVISIBLE);
        }
        if (back != null) {
            back.setVisibility(flipState == FlipState.BACK_SIDE ? VISIBLE : INVISIBLE);
        }
    }

    public void flipTheView() {
        flipTheView(true);
    }

    public void flipTheView(boolean withAnimation) {
        if (getChildCount() < 2) {
            return;
        }
        FlipState next = flipState == FlipState.FRONT_SIDE ? FlipState.BACK_SIDE : FlipState.FRONT_SIDE;
        if (!withAnimation) {
            flipState = next;
            showSide();
            notifyFlipped();
            return;
        }
        animate().cancel();
        animate().rotationY(90f).setDuration(HALF_FLIP_MILLIS).withEndAction(() -> {
            flipState = next;
            showSide();
            setRotationY(-90f);
            animate().rotationY(0f).setDuration(HALF_FLIP_MILLIS).withEndAction(this::notifyFlipped).start();
        }).start();
    }

    private void notifyFlipped() {
        if (onFlipListener != null) {
            onFlipListener.onViewFlipCompleted(this, flipState);
        }
    }

    public boolean isFrontSide() {
        return flipState == FlipState.FRONT_SIDE;
    }

    public boolean isBackSide() {
        return flipState == FlipState.BACK_SIDE;
    }

    public void setOnFlipListener(OnFlipAnimationListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }
}
