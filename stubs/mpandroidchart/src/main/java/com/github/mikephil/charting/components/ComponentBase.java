// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.utils.Utils;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mXOffset = Utils.convertDpToPixel(5f);
    protected float mYOffset = Utils.convertDpToPixel(5f);
    protected Typeface mTypeface;
    protected float mTextSize = Utils.convertDpToPixel(10f);
    protected int mTextColor = Color.BLACK;

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public float getXOffset() {
        return mXOffset;
    }

    /** Offset in dp. */
    public void setXOffset(float xOffset) {
        mXOffset = Utils.convertDpToPixel(xOffset);
    }

    public float getYOffset() {
        return mYOffset;
    }

    /** Offset in dp. */
    public void setYOffset(float yOffset) {
        mYOffset = Utils.convertDpToPixel(yOffset);
    }

    public Typeface getTypeface() {
        return mTypeface;
    }

    public void setTypeface(Typeface typeface) {
        mTypeface = typeface;
    }

    /** Size in pixels. */
    public float getTextSize() {
        return mTextSize;
    }

    /** Size in dp (6 to 24). */
    public void setTextSize(float size) {
        mTextSize = Utils.convertDpToPixel(Math.max(6f, Math.min(24f, size)));
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
