// Stand-in for AutoFitTextView (com.lb:auto_fit_textview, not served by any registry here): a text view that
// shrinks its text, down to a minimum size, until it fits its bounds (AppCompat's uniform auto-size does the fitting).
package com.lb.auto_fit_textview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

public class AutoResizeTextView extends AppCompatTextView {

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics()));
    }

    /** The smallest size, in pixels, that the text may shrink to; the largest is the text size set on the view. */
    public void setMinTextSize(int minTextSizePx) {
        int max = Math.max(minTextSizePx + 1, (int) getTextSize());
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSizePx, max, 1, TypedValue.COMPLEX_UNIT_PX);
    }
}
