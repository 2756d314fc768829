// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served by any registry here): charts that
// draw their data as plain shapes on a Canvas, with the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

public class RadarData extends ChartData<IRadarDataSet> {
    public RadarData(List<IRadarDataSet> dataSets) {
        super(dataSets);
    }

    /** Number of axes of the web: the most entries of any data set. */
    public int getMaxEntryCountSet() {
        int max = 0;
        for (IRadarDataSet set : mDataSets) max = Math.max(max, set.getEntryCount());
        return max;
    }
}
