// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.utils;

public class FSize {
    public float width;
    public float height;

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static FSize getInstance(float width, float height) {
        return new FSize(width, height);
    }

    /** Sizes are plain objects here; nothing to give back. */
    public static void recycleInstance(FSize instance) {
    }
}
